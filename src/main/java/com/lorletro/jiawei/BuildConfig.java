package com.lorletro.jiawei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
