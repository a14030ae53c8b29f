package velrolix.tsis.appupdater;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
