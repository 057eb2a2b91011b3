package com.telrebex.postmaker.facebookpost.flyerdesign.model;

/**
 * Plain holder for one text layer's settings. Fields are package-private, so classes in this
 * package can read and write them without the accessors.
 */
public class TextLayer
{
    /**
     * Kept as a String. Nothing here parses or checks it, so whatever is stored is returned as is.
     */
    String matrix;
    String text;
    /**
     * Style flags such as bold, italic and underline are ints, not booleans, and all start at 0
     * until a setter runs.
     */
    int aligment;
    int alpha;
    int bold;
    int color;
    String font;
    int height;
    int width;
    int id;
    int italic;
    float letterspacing;
    float linespacing;
    int textsize;
    int underline;
    /**
     * Starts at 0, as do isShow and isLock, so a layer built with the no-argument constructor
     * reports 0 for them until set.
     */
    int version=0;
    int KEY_POSTER_ID;

    public TextLayer() {

    }
    int isShow=0;
    int isLock=0;

    public int getAligment() {
        return this.aligment;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public int getBold() {
        return this.bold;
    }

    public int getColor() {
        return this.color;
    }

    public String getFont() {
        return this.font;
    }

    public int getHeight() {
        return this.height;
    }

    public int getId() {
        return this.id;
    }

    public int getIsLock() {
        return this.isLock;
    }

    public int getIsShow() {
        return this.isShow;
    }

    public int getItalic() {
        return this.italic;
    }

    public int getKEY_POSTER_ID() {
        return this.KEY_POSTER_ID;
    }

    public float getLetterspacing() {
        return this.letterspacing;
    }

    public float getLinespacing() {
        return this.linespacing;
    }

    public String getMatrix() {
        return this.matrix;
    }

    public String getText() {
        return this.text;
    }

    public int getTextsize() {
        return this.textsize;
    }

    public int getUnderline() {
        return this.underline;
    }

    public int getVersion() {
        return this.version;
    }

    public int getWidth() {
        return this.width;
    }

    public void setMatrix(String matrix2) {
        this.matrix = matrix2;
    }

    public void setText(String text2) {
        this.text = text2;
    }

    public void setAligment(int aligment2) {
        this.aligment = aligment2;
    }

    public void setAlpha(int alpha2) {
        this.alpha = alpha2;
    }

    public void setBold(int bold2) {
        this.bold = bold2;
    }

    public void setColor(int color2) {
        this.color = color2;
    }

    public void setFont(String font2) {
        this.font = font2;
    }

    public void setHeight(int height2) {
        this.height = height2;
    }

    public void setId(int id2) {
        this.id = id2;
    }

    public void setItalic(int italic2) {
        this.italic = italic2;
    }

    public void setKEY_POSTER_ID(int KEY_POSTER_ID2) {
        this.KEY_POSTER_ID = KEY_POSTER_ID2;
    }

    public void setLetterspacing(float letterspacing2) {
        this.letterspacing = letterspacing2;
    }

    public void setLinespacing(float linespacing2) {
        this.linespacing = linespacing2;
    }

    public void setTextsize(int textsize2) {
        this.textsize = textsize2;
    }

    public void setUnderline(int underline2) {
        this.underline = underline2;
    }

    public void setVersion(int version2) {
        this.version = version2;
    }

    public void setWidth(int width2) {
        this.width = width2;
    }

    public void setIsShow(int isShow2) {
        this.isShow = isShow2;
    }

    public void setIsLock(int isLock2) {
        this.isLock = isLock2;
    }
}
