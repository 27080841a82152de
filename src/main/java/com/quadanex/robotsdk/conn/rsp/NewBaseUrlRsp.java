/*
 * Holds a reply made of an integer code and a nested result whose targetUrls is a raw Gson
 * JsonObject. The set of URL keys is therefore not fixed by the class, and callers read entries by
 * key. Both levels are plain mutable beans, and toString embeds the result's own string inside the
 * outer one.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class NewBaseUrlRsp implements Serializable{

    private int code;
    private NewResultBean result;

    public int getCode() {
        return code;
    }
    public NewResultBean getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(NewResultBean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "BaseUrlRsp{" +
                "code=" + code +
                ", result=" + result +
                '}';
    }

    public static class NewResultBean implements Serializable{
        private JsonObject targetUrls;
        public JsonObject getTargetUrls() {
            return targetUrls;
        }

        public void setTargetUrls(JsonObject targetUrls) {
            this.targetUrls = targetUrls;
        }

        @Override
        public String toString() {
            return "{" +
                    "targetUrls=" + targetUrls +
                    '}';
        }
    }
}
