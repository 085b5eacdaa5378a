package com.talvitec.baozi.android;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
