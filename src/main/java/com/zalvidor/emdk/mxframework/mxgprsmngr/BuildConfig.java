package com.zalvidor.emdk.mxframework.mxgprsmngr;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
