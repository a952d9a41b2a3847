/*
 * Stand-in for the TextDrawable library's ColorGenerator (not served by any registry). The app only
 * holds the MATERIAL instance and never asks it for a colour, so this has nothing else.
 */
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator();

    private ColorGenerator() {
    }
}
