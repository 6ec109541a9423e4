/*
 * Named colors stored as packed ARGB ints, with the top byte as alpha. Every entry starts with
 * alpha 0xff, so it is opaque, except TRANSPARENT. DarkSeekBar uses BLACK as the dark end of its
 * gradient.
 */
package com.taltevio.library.colorpicker.utils;

public abstract class Palette {

    public static int RED = 0xfff44336;
    public static int PINK = 0xffe91e63;
    public static int PURPLE = 0xff9c27b0;
    public static int DEEPPURPLE = 0xff673ab7;
    public static int INDIGO = 0xff3f51b5;
    public static int BLUE = 0xff2196f3;
    public static int LIGHTBLUE = 0xff03a9f4;
    public static int CYAN = 0xff00bcd4;
    public static int TEAL = 0xff009688;
    public static int GREEN = 0xff4CAF50;
    public static int LIGHTGREEN = 0xff8bc34a;
    public static int LIME = 0xffcddc39;
    public static int YELLOW = 0xffffeb3b;
    public static int AMBER = 0xffffc107;
    public static int ORANGE = 0xffff9800;
    public static int DEEPORANGE = 0xffff5722;
    public static int BROWN = 0xff795548;
    public static int GREY = 0xff9e9e9e;
    public static int BLUEGRAY = 0xff607d8b;
    public static int BLACK = 0xff000000;
    public static int WHITE = 0xffffffff;
    /**
     * Alpha byte 00 makes this fully clear, and its color bytes are zero as well.
     */
    public static int TRANSPARENT = 0x00000000;

}
