/*
 * Mutable holder for one text element: its string, font, colour, alpha, size, spacing, width and
 * height, a matrix kept as a String, and int-coded style flags. It has no Gson annotations; values
 * go in one field at a time through setters, each of which assigns its field without any check.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

public class TextLayer
{
    /**
     * Fields are package-private, so classes in the same package can read or write them without
     * the accessors.
     */
    String matrix;
    String text;
    /**
     * The spelling aligment is shared by the field, getAligment and setAligment, so a rename must
     * cover all three.
     */
    int aligment;
    int alpha;
    /**
     * bold, italic and underline are ints rather than booleans, and no value range is enforced
     * here.
     */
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
     * Starts at 0 on every new instance until setVersion is called.
     */
    int version=0;
    /**
     * Named like a constant but is an ordinary per-instance field with its own getter and setter.
     */
    int KEY_POSTER_ID;

    /**
     * Empty constructor: each field keeps its Java default (0, 0.0f or null) except the explicit
     * zeros.
     */
    public TextLayer() {

    }
    /**
     * Declared after the constructor, yet like every field initialiser it is set to 0 before the
     * constructor body runs.
     */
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

    public void setMatrix(String matrix) {
        this.matrix = matrix;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAligment(int aligment) {
        this.aligment = aligment;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public void setKEY_POSTER_ID(int KEY_POSTER_ID) {
        this.KEY_POSTER_ID = KEY_POSTER_ID;
    }

    public void setLetterspacing(float letterspacing) {
        this.letterspacing = letterspacing;
    }

    public void setLinespacing(float linespacing) {
        this.linespacing = linespacing;
    }

    public void setTextsize(int textsize) {
        this.textsize = textsize;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }
}
