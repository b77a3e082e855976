/*
 * Holds one rendered PDF page bitmap with open and selected flags for the UI; nothing here loads,
 * persists or recycles the bitmap.
 */
package com.telmetia.translator.bean;

import android.graphics.Bitmap;

/**
 * 功能说明：pdf页bean
 */
public class PDFBean  {
    /**
     * Read and written through getBitmap and setBitmap.
     */
    public Bitmap mBitmap;//界面
    public  boolean open;//是否翻开
    public boolean select;//是否选中

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isSelect() {
        return select;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
