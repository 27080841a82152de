/*
 * Holds the device's Wi-Fi report: the MAC address as Base64 text, the IP address as an int, RSSI
 * and software version, and formats them for display. getMyIp splits IP into bytes with
 * DataUtils.intToBytes4 and joins them with dots. getMyMac decodes the MAC bytes into
 * colon-separated hex. The display getters are marked not to serialize, so toJSONObject sends the
 * raw fields under a "WiFiInfo" key.
 */
package com.aliyun.iot.aep.sdk.bean;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.obroto.home.robot.utils.DataUtils;

public class WiFiInfoBean {
    /***
     public class WiFiInfo {
     uint8 MAC[8]        //MAC地址
     uint32 IP           //IP地址
     uint8 RSSI          //信号强度
     int8 SoftWareVer    //wifi芯片软件版本
     }
     */

    @JSONField(name = "MAC")
    public String MAC = "";

    public String getMAC() {
        // Replaces null with empty text, so getMyMac always has a string to decode.
        if (MAC == null) {
            MAC = "";
        }
        return MAC;
    }

    @JSONField(name = "IP")
    public int IP;
    @JSONField(name = "RSSI")
    public int RSSI;

    @JSONField(name = "SoftWareVer")
    public int SoftWareVer;

    @JSONField(serialize = false)
    public String getRSSIString() {
        // Appends a percent sign to the raw value without scaling: 65 gives "65%".
        return RSSI + "%";
    }

    @JSONField(serialize = false)
    public String getMyIp() {
        StringBuilder ip = new StringBuilder();
        // Octets are printed in the order intToBytes4 returns them; & 0xFF prints byte 0xC0 as 192
        // rather than -64.
        byte[] bytes = DataUtils.intToBytes4(IP);
        for (int i = 0; i < bytes.length; i++) {
            ip.append(bytes[i] & 0xFF);
            if (i != bytes.length - 1) {
                ip.append(".");
            }
        }
        return ip.toString();
    }

    @JSONField(serialize = false)
    public String getMyMac() {
        String mac = "";
        byte[] bytes = Base64.decode(getMAC(), Base64.DEFAULT);
        // Empty MAC text decodes to zero bytes and yields an empty string.
        if (bytes == null || bytes.length == 0) return mac;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Every decoded byte is printed as two hex digits, so bytes 0x0A, 0x1B give "0A:1B",
            // and an 8-byte field gives eight groups.
            sb.append(String.format("%02X", (bytes[i] & 0xFF)));
            if (i != bytes.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString().toUpperCase();
    }

    @JSONField(serialize = false)
    public JSONObject toJSONObject() {
        String jsonString = JSON.toJSONString(this);
        JSONObject data = new JSONObject();
        data.put("WiFiInfo", JSON.parseObject(jsonString));
        return data;
    }
}
