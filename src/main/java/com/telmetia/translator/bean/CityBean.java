/*
 * Holds a city title and an int image value; the accessors just read and write the public fields.
 */
package com.telmetia.translator.bean;

/**
 * 首页城市bean
 */
public class CityBean {
    public String title;//城市名
    public int iv;//城市图

    public int getIv() {
        return iv;
    }

    public String getTitle() {
        return title;
    }

    public void setIv(int iv) {
        this.iv = iv;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
