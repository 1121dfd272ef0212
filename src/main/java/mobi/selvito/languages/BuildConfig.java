package mobi.selvito.languages;

/**
 * Automatically generated class.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "mobi.teldemex.swedish";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "swedishFlavor";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
