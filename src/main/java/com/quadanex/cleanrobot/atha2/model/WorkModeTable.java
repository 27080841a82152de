/*
 * Holds the numeric work-mode groups that the status checkers test against, plus two linear-scan
 * lookups, inArray and isKnownMode. Each group is a static int array built once in the static
 * initializer. Listed groups are first filled with -1 and then assigned. Derived groups
 * (mainModes, knownModes, topModes, quietModes, boostModes, pendingModes, dockingModes, allModes)
 * copy slots from groups assigned earlier, so the block's order matters. Most fields are public
 * and non-final, so a write by any caller changes what every check sees.
 */
package com.quadanex.cleanrobot.atha2.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 清扫模式对照表
public class WorkModeTable {
    static final int[] activeModes = new int[] {
            3,
            4,
            13,
            11,
            16,
            17
    };
    /**
     * Compared against the map's clean mode, not the device work mode, in
     * CleaningStatusChecker.isReturnEligible.
     */
    static final int[] subsetModes = new int[] {
            11,
            16,
            17
    };

    /**
     * Sizes fix how many slots each group has. A slot the static block never assigns keeps the -1
     * from fillWithUnset, as brushModes[1], spinModes[1], seekModes[1] and standbyModes[1] do.
     */
    public static int[] startModes = new int[3];

    public static int[] pauseModes = new int[5];

    public static int[] mainModes = new int[6];

    public static int[] spotModes = new int[5];

    public static int[] edgeModes = new int[5];

    public static int[] zigzagModes = new int[5];

    public static int[] randomModes = new int[5];

    public static int[] autoModes = new int[5];

    public static int[] dockModes = new int[4];

    public static int[] returnModes = new int[5];

    public static int[] alarmModes = new int[4];

    public static int[] errorModes = new int[5];

    public static int[] initModes = new int[4];

    public static int[] resumeModes = new int[4];

    public static int[] wallModes = new int[1];

    public static int[] bumpModes = new int[2];

    public static int[] standbyModes = new int[2];

    public static int[] tempModes = new int[2];

    public static int[] lidModes = new int[2];

    public static int[] brushModes = new int[2];

    public static int[] fanModes = new int[2];

    public static int[] motorModes = new int[2];

    public static int[] sensorModes = new int[1];

    public static int[] idleModes = new int[2];

    public static int[] cleanModes = new int[2];

    public static int[] sweepModes = new int[1];

    public static int[] scrubModes = new int[2];

    public static int[] mopModes = new int[2];

    public static int[] spinModes = new int[2];

    public static int[] dustModes = new int[2];

    public static int[] seekModes = new int[2];

    public static int[] homeModes = new int[1];

    public static int[] vacuumModes = new int[2];

    public static int[] waterModes = new int[2];

    public static int[] drainModes = new int[1];

    public static int[] topModes = new int[2];

    public static int[] boostModes = new int[1];

    public static int[] quietModes = new int[1];

    public static int[] faultModes = new int[2];

    public static int[] warnModes = new int[2];

    public static int[] stopModes = new int[1];

    /**
     * Assigned a new 8-slot array in the static block, after the groups it copies from.
     */
    public static int[] pendingModes;

    public static int[] dockingModes;

    /**
     * Private and read only through isKnownMode. All ten slots are assigned, so -1 is never a
     * known mode.
     */
    private static int[] knownModes = new int[10];

    public static int[] resetModes = new int[3];

    public static int[] allModes;

    /**
     * Linear scan over knownModes, which holds 0, 29, 23, 65, 40, 35, 14, 55 and 60, with 23
     * appearing twice. For example, 35 gives true and 30 gives false.
     */
    public static boolean isKnownMode(int mode){
        for (int temp :
                knownModes) {
            if (mode == temp){
                return true;
            }
        }
        return false;
    }

    /**
     * -1 serves as the unset marker, and every assigned mode is 0 or greater, so it cannot collide
     * with one.
     */
    private static void fillWithUnset(int[] input) {
        Arrays.fill(input, -1);
    }

    /**
     * Linear scan that returns on the first match. An empty array gives false, and a null array
     * throws NullPointerException. Because unset slots hold -1, inArray(brushModes, -1) is true.
     */
    public static boolean inArray(int[] array, int mode) {
        for (int i: array) {
            if (i == mode){
                return true;
            }
        }
        return false;
    }

