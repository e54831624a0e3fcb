public final class ButtonItem
    extends
    Actor
{

    public boolean forced = false;

    public final boolean execute() {
        boolean canActivate;

        if (params[7] == 1 && isBusy()) {
            canActivate = false;
        }
        else if (params[7] != 0 || Stage.focused == this) {
            canActivate = true;
        }
        else {
            canActivate = true;
            Scene scene = Stage.scene;
            short x;

            final short[] boxValues = this.bounds();

            x = boxValues[0];

            short y = boxValues[1];
            short width = boxValues[2];
            short height = boxValues[3];

            // 光标位于按钮区域内(或强制)时取得焦点
            if (forced ||
                MathUtil.contains(
                scene.params[8],
                scene.params[9],
                x,
                y,
                width,
                height)) {
                if (Stage.focused != null &&
                    Stage.focused != this) {
                    Stage.focused.slot = -1;

                    addFlag(1024);
                }

                Stage.focusIndex = Stage.toIndex(params[1]);

                Stage.focused = this;

                Stage.focusTarget = -1;

                for (int i = 0; i < 1; i++) {
                    if (Stage.slots[i].hasFlag(8)) {
                        Stage.slots[i].setValue( (short) 0);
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
