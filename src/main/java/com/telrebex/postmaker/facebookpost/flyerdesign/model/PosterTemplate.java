/*
 * Plain mutable record of one poster's settings: identifiers, background and sample image paths,
 * overlay values, draft and order numbers, and display and save sizes. It has no Gson annotations
 * and no logic. Every field is package-private with a getter and setter, so classes in this
 * package can also write the fields directly.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

public class PosterTemplate {

    String bgImage;
    int draft;
    int id;
    /**
     * Stored as an int rather than a boolean; the class sets no range, so readers must decide how
     * to treat values they don't expect.
     */
    int isOverlay;
    int order;
    String overlayNo;
    String posterId;
    /**
     * savewidth and saveheight are a pair separate from width and height; nothing here keeps the
     * two pairs in step or checks that any size is positive.
     */
    int saveheight;
    int savewidth;
    /**
     * Explicitly 0, which matches the int default, so a fresh instance reads 0 for ads just like
     * every other int field.
     */
    int ads = 0;
    int overlayopacity;
    String sampleiImage;
    int width;
    int height;
    String imagepath;
    public int getAds() {
        return ads;
    }

    public String getBgImage() {
        return bgImage;
    }

    public int getDraft() {
        return draft;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getImagepath() {
        return imagepath;
    }

    public int getIsOverlay() {
        return isOverlay;
    }

    public int getOrder() {
        return order;
    }

    public String getOverlayNo() {
        return overlayNo;
    }

    public int getOverlayopacity() {
        return overlayopacity;
    }

    public String getPosterId() {
        return posterId;
    }

    public String getSampleiImage() {
        return sampleiImage;
    }

    public int getSaveheight() {
        return saveheight;
    }

    public int getSavewidth() {
        return savewidth;
    }

    public int getWidth() {
        return width;
    }

    public void setAds(int ads) {
        this.ads = ads;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public void setIsOverlay(int isOverlay) {
        this.isOverlay = isOverlay;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOverlayNo(String overlayNo) {
        this.overlayNo = overlayNo;
    }

    public void setOverlayopacity(int overlayopacity) {
        this.overlayopacity = overlayopacity;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public void setSampleiImage(String sampleiImage) {
        this.sampleiImage = sampleiImage;
    }

    public void setSaveheight(int saveheight) {
        this.saveheight = saveheight;
    }

    public void setSavewidth(int savewidth) {
        this.savewidth = savewidth;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
