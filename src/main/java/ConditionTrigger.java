/**
 * 检测触发事件
 */

public final class ConditionTrigger
    extends
    Actor
{

    /**
     * Cleared once the trigger settles on success or failure; after that, execute returns false
     * without evaluating anything.
     */
    private boolean active = true;

    /**
     * Static, so every trigger instance writes the same value; each active call to execute resets
     * it to 0 first.
     */
    public static byte state; // -1 = failure, 0 = unknown, 1 = success

    public ConditionTrigger() {
    }

    /**
     * Evaluates the success conditions first and checks the failure conditions only if success was
     * not reached, so success wins when both would hold in one call. Returns true on every active
     * call and false once settled.
     */
    public final boolean execute() {

        if (!active) {
            return false;
        }

        state = 0;

        if (state != -1) {
            boolean success = true;

            success &=
                !Stage.scene.hasFlag(1024);

            // Each condition is a pair in settings, with -1 as its first value meaning unused;
            // when all four success conditions are unused, success can never be reached and only
            // failure can settle the trigger.
            if (settings[13] == -1 &&
                settings[15] == -1 &&
                settings[17] == -1 &&
                settings[19] == -1) {
                success = false;
            }

            if (success &&
                settings[13] != -1) {

                // Pair 13–14 tests Stage.elapsed; pairs 15–16, 17–18 and 19–20 test how many
                // actors of groups C, B and A exist and lack flag 1024.
                success &= Stage.inRange(
                    Stage.elapsed,
                    settings[13], settings[14]);
            }

            int i;
            int n; //	子计数

            if (success &&
                settings[15] != -1) {

                n = 0;
                // Null entries and actors carrying flag 1024 are left out of the count, e.g. three
                // slots with one null and one flagged give n = 1.
                for (i = 0; i < Stage.countC; i++) {
                    if (Stage.actors[Stage.groupC[i]] !=
                        null) {
                        if (!Stage.actors[Stage.groupC[i]].
                            hasFlag(
                            1024)) {
                            n++;
                        }
                    }
                }

                success &= Stage.inRange(n,
                    settings[15],
                    settings[16]);
            }

            if (success &&
                settings[17] != -1) {

                n = 0;
                for (i = 0; i < Stage.countB; i++) {
                    if (Stage.actors[Stage.groupB[i]] !=
                        null) {
                        if (!Stage.actors[Stage.groupB[i]].
                            hasFlag(
                            1024)) {
                            n++;
                        }
                    }
                }

                success &= Stage.inRange(n,
                    settings[17],
                    settings[18]);
            }

            if (success &&
                settings[19] != -1) {

                n = 0;
                for (i = 0; i < Stage.countA; i++) {
                    // Only in this loop, an exception while reading an entry skips that entry and
                    // counting continues.
                    try {
                        if (Stage.actors[Stage.groupA[i]] !=
                            null) {
                            if (!Stage.actors[Stage.groupA[i]].
                                hasFlag(
                                1024)) {
                                n++;
                            }
                        }
                    }
                    catch (Exception e) {
                        // 忽略异常, 继续计数
                    }
                }

                success &= Stage.inRange(n,
                    settings[19],
                    settings[20]);
            }

            if (success) {
                state = 1;
                active = false;
            }
        }

        if (state != 1) {
            boolean failure = false;

            // Scene flag 1024 blocks success above and forces failure here, even when no failure
            // condition is set.
            failure |=
                Stage.scene.hasFlag(1024);

            if (!failure &&
                settings[22] != -1) {

                // Failure pairs mirror the success layout shifted by nine: 22–23 for elapsed time,
                // and 24–25, 26–27 and 28–29 for groups C, B and A; any one match fails.
                failure |= Stage.inRange(
                    Stage.elapsed,
                    settings[22], settings[23]);
            }

            int i;
            int n; //	子计数

            if (!failure &&
                settings[24] != -1) {

                n = 0;
                for (i = 0; i < Stage.countC; i++) {
                    if (Stage.actors[Stage.groupC[i]] !=
                        null) {
                        if (!Stage.actors[Stage.groupC[i]].
                            hasFlag(
                            1024)) {
                            n++;
                        }
                    }
                }

                failure |= Stage.inRange(n,
                    settings[24],
                    settings[25]);
            }

            if (!failure &&
                settings[26] != -1) {

                n = 0;
                for (i = 0; i < Stage.countB; i++) {
                    if (Stage.actors[Stage.groupB[i]] !=
                        null) {
                        if (!Stage.actors[Stage.groupB[i]].
                            hasFlag(
                            1024)) {
                            n++;
                        }
                    }
                }

                failure |= Stage.inRange(n,
                    settings[26],
                    settings[27]);
            }

            if (!failure &&
                settings[28] != -1) {

                n = 0;
                for (i = 0; i < Stage.countA; i++) {
                    if (Stage.actors[Stage.groupA[i]] !=
                        null) {
                        if (!Stage.actors[Stage.groupA[i]].
                            hasFlag(
                            1024)) {
                            n++;
                        }
                    }
                }

                failure |= Stage.inRange(n,
                    settings[28],
                    settings[29]);
            }

            if (failure) {
                state = -1;
                active = false;
            }
        }

        return true;

    }

    // 从参数中载入成功与失败条件
    public final void onEnter() {
        // Copies parameters into a fresh 30-slot settings array; indices 13–29 hold the pairs that
        // execute reads.
        settings = new short[30];
        settings[7] = attributes[15];
        settings[8] = attributes[35];
        settings[9] = attributes[16];
        settings[10] = attributes[17];
        settings[11] = attributes[18];
        settings[12] = 0;
        settings[13] = attributes[19];

        // Only the second value of each time pair is rescaled by tempo, e.g. 2 * 60000 / 1500 =
        // 80; the product is computed as an int and then narrowed to short, so results above 32767
        // wrap, and a tempo of 0 throws ArithmeticException.
        settings[14] = (short) (attributes[20] *
            60000 / Stage.tempo);

        settings[15] = attributes[21];
        settings[16] = attributes[22];
        settings[17] = attributes[23];
        settings[18] = attributes[24];
        settings[19] = attributes[25];
        settings[20] = attributes[26];
        settings[21] = 0;
        settings[22] = attributes[27];

        settings[23] = (short) (attributes[28] *
            60000 / Stage.tempo);

        settings[24] = attributes[29];
        settings[25] = attributes[30];
        settings[26] = attributes[31];
        settings[27] = attributes[32];
        settings[28] = attributes[33];
        settings[29] = attributes[34];
        release(16);
    }

    public final void onExit() {
    }
}
