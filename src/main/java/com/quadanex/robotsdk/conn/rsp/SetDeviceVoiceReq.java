/*
 * Builds a command for the robot and writes its JSON text by hand in toString instead of using a
 * serializer. The constructor stores a control string, a list of VoiceBean entries and a list of
 * target ids. toString puts control and VoiceList under "data", and puts "clientType":"ROBOT" and
 * "targets" beside it. Each VoiceBean renders itself as a JSON object, so the list's own toString
 * yields an array of those objects.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;
import java.util.List;

public class SetDeviceVoiceReq implements Serializable {

    private String control;

    private List<VoiceBean> VoiceList;
    private List<Integer> targets;

    public SetDeviceVoiceReq(String control, List<VoiceBean> voiceList, List<Integer> targets) {
        this.control = control;
        VoiceList = voiceList;
        this.targets = targets;
    }


    @Override
    public String toString() {
        // This relies on List.toString to add brackets and join elements with ", ". For example,
        // targets [1, 2] becomes "targets":[1, 2], and one bean becomes
        // [{"file_md5":"a","file_url":"u","voice":3}]. A null VoiceList or targets throws
        // NullPointerException here.
        return "{\"clientType\":\"ROBOT\",\"data\":{\"control\":\"" +
                control +
                "\",\"VoiceList\":" +
                VoiceList.toString() +
                "},\"targets\":" +
                targets.toString() +
                "}";
    }

    public static class VoiceBean implements Serializable {

        private String file_md5;
        private String file_url;
        private int voice;

        public String getFile_md5() {
            return file_md5;
        }

        public String getFile_url() {
            return file_url;
        }

        public int getVoice() {
            return voice;
        }

        public void setFile_md5(String file_md5) {
            this.file_md5 = file_md5;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public void setVoice(int voice) {
            this.voice = voice;
        }

        @Override
        public String toString() {
            return "{\"file_md5\":\"" +
                    file_md5 +
                    "\",\"file_url\":\"" +
                    file_url +
                    "\",\"voice\":" +
                    voice +
                    "}";
        }
    }
}
