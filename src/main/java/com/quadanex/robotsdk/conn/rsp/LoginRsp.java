/*
 * Models a login reply as three nested levels. LoginRsp wraps one LoginResult, which holds a
 * client type, an int id and a Data object of string settings. LoginResult and Data are non-static
 * inner classes, so code building them directly needs an enclosing LoginRsp instance, written as
 * rsp.new Data(...). Each level's toString calls the next, giving output such as
 * LoginRsp{result={clientType='x', id=1, data=Data{...}}}.
 */
package com.quadanex.robotsdk.conn.rsp;

/**
 * <p>Description: 登录返回</p>
 */
public class LoginRsp {

    private LoginResult result;

    public LoginResult getResult() {
        return result;
    }

    public void setResult(LoginResult result) {
        this.result = result;
    }

    public class LoginResult{
        private String clientType;
        private int id;
        private Data data;

        /**
         * Sets all three fields at once. The no-argument constructor below instead leaves them
         * null and 0, to be filled through setters.
         */
        public LoginResult(String clientType, int id, Data data) {
            this.clientType = clientType;
            this.id = id;
            this.data = data;
        }

        public LoginResult() {
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }


        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Omits the class name, so inside LoginRsp's output it prints as result={...}.
         */
        @Override
        public String toString() {
            return "{" +
                    "clientType='" + clientType + '\'' +
                    ", id=" + id +
                    ", data=" + data +
                    '}';
        }
    }

    public class Data{
        private String AUTH;
        private String CONNECTION_TYPE;
        private String ROBOT_TYPE;
        private String FACTORY_ID;
        private String USERNAME;
        /**
         * Sets only three of the five fields, so FACTORY_ID and USERNAME stay null until their
         * setters run. Data has no no-argument constructor, so every direct creation must supply
         * these three values.
         */
        public Data(String AUTH, String CONNECTION_TYPE, String ROBOT_TYPE) {
            this.AUTH = AUTH;
            this.CONNECTION_TYPE = CONNECTION_TYPE;
            this.ROBOT_TYPE = ROBOT_TYPE;
        }

        public String getAUTH() {
            return AUTH;
        }

        public void setAUTH(String AUTH) {
            this.AUTH = AUTH;
        }

        public String getCONNECTION_TYPE() {
            return CONNECTION_TYPE;
        }

        public void setCONNECTION_TYPE(String CONNECTION_TYPE) {
            this.CONNECTION_TYPE = CONNECTION_TYPE;
        }

        public String getROBOT_TYPE() {
            return ROBOT_TYPE;
        }

        public void setROBOT_TYPE(String ROBOT_TYPE) {
            this.ROBOT_TYPE = ROBOT_TYPE;
        }

        public String getFACTORY_ID() {
            return FACTORY_ID;
        }

        public void setFACTORY_ID(String FACTORY_ID) {
            this.FACTORY_ID = FACTORY_ID;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        /**
         * Prints every field value in full, AUTH included, with each in single quotes and a null
         * shown as 'null'.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "AUTH='" + AUTH + '\'' +
                    ", CONNECTION_TYPE='" + CONNECTION_TYPE + '\'' +
                    ", ROBOT_TYPE='" + ROBOT_TYPE + '\'' +
                    ", FACTORY_ID='" + FACTORY_ID + '\'' +
                    ", USERNAME='" + USERNAME + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "LoginRsp{" +
                "result=" + result +
                '}';
    }
}
