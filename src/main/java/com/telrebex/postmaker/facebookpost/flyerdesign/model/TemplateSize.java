package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;

public class TemplateSize {


    @FieldSerialization
    @FieldName("color")
    private String color;
    /**
     * height and width are boxed, so they are null when unset. Unboxing them then throws
     * NullPointerException.
     */
    @FieldSerialization
    @FieldName("height")
    private Integer height;
    @FieldSerialization
    @FieldName("image")
    private String image;
    @FieldSerialization
    @FieldName("name")
    private String name;
    /**
     * ratio and showratio are strings. showratio has no setter, so here it can only be read.
     */
    @FieldSerialization
    @FieldName("ratio")
    private String ratio;
    @FieldSerialization
    @FieldName("showratio")
    private String showratio;
    @FieldSerialization
    @FieldName("width")
    private Integer width;


    public String getColor() {
        return color;
    }

    public Integer getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getRatio() {
        return ratio;
    }

    public String getShowratio() {
        return showratio;
    }

    public Integer getWidth() {
        return width;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
