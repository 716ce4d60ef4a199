package com.velravik.ipc;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
