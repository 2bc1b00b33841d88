package com.elrinix.zombiephoto.other;

public class Util {
    // The one font the app ships under assets/
    public static final String FONT_MAIN = "fonts/Roboto-Light.ttf";
}
