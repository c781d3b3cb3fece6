package com.renlelix.common;

/** Hand-written stand-in for the data-binding compiler's BR class: one id per binding variable. */
public class BR {
    public static final int _all = 0;
    public static final int splashBackgroundColor = 101;
    public static final int tabBarItemDrawableColorPosition = 102;
}
