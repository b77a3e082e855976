/*
 * Holds one document page's metadata as a LitePal-backed record that is also Serializable. It
 * keeps a creation timestamp, the source file path, a colour-filter code, a rotation angle, the
 * image file path, four points and a page number. The class only stores values through plain
 * getters and setters; saving and querying come from LitePalSupport.
 */
package com.telmetia.translator.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 记录所有的页面元数据
 */
public class DocPageModel extends LitePalSupport implements Serializable {
    private long id; // 主键
    /**
     * 创建文档，对应的时间戳
     */
    private long createTime;
    /**
     * 原始文档的格式，完整路径
     */
    private String rawFile;
    /**
     * 图像滤镜，黑白彩色
     */
    private int colorFilter;
    /**
     * 旋转角度
     */
    private float rotateDegree;
    /**
     * 图像文件，完整路径
     */
    private String file;

    /**
     * The four points are kept as strings; nothing here parses or checks them, so their text
     * format is whatever the caller of the setters writes.
     */
    private String point1;
    private String point2;
    private String point3;
    private String point4;

    /**
     * pageId is an int separate from the long id primary key; no code here ties the two together.
     */
    private int pageId;

    public int getColorFilter() {
        return colorFilter;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFile() {
        return file;
    }

    public long getId() {
        return id;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPoint1() {
        return point1;
    }

    public String getPoint2() {
        return point2;
    }

    public String getPoint3() {
        return point3;
    }

    public String getPoint4() {
        return point4;
    }

    public String getRawFile() {
        return rawFile;
    }

    public float getRotateDegree() {
        return rotateDegree;
    }

    public void setColorFilter(int colorFilter) {
        this.colorFilter = colorFilter;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setPoint1(String point1) {
        this.point1 = point1;
    }

    public void setPoint2(String point2) {
        this.point2 = point2;
    }

    public void setPoint3(String point3) {
        this.point3 = point3;
    }

    public void setPoint4(String point4) {
        this.point4 = point4;
    }

    public void setRawFile(String rawFile) {
        this.rawFile = rawFile;
    }

    public void setRotateDegree(float rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
