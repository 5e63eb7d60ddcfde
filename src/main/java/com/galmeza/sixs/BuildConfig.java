package com.galmeza.sixs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
