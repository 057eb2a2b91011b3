/*
 * Holds a background colour string and an image string; only the image has a setter, so the colour
 * stays null unless something sets it by reflection.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

public class BackgroundSettings {

    private String backgroundColor;
    private String backgroundImage;

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
