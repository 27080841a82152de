/*
 * Builds a request asking targets to use a stored map, carrying a control string, a map id and a
 * task id as longs; toString renders it as JSON with Gson.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class UseHistoryMapReq implements Serializable {

    private List<Integer> targets;
    /**
     * This class has no accessor for clientType, so it always serializes as "ROBOT".
     */
    private String clientType = "ROBOT";
    private UseHistoryMap data;

    /**
     * targets stays null until setTargets is called, and until then Gson leaves it out of the
     * JSON.
     */
    public UseHistoryMapReq(UseHistoryMap data) {
        this.data = data;
    }


    public UseHistoryMap getData() {
        return data;
    }

    public List<Integer> getTargets() {
        return targets;
    }


    public void setData(UseHistoryMap data) {
        this.data = data;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class UseHistoryMap implements Serializable {
        private String control;
        /**
         * Both ids are primitives, so an unset id is written as 0 and is never left out.
         */
        private long mapid;
        private long taskid;

        public UseHistoryMap(String control, long mapid, long taskid) {
            this.control = control;
            this.mapid = mapid;
            this.taskid = taskid;
        }

        public String getControl() {
            return control;
        }

        public long getMapid() {
            return mapid;
        }

        public long getTaskid() {
            return taskid;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setMapid(long mapid) {
            this.mapid = mapid;
        }

        public void setTaskid(long taskid) {
            this.taskid = taskid;
        }
    }
}
