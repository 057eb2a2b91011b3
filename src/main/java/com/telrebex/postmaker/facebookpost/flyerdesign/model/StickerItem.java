/*
 * Mutable record of one sticker on a poster: the owning poster id, a file path, an in-memory
 * Bitmap, alpha, size, lock and show flags, and a matrix kept as a String.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import android.graphics.Bitmap;

public class StickerItem {

    /**
     * Capitalised field name; setPosterId writes it without this because the parameter name
     * differs in case.
     */
    int PosterId;


    String filepath;
    int id;
    /**
     * The explicit 0 matches the int default; the class sets no range for these flags.
     */
    int isLock = 0;
    int isShow = 0;
    /**
     * Holds a reference to the Bitmap, not a copy, so recycling that Bitmap elsewhere also affects
     * this item.
     */
    Bitmap sticker;
    int alpha;
    int width;
    int height;
    /**
     * No format is enforced on this string; parsing it is up to the reader.
     */
    String matrix;

    public int getAlpha() {
        return alpha;
    }

    public String getFilepath() {
        return filepath;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getIsLock() {
        return isLock;
    }

    public int getIsShow() {
        return isShow;
    }

    public String getMatrix() {
        return matrix;
    }

    public int getPosterId() {
        return PosterId;
    }

    public Bitmap getSticker() {
        return sticker;
    }

    public int getWidth() {
        return width;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setMatrix(String matrix) {
        this.matrix = matrix;
    }

    public void setPosterId(int posterId) {
        PosterId = posterId;
    }

    public void setSticker(Bitmap sticker) {
        this.sticker = sticker;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
