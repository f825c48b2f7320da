package com.oblavo.babyshow.ui.activity.parent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
