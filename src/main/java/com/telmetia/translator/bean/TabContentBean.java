/*
 * Holds one tab entry: the source and target text, the voice and recording strings, and the
 * playing and favourite flags for the list. Unlike DialogueBean and HistoryBean, it does not
 * extend LitePalSupport, so it is not saved through LitePal.
 */
package com.telmetia.translator.bean;

/**
 * 功能说明：标签内容
 */
public class TabContentBean {
    /**
     * Nothing here increments id; it stays 0 until setId is called.
     */
    public int id;//自增id
    public String sourceText;//源语言文本
    public String targetText;//目标语言文本
    public String voice;//语音
    public String audio;//录音
    /**
     * Both flags start false and change only through their setters.
     */
    public boolean playing;//是否正在播放
    public boolean favor;//是否收藏

    public String getAudio() {
        return audio;
    }

    public int getId() {
        return id;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getTargetText() {
        return targetText;
    }

    public String getVoice() {
        return voice;
    }

    public boolean isFavor() {
        return favor;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
