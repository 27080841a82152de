package com.obroto.home.robot.bean;

import java.util.List;

/**
 * The account's virtual users (gson): each keeps one robot of the robot module in its first
 * attribute, "sn&deviceId&nickname", or "" when the slot is free.
 */
public class VirtualUser {
    private List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }

    public static class UserInfo {
        private String userId;
        private List<AttrListDTO> attrList;

        public String getUserId() {
            return userId;
        }

        public List<AttrListDTO> getAttrList() {
            return attrList;
        }

        public static class AttrListDTO {
            private String attrKey;
            private String attrValue;

            public String getAttrKey() {
                return attrKey;
            }

            public String getAttrValue() {
                return attrValue;
            }

            /** The robot's serial number (the value's first field), or "". */
            public String getSn() {
                return attrValue == null || attrValue.isEmpty() ? "" : attrValue.split("&", -1)[0];
            }
        }
    }
}
