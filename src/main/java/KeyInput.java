/*
 * Turns raw key codes into bit masks and derives per-frame sets of held, newly pressed and quickly
 * repeated keys. Codes come from a six-slot ring queue that is read once per update call, and
 * lastKey is used when the queue is empty. All state is static, so reset clears state shared by
 * every caller.
 */
import javax.microedition.lcdui.Canvas;

/**
 * 按键输入队列处理器
 */

public final class KeyInput
{

    public static int heldKeys;
    public static int lastKey;
    public static int newKeys;
    public static int repeatKeys;
    public static int holdFrames;
    public static int lastPressedKeys;
    /**
     * Ring buffer in which queueHead is the next slot to read; pollKey treats equal head and tail
     * as empty.
     */
    public static int[] keyQueue = new int[6];
    public static int queueHead;
    public static int queueTail;

    /**
     * 按键值转换为按键掩码
     * @param key 按键值
     * @return 掩码, 未知按键为0
     */
    public static final int keyToMask(int key) {
        // Codes 1–5 share masks with digit keys 2, 8, 4, 6 and 5; every returned value is a single
        // bit, so masks can be ORed into the key sets.
        switch (key)
        {
            case -1:
                return 524288;

            case 1:
            case Canvas.KEY_NUM2:
                return 1;

            case 2:
            case Canvas.KEY_NUM8:
                return 2;

            case 3:
            case Canvas.KEY_NUM4:
                return 4;

            case 4:
            case Canvas.KEY_NUM6:
                return 8;

            case 5:
            case Canvas.KEY_NUM5:
                return 262144;

            case 6:
                return 65536;

            case 7:
                return 131072;

            case Canvas.KEY_POUND:
                return 32768;

            case Canvas.KEY_STAR:
                return 16384;

            case Canvas.KEY_NUM0:
                return 16;

            case Canvas.KEY_NUM1:
                return 32;

            case Canvas.KEY_NUM3:
                return 128;

            case Canvas.KEY_NUM7:
                return 2048;

            case Canvas.KEY_NUM9:
                return 8192;

            default:
                return 0;
        }
    }

    /**
     * 重置所有按键状态
     */
    public static final void reset() {
        heldKeys = newKeys = repeatKeys = lastPressedKeys = holdFrames = lastKey = 0;
        //初始化按键队列
        for (int i = 0; i < keyQueue.length; ++i)
            keyQueue[i] = 0;
        // 重置按键队列的开始与结束标识
        queueHead = queueTail = 0;
    }

    /**
     * 是否有新按下的按键
     */
    public static final boolean hasNewKeys() {
        return newKeys != 0;
    }

    /**
     * 按钮状态接口
     * @param key 传入按键值
     * @return 是否按下
     */
    public static final boolean isHeld(int key) {
        return (heldKeys & keyToMask(key)) != 0;
    }

    /**
     * 按钮状态接口
     * @param key 传入按键值, 为0时没有新按键即返回true
     * @return 该按键表现为新按下
     */
    public static final boolean isNewlyPressed(int key) {
        //没有任何新按键
        if (key == 0 &&
            newKeys == 0) {
            // Key 0 maps to mask 0, so this returns false whenever any new key is present.
            return true;
        }
        else {
            return (newKeys & keyToMask(key)) != 0;
        }
    }

    private static int pollKey() {
        if (queueTail == queueHead) {
            // 队列为空时,返回上次按下按键
            return lastKey;
        }
        // 获取按键队列中第一个按下的按键
        int key = keyQueue[queueHead];
        // 移动按键处理光标
        queueHead = (queueHead + 1) % keyQueue.length;
        // 返回按下的按键
        return key;
    }

    /**
     * 按键处理器(Stage.loop即时更新)
     */
    public static final void update() {
        // The polled value is used directly as a bit set and is not passed through keyToMask.
        int keys = pollKey();

        // 更新新按下键的集合
        newKeys = ~heldKeys & keys;
        // 更新被按下键的集合
        heldKeys = keys;
        // 帧计数
        ++holdFrames;
        //有新按键
        if (newKeys != 0) {
            // 上次没有记录按键,或者间隔不小于4帧,或者上次按下的键与这次按下的键不同
            if (lastPressedKeys == 0 || holdFrames >= 4 || lastPressedKeys != newKeys) {
                // 回绕按键计数归零
                holdFrames = repeatKeys = 0;
                // 记录按下键中的新按下键集合
                lastPressedKeys = newKeys;
            }
            else {
                // 重复按下键集合 = 更新新按下键输入集合
                repeatKeys = newKeys;
                // 上次按下键集合 = 0
                lastPressedKeys = 0;
            }
        }
        else if (repeatKeys != 0) {
            // 上次回绕按键不为0
            // 重置回绕按键为0
            repeatKeys = 0;
        }
    }
}
