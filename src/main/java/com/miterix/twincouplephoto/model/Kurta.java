/*
 * Holds one mutable string identifier, given at construction and read or replaced through its
 * getter and setter.
 */
package com.miterix.twincouplephoto.model;

public class Kurta {

    String drawableId;

    public Kurta(String drawableId) {
        this.drawableId = drawableId;
    }

    public String getDrawable() {
        return drawableId;
    }

    public void setDrawable(String drawableId) {
        this.drawableId = drawableId;
    }
}
