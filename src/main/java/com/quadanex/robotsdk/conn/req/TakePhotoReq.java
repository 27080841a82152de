/*
 * Builds a photo-taking request: a TakePhoto payload with a control string, an object type id and
 * a custom type name, addressed to an int array of targets and serialized to JSON by Gson in
 * toString.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;

public class TakePhotoReq {

    private String clientType = "ROBOT";
    /**
     * Has no getter or setter, so the payload is fixed at construction. A null custom_type_name
     * inside it is left out of the JSON.
     */
    private TakePhoto data;
    private int[] targets;

    public TakePhotoReq(TakePhoto data, int[] targets) {
        this.data = data;
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class TakePhoto implements Serializable{

        private String control;
        private int object_type_id;
        private String custom_type_name;

        public TakePhoto(String control, int object_type_id, String custom_type_name) {
            this.control = control;
            this.object_type_id = object_type_id;
            this.custom_type_name = custom_type_name;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
