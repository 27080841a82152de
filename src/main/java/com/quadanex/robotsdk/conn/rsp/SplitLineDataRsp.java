/*
 * Builds a splitRooms transmit body: the constructors set the client type, the targets and a data
 * block with the control name, command type, map head id and the split lines. toString turns the
 * whole tree into JSON with Gson, each field name becoming its key.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.util.List;

/**
 * Transmit body that splits rooms along several lines (splitRooms).
 */
public class SplitLineDataRsp {

    private String clientType;
    private int[] targets;
    private SplitLineData data;

    public SplitLineDataRsp(String clientType, int[] targets, SplitLineData data) {
        this.clientType = clientType;
        this.targets = targets;
        this.data = data;
    }

    @Override
    public String toString() {
        // A new Gson per call; with Gson's defaults, null fields are left out of the output.
        return new Gson().toJson(this);
    }

    public static class SplitLineData {
        private String control;
        private int cmdType;
        /**
         * Snake-case so the JSON key keeps this exact spelling.
         */
        private int map_head_id;
        private List<LineBean> line;

        public SplitLineData(String control, int cmdType, int map_head_id, List<LineBean> line) {
            this.control = control;
            this.cmdType = cmdType;
            this.map_head_id = map_head_id;
            this.line = line;
        }

        /**
         * Only setters; any coordinate never set stays 0 in the JSON.
         */
        public static class LineBean {
            private float startX;
            private float startY;
            private float endX;
            private float endY;

            public void setStartX(float startX) {
                this.startX = startX;
            }

            public void setStartY(float startY) {
                this.startY = startY;
            }

            public void setEndX(float endX) {
                this.endX = endX;
            }

            public void setEndY(float endY) {
                this.endY = endY;
            }
        }
    }
}
