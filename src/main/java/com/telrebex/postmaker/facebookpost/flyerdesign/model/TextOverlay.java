/*
 * Mutable state for one text layer: text and font, Typeface, alignment, colour, alpha, blur, size,
 * letter and line spacing, a background type with an optional Drawable, an underline flag, a
 * transform matrix as a float array, and new and delete flags. Every field has a getter and
 * setter, and no method checks or links values, so callers must keep them consistent.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;

public class TextOverlay {


    int alpha;
    int color;

    String fontname;
    /**
     * Capitalised field name; setId writes it without this because the parameter name differs in
     * case.
     */
    int Id;
    float latterSpacing;
    /**
     * getMatrixarray and setMatrixarray pass the array reference itself, so writing into the
     * returned array changes this overlay's matrix.
     */
    float[] matrixarray;
    float linespacing;
    String text;
    Typeface typeface;
    Layout.Alignment alignment;
    Drawable drawable;
    /**
     * The explicit zero and false initialisers match Java's defaults; alignment, typeface,
     * drawable and text start null, so readers must null-check them.
     */
    float textsize = 0;
    int type_bg = 0;
    int blur = 0;
    boolean isunderLine = false;
    /**
     * isNew and isDelete default to false; besides direct package access, setNew and setDelete are
     * the only ways to change them.
     */
    boolean isNew;

    boolean isDelete;


    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getBlur() {
        return blur;
    }

    public int getColor() {
        return color;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getFontname() {
        return fontname;
    }

    public int getId() {
        return Id;
    }

    public float getLatterSpacing() {
        return latterSpacing;
    }

    public float getLinespacing() {
        return linespacing;
    }

    public float[] getMatrixarray() {
        return matrixarray;
    }

    public String getText() {
        return text;
    }

    public float getTextsize() {
        return textsize;
    }

    public int getType_bg() {
        return type_bg;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public boolean isIsunderLine() {
        return isunderLine;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setFontname(String fontname) {
        this.fontname = fontname;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setIsunderLine(boolean isunderLine) {
        this.isunderLine = isunderLine;
    }

    public void setLatterSpacing(float latterSpacing) {
        this.latterSpacing = latterSpacing;
    }

    public void setLinespacing(float linespacing) {
        this.linespacing = linespacing;
    }

    public void setMatrixarray(float[] matrixarray) {
        this.matrixarray = matrixarray;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextsize(float textsize) {
        this.textsize = textsize;
    }

    public void setType_bg(int type_bg) {
        this.type_bg = type_bg;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
