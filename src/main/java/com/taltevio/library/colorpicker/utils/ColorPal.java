/*
 * Pairs an unchangeable colour with a checked flag that can change. Nothing here keeps other
 * swatches' flags in step, so a caller that wants a single checked swatch must clear the rest
 * itself.
 */
package com.taltevio.library.colorpicker.utils;

/**
 * One palette swatch: its ARGB color and whether it is marked as checked.
 */
public class ColorPal {

    private final int color;
    private boolean check;

    public ColorPal(int color, boolean check) {
        this.color = color;
        this.check = check;
    }

    public int getColor() {
        return color;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
