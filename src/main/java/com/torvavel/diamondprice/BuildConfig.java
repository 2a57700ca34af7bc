package com.torvavel.diamondprice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
