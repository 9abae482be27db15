package com.syletia.zombieblitz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
