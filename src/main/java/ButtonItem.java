/**
 * Decides whether a button actor can be activated, and moves the stage's shared focus onto it when
 * forced is set or the scene's pointer position falls inside its bounds. Taking focus rewrites
 * Stage's static focus fields, resets flagged slots and clears KeyInput state.
 */
public final class ButtonItem
    extends
    Actor
{

    public boolean forced = false;

    public final boolean execute() {
        boolean canActivate;

        // Mode 1 buttons stay inactive until their animation ends; any other nonzero mode, or a
        // button that already has focus, can be activated without a hit test.
        if (attributes[7] == 1 && !isAnimFinished()) {
            canActivate = false;
        }
        else if (attributes[7] != 0 || Stage.focused == this) {
            canActivate = true;
        }
        else {
            // In mode 0 this returns true whether or not the hit test below succeeds.
            canActivate = true;
            Scene scene = Stage.scene;
            final short[] boxValues = this.bounds();

            short x = boxValues[0];

            short y = boxValues[1];
            short width = boxValues[2];
            short height = boxValues[3];

            // 光标位于按钮区域内(或强制)时取得焦点
            if (forced ||
                MathUtil.contains(
                scene.attributes[8],
                scene.attributes[9],
                x,
                y,
                width,
                height)) {
                if (Stage.focused != null &&
                    Stage.focused != this) {
                    // The previous holder gives up its slot (set to -1) before this button takes
                    // over the focus fields.
                    Stage.focused.slot = -1;

                    setFlag(1024);
                }

                Stage.focusIndex = Stage.toIndex(attributes[1]);

                Stage.focused = this;

                Stage.focusTarget = -1;

                for (int i = 0; i < Stage.slots.length; i++) {
                    if (Stage.slots[i].hasFlag(8)) {
                        Stage.slots[i].setState((short) 0);
                    }
                }

                KeyInput.reset();

            }
        }

        return canActivate;
    }

    public final void onEnter() {

    }

    public final void onExit() {
    }

}
