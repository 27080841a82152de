package com.quadanex.robotsdk.conn.rsp;

import java.util.ArrayList;

/**
 * Reply of sweeper-report/app/sweeping_info: one page of the robot's cleaning records and the
 * number of records the robot has in all.
 */
public class SweepInfoRsp {

    private SweepingInfoResult result;

    public SweepingInfoResult getResult() {
        return result;
    }

    public static class SweepingInfoResult {
        private ArrayList<SweepRecord> data;
        private int total;

        public ArrayList<SweepRecord> getData() {
            return data;
        }

        public int getTotal() {
            return total;
        }
    }
}
