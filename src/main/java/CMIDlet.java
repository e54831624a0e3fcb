/*
 * MIDlet entry point: the constructor stores the single instance statically, startApp creates the
 * Stage canvas and shows it, and destroyApp notifies the platform and clears both static
 * references.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMIDlet
    extends
    MIDlet
{

    public static Stage canvas;
    public static CMIDlet instance;

    public CMIDlet() {
        instance = this; // Get Instance
    }

    public final void destroyApp(boolean unconditional) {
        instance.notifyDestroyed();
        instance = null;

        canvas = null;
    }

    public final void pauseApp() {
    }

    public final void startApp() {
        System.out.println(">>>>>>>>>>>>{nokia_n73 code}<<<<<<<<<<<<");

        // Because the canvas is created only when absent, startApp can run again after a pause and
        // reuse the existing Stage.
        if (canvas == null) {
            canvas = new Stage();
        }

        Display.getDisplay(instance).setCurrent(canvas);

    }
}
