package com.tordeno.dev.bowling;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
