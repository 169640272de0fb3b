/*
 * Holds an audio message as an audio string and a sec int. It converts both ways through fromJson
 * and toJson on the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class AudioMsg extends EntityData {

    private String audio;
    /**
     * A primitive int defaulting to 0; nothing here bounds it or ties it to the audio string.
     */
    private int sec;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public static AudioMsg fromJson(String json) {
        return DataGson.getInstance().fromJson(json, AudioMsg.class);
    }

    public static String toJson(AudioMsg entity) {
        return DataGson.getInstance().toJson(entity);
    }
}