    static {
        // Field initializers above run before this block, so the arrays already exist here.
        // Filling comes before assignment so that partly assigned groups end with -1 rather than
        // 0.
        fillWithUnset(startModes);
        fillWithUnset(pauseModes);
        fillWithUnset(mainModes);
        fillWithUnset(spotModes);
        fillWithUnset(resetModes);
        fillWithUnset(edgeModes);
        fillWithUnset(zigzagModes);
        fillWithUnset(randomModes);
        fillWithUnset(autoModes);
        fillWithUnset(alarmModes);
        fillWithUnset(dockModes);
        fillWithUnset(returnModes);
        fillWithUnset(errorModes);
        fillWithUnset(knownModes);
        fillWithUnset(resumeModes);
        fillWithUnset(resumeModes);
        {
            startModes[0] = 0;
            startModes[1] = 2;
            startModes[2] = 5;
        }
        {
            spotModes[0] = 1;
            spotModes[1] = 4;
            spotModes[2] = 10;
            spotModes[3] = 11;
            spotModes[4] = 0;
        }
        {
            resetModes[0] = 6;
            resetModes[1] = 12;
            resetModes[2] = 22;
        }
        {
            zigzagModes[0] = 25;
            zigzagModes[1] = 26;
            zigzagModes[2] = 27;
            zigzagModes[3] = 28;
            zigzagModes[4] = 29;
        }
        {
            edgeModes[0] = 36;
            edgeModes[1] = 37;
            edgeModes[2] = 38;
            edgeModes[3] = 39;
            edgeModes[4] = 40;
        }
        {
            randomModes[0] = 7;
            randomModes[1] = 9;
            randomModes[2] = 12;
            randomModes[3] = 13;
            randomModes[4] = 14;
        }
        {
            autoModes[0] = 30;
            autoModes[1] = 31;
            autoModes[2] = 32;
            autoModes[3] = 33;
            autoModes[4] = 35;
        }
        {
            // pauseModes reuses values from other groups: 11 from spot, 39 from edge, 33 from
            // area, 27 from zigzag and 12 from random.
            pauseModes[0] = 11;
            pauseModes[1] = 39;
            pauseModes[2] = 33;
            pauseModes[3] = 27;
            pauseModes[4] = 12;
        }
        {
            dockModes[0] = 20;
            dockModes[1] = 24;
            dockModes[2] = 21;
            dockModes[3] = 23;
        }
        {
            // Takes the first slot of each group, {1, 25, 36, 7, 30, 20}, so those groups must
            // already be assigned at this point.
            mainModes[0] = spotModes[0];
            mainModes[1] = zigzagModes[0];
            mainModes[2] = edgeModes[0];
            mainModes[3] = randomModes[0];
            mainModes[4] = autoModes[0];
            mainModes[5] = dockModes[0];
        }
        {
            returnModes[0] = 61;
            returnModes[1] = 62;
            returnModes[2] = 63;
            returnModes[3] = 64;
            returnModes[4] = 65;
        }
        {
            alarmModes[0] = 50;
            alarmModes[1] = 51;
            alarmModes[2] = 52;
            alarmModes[3] = 55;
        }
        {
            errorModes[0] = 56;
            errorModes[1] = 57;
            errorModes[2] = 58;
            errorModes[3] = 59;
            errorModes[4] = 60;
        }
        {
            // initModes is not passed to fillWithUnset, but all four of its slots are set here.
            initModes[0] = 0;
            initModes[1] = 1;
            initModes[2] = 2;
            initModes[3] = 3;
        }
        {
            resumeModes[0] = 10;
            resumeModes[1] = 11;
            resumeModes[2] = 12;
            resumeModes[3] = 13;
        }
        {
            // Takes the last slot of ten groups. Those groups must already be assigned at this
            // point, otherwise -1 would be copied.
            knownModes[0] = spotModes[4];
            knownModes[1] = zigzagModes[4];
            knownModes[2] = dockModes[3];
            knownModes[3] = dockModes[3];
            knownModes[4] = returnModes[4];
            knownModes[5] = edgeModes[4];
            knownModes[6] = autoModes[4];
            knownModes[7] = randomModes[4];
            knownModes[8] = alarmModes[3];
            knownModes[9] = errorModes[4];
        }
        {
            // These fills must precede the assignments in the next block; reversing the two blocks
            // would reset the assigned values to -1.
            fillWithUnset(wallModes);
            fillWithUnset(bumpModes);
            fillWithUnset(standbyModes);
            fillWithUnset(tempModes);
            fillWithUnset(lidModes);
            fillWithUnset(brushModes);
            fillWithUnset(fanModes);
            fillWithUnset(motorModes);
            fillWithUnset(sensorModes);
            fillWithUnset(idleModes);
            fillWithUnset(cleanModes);
            fillWithUnset(sweepModes);
            fillWithUnset(scrubModes);
            fillWithUnset(mopModes);
            fillWithUnset(spinModes);
            fillWithUnset(dustModes);
            fillWithUnset(seekModes);
            fillWithUnset(homeModes);
            fillWithUnset(vacuumModes);
            fillWithUnset(waterModes);
            fillWithUnset(drainModes);
            fillWithUnset(topModes);
            fillWithUnset(boostModes);
            fillWithUnset(quietModes);
            fillWithUnset(faultModes);
            fillWithUnset(warnModes);
            fillWithUnset(stopModes);
        }
        {
            // Each value here is also a member of one of the larger groups above, so the
            // sub-groups only regroup existing modes. For example, bumpModes {11, 10} comes from
            // spotModes and dustModes {24, 23} from dockModes.
            wallModes[0] = 4;
            standbyModes[0] = 1;
            bumpModes[0] = 11;
            bumpModes[1] = 10;
            tempModes[0] = 37;
            tempModes[1] = 40;
            brushModes[0] = 36;
            lidModes[0] = 39;
            lidModes[1] = 38;
            fanModes[0] = 27;
            fanModes[1] = 29;
            sensorModes[0] = 25;
            motorModes[0] = 28;
            motorModes[1] = 26;
            idleModes[0] = 9;
            idleModes[1] = 14;
            sweepModes[0] = 7;
            cleanModes[0] = 12;
            cleanModes[1] = 13;
            scrubModes[0] = 31;
            scrubModes[1] = 35;
            spinModes[0] = 30;
            mopModes[0] = 33;
            mopModes[1] = 32;
            dustModes[0] = 24;
            dustModes[1] = 23;
            homeModes[0] = 20;
            seekModes[0] = 21;
            vacuumModes[0] = 62;
            vacuumModes[1] = 65;
            drainModes[0] = 61;
            waterModes[0] = 64;
            waterModes[1] = 63;
            faultModes[0] = 57;
            faultModes[1] = 60;
            stopModes[0] = 56;
            warnModes[0] = 59;
            warnModes[1] = 58;
        }
        {
            // Copies from alarmModes, giving topModes {51, 55}, quietModes {50} and boostModes
            // {52}.
            topModes[0] = alarmModes[1];
            topModes[1] = alarmModes[3];

            quietModes[0] = alarmModes[0];
            boostModes[0] = alarmModes[2];
        }
        {
            // pendingModes becomes {4, 37, 27, 9, 31, 24, 62, 51}. Its last slot is read from
            // alarmModes, so alarmModes must be set first.
            pendingModes = new int[8];
            pendingModes[0] = 4;
            pendingModes[1] = 37;
            pendingModes[2] = 27;
            pendingModes[3] = 9;
            pendingModes[4] = 31;
            pendingModes[5] = 24;
            pendingModes[6] =62;
            pendingModes[7] = alarmModes[1];
        }
        {
            // Resolves to {10, 38, 26, 13, 32, 21, 63, 52}, read from the sub-groups assigned
            // above, so this block must follow them.
            dockingModes = new int[8];
            dockingModes[0] = bumpModes[1];
            dockingModes[1] = lidModes[1];
            dockingModes[2] = motorModes[1];
            dockingModes[3] = cleanModes[1];
            dockingModes[4] = mopModes[1];
            dockingModes[5] = seekModes[0];
            dockingModes[6] = waterModes[1];
            dockingModes[7] = alarmModes[2];
        }

        {
            // 把各组中选出的模式合并成一个数组
            List<int[]> combines = new ArrayList<>();

            // Picks fixed slots by index, so resizing or reordering a source group changes which
            // values land in allModes.
            combines.add(new int[]{startModes[2], spotModes[2], spotModes[3]});
            combines.add(new int[]{zigzagModes[1], zigzagModes[3]});
            combines.add(new int[]{edgeModes[2], edgeModes[3]});
            combines.add(new int[]{randomModes[2], randomModes[3]});
            combines.add(new int[]{autoModes[2], autoModes[3]});
            combines.add(new int[]{dockModes[2]});
            combines.add(new int[]{returnModes[2], returnModes[3]});
            combines.add(new int[]{alarmModes[2]});


            // Sums the part lengths, 3+2+2+2+2+1+2+1 = 15, so allModes is sized exactly before
            // copying.
            int total = 0;
            for (int i = 0; i < combines.size(); i++) {
                total += combines.get(i).length;
            }

            allModes = new int[total];

            // Copies the parts in list order, giving allModes = {5, 10, 11, 26, 28, 38, 39, 12,
            // 13, 32, 33, 21, 63, 64, 52}; index ends equal to total.
            int index = 0;
            for (int i = 0; i < combines.size(); i++) {
                for (int j : combines.get(i)) {
                    allModes[index] = j;
                    index++;
                }
            }
        }
    }
}
