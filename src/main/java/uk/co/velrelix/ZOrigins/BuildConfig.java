package uk.co.velrelix.ZOrigins;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
