package com.galdeza.shockwave.music;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
