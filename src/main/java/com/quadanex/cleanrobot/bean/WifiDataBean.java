/*
 * Holds network connection details that Gson maps to JSON: host, id, key, port, password, ssid and
 * uid. Each @SerializedName matches its field name, so the JSON keys stay fixed if a field is
 * renamed.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.annotations.SerializedName;

public class WifiDataBean {

    @SerializedName("host")
    private String host;
    @SerializedName("id")
    private long id;
    @SerializedName("key")
    private String key;
    /**
     * port and uid are Integer, so Gson leaves them null when the key is absent, while id is a
     * long and defaults to 0. Unboxing a null port or uid to int throws a NullPointerException.
     */
    @SerializedName("port")
    private Integer port;
    @SerializedName("pwd")
    private String pwd;
    @SerializedName("ssid")
    private String ssid;
    @SerializedName("uid")
    private Integer uid;

    public String getHost() {
        return host;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public Integer getPort() {
        return port;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getUid() {
        return uid;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }
}
