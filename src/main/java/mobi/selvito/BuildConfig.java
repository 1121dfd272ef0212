package mobi.selvito;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "mobi.selvito";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "swedish";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "@string/app_version";
}
