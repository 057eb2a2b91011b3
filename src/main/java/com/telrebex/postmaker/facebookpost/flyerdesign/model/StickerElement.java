/*
 * Sticker placement data: an angle, a float width and height, an int x and y position, and
 * opacity, order and image as strings. With no setters or constructor, values other than the zero
 * and null defaults come only from reflection.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

public class StickerElement {

    private float angle;
    private float height;

    /**
     * Opacity and order are strings, so any numeric use needs parsing by the caller.
     */
    private String opacity;

    private String order;
    private String stickerImage;

    private float width;

    private int xPos;

    private int yPos;

    public float getAngle() {
        return this.angle;
    }

    public float getHeight() {
        return this.height;
    }

    public String getOpacity() {
        return this.opacity;
    }

    public String getOrder() {
        return this.order;
    }

    public String getStickerImage() {
        return this.stickerImage;
    }

    public float getWidth() {
        return this.width;
    }

    public int getXPos() {
        return this.xPos;
    }

    public int getYPos() {
        return this.yPos;
    }
}
