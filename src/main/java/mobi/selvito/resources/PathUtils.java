/*
 * Builds the relative path strings shared by the loaders. Pack and locality paths are built from
 * the current product name in app state, and cache paths sit under one fixed cache folder.
 */
package mobi.selvito.resources;

import mobi.selvito.D;

public class PathUtils {

	private static final String PRODUCTS = "products/";
	private static final String DIR_CACHE = "cache";
	private static final String DIR_LOCALITIES = "";
	private static final String DIR_PACKAGES = "";

	public static String getImageCacheDir() {
		return DIR_CACHE + "/images";
	}

	public static String getPacksDir() {
		return DIR_PACKAGES + getProductDir();
	}

	public static String getProductDir() {
		return PRODUCTS + D.getAppState().getProductName() + "/";
	}

	public static String getLocalitiesDir() {
		return DIR_LOCALITIES + getProductDir();
	}

	public static String getCacheDir() {
		return DIR_CACHE;
	}

	/**
	 * Lowercases the language and leaves no trailing slash, so "EN" gives cache/audio/en.
	 */
	public static String getAudioCacheDir(String languageId) {
		return getAudioCacheDir() + languageId.toLowerCase();
	}

	public static String getAudioCacheDir() {
		return getCacheDir() + "/" + "audio/";
	}

	public static String getConfigDir() {
		return "config/";
	}

}
