package com.renlelix.common;

/** Hand-written stand-in for the data-binding compiler's BR class: one id per binding variable. */
public class BR {
    public static final int _all = 0;
    public static final int splashBackgroundColor = 101;
    public static final int tabBarItemDrawableColorPosition = 102;
    public static final int mainBackgroundColor = 501;
    public static final int mainTextColor = 502;
    // settings screens
    public static final int settingsBackgroundColor = 901;
    // account screens
    public static final int appSettings = 1001;
    public static final int fontsModel = 1002;
    // podcast screens; the radio screens use the same three ids with the same values
    public static final int mainAccentColor = 503;
    // radio screens
    public static final int stationName = 504;
    public static final int players = 505;
    public static final int program = 506;
}
