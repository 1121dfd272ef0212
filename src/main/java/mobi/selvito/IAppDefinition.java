/*
 * Reads per-app configuration from Android string resources through the Context given by setC, and
 * turns flag strings into booleans with BooleanUtil. D.init creates the concrete subclass by
 * reflection and then calls setC, so every reader depends on that call having happened first. The
 * generic readers treat an empty string or the marker "XX" as unset and fall back to a default
 * supplied by the caller. Three flags catch any exception and report false.
 */
package mobi.selvito;

import android.content.Context;

import mobi.selvito.util.BooleanUtil;
import mobi.selvito.util.StringUtil;

public abstract class IAppDefinition {
	public Context _context;

	public String getAppName() {
		return _context.getResources().getString(R.string.app_name);
	}

	public boolean isAlwaysUnZipResource() {
		// The fixed flags are parsed with getPrimitiveValueFromString and have no "XX" or empty
		// check, unlike getConfigDefaultPropertyBoolean.
		return BooleanUtil.getPrimitiveValueFromString(_context.getResources()
				.getString(R.string.config_always_unzip));
	}

	public boolean isAdultsApp() {
		return BooleanUtil.getPrimitiveValueFromString(_context.getResources()
				.getString(R.string.config_adults_app));
	}

	public boolean has2Languages() {
		return BooleanUtil.getPrimitiveValueFromString(_context.getResources()
				.getString(R.string.has_2_languages));
	}

	public boolean hasOnlyUpperCaseLabels() {
		return BooleanUtil.getPrimitiveValueFromString(_context.getResources()
				.getString(R.string.config_uppercaselabelsonly));
	}

	public boolean isNativeLanguageSilent() {
		return BooleanUtil.getPrimitiveValueFromString(_context.getResources()
				.getString(R.string.native_language_silent));
	}

	public boolean has2LanguagesThatCanBeChanged() {
		// This is true only when both resources parse as true. When has_2_languages is false, the
		// second resource is not read.
		return has2Languages() && canChangeTargetLanguage();
	}

	public boolean canChangeTargetLanguage() {
		return BooleanUtil.getPrimitiveValueFromString(_context.getResources()
				.getString(R.string.target_language_can_change));
	}

	public void setC(Context c) {
		this._context = c;
	}

	/**
	 * Resolves "<package>.MainActivity" by name, so the package mobi.selvito gives
	 * mobi.selvito.MainActivity. A missing class becomes a RuntimeException. The cast is
	 * unchecked, so a class that is not an AbstractMainActivity subtype passes this point.
	 */
	public Class<? extends AbstractMainActivity> getMainActivity() {
		try {
			String className = _context.getPackageName() + ".MainActivity";
			@SuppressWarnings("unchecked")
			Class<? extends AbstractMainActivity> mainActivityClass = (Class<? extends AbstractMainActivity>) Class
					.forName(className);
			return mainActivityClass;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * For example, a resource of "XX" or "" returns defaultValue, and any other string goes
	 * through BooleanUtil.getValueFromString.
	 */
	public boolean getConfigDefaultPropertyBoolean(int key,
			boolean defaultValue) {
		String fromConfig = _context.getResources().getString(key);
		return (isValidConfig(fromConfig)) ? BooleanUtil
				.getValueFromString(fromConfig) : defaultValue;
	}

	private boolean isValidConfig(String fromConfig) {
		return StringUtil.isNotEmpty(fromConfig)
				&& !StringUtil.equals(fromConfig, "XX");
	}

	public String getConfigDefaultPropertyString(int key, String defaultValue) {
		String fromConfig = _context.getResources().getString(key);
		return (isValidConfig(fromConfig)) ? fromConfig : defaultValue;
	}

	/**
	 * Any exception from the lookup or the parsing, such as a missing resource, gives false
	 * instead of propagating.
	 */
	public boolean isProApp() {
		boolean isPro = false;
		try {
			isPro = BooleanUtil.getValueFromString(_context.getResources()
					.getString(R.string.app_ispro));
		} catch (Exception e) {
			// fall back to false
		}
		return isPro;
	}
	
	public boolean isSepareteLanguagePackagesFiles() {
		boolean isSeparate = false;
		try {
			isSeparate = BooleanUtil.getValueFromString(_context.getResources()
					.getString(R.string.config_separateLanguagePackSource));
		} catch (Exception e) {
			// fall back to false
		}
		return isSeparate;

	}	

	public boolean shouldAlphaSortPacks() {
		boolean isAlphaSort = false;
		try {
			isAlphaSort = BooleanUtil.getValueFromString(_context.getResources()
					.getString(R.string.config_alphasortpacks));
		} catch (Exception e) {
			// fall back to false
		}
		return isAlphaSort;

	}	
	
	
}
