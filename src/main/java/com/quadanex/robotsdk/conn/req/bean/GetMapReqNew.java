/*
 * Builds a map request as JSON by hand. toString nests control and maplist under "data", even
 * though they are flat fields of this class. Each Map entry renders itself with Gson as
 * {"map_id":n}.
 */
package com.quadanex.robotsdk.conn.req.bean;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class GetMapReqNew {

    /**
     * Serialized by toString as:
     * {"clientType":"ROBOT","data":{"control":...,"maplist":[...]},"targets":[...]}
     */

    private String clientType = "ROBOT";
    private String control;
    private int[] targets;
    private List<Map> maplist;

    /**
     * maplist stays null with this constructor and the next one, so toString writes
     * "maplist":null.
     */
    public GetMapReqNew(String control, int currentid, int availabledlen, int filelen, int[] targets) {
        this.control = control;
        this.targets = targets;
    }
    public GetMapReqNew(String control, int currentid, int targets[]) {
        this.control = control;
        this.targets = targets;
    }
    public GetMapReqNew(String control, List<Map> maplist, int[] targets) {
        this.control = control;
        this.maplist = maplist;
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public String getControl() {
        return control;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // Example: control "get", a maplist of Map(5) and Map(7), and targets {1} give
        // {"clientType":"ROBOT","data":{"control":"get","maplist":[{"map_id":5},
        // {"map_id":7}]},"targets":[1]}. The List and Arrays toString forms come out as JSON
        // arrays, and a null control becomes the quoted string "null".
        return "{" +
                "\"clientType\":" + "\"" + clientType + "\"" +
                ",\"data\":{" +
                "\"control\":" + "\"" + control + "\"," +
                "\"maplist\":" + maplist +
                "}" +
                ",\"targets\":" + Arrays.toString(targets) +
                '}';
    }


    public static class Map {

        private long map_id;

        public Map(long map_id) {
            this.map_id = map_id;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
