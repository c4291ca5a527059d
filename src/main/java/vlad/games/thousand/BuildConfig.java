package vlad.games.thousand;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "vlad.games.thousand";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.75";
    public static final int VERSION_CODE = 48;
}
