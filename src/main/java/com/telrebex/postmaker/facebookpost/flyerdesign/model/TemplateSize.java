/*
 * Gson-mapped description of one template size: a name, a colour, a preview image, a width and
 * height, and two ratio strings.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class TemplateSize {


    @Expose
    @SerializedName("color")
    private String color;
    /**
     * Width and height are boxed Integers that are null when their keys are missing, and unboxing
     * null throws NullPointerException.
     */
    @Expose
    @SerializedName("height")
    private Integer height;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("ratio")
    private String ratio;
    /**
     * showratio has a getter but no setter, so unlike ratio it can only be filled by
     * deserialisation or reflection; neither ratio string is checked against width and height.
     */
    @Expose
    @SerializedName("showratio")
    private String showratio;
    @Expose
    @SerializedName("width")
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
