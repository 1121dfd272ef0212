/*
 * Describes a locality keyed by a string such as "EN_US", derives a lowercase language code from
 * that key, and carries a display name, a spoken-language string, a flag image and flags for
 * default, audio and alphabet separator. Static finders choose a locality from an array or map in
 * falling order of fit: exact key, then language, then the list's default or the first English
 * entry. Equality and hashing ignore the name, so setters that change the key or language change
 * the hash of instances already held in hash-based collections.
 */
package mobi.selvito.domain;

import android.graphics.drawable.BitmapDrawable;

import java.util.Locale;
import java.util.Map;

import mobi.selvito.resources.HasImageLoader;
import mobi.selvito.util.StringUtil;

/**
 * Identifies a locality by a key (usually the language but could be the
 * country).
 */
public class Locality implements HasImage {

	/**
	 * Uses the same three fields as equals (language, key, spoken language), so equal localities
	 * hash alike; the name is not part of identity.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((language == null) ? 0 : language.hashCode());
		result = prime * result
				+ ((localityKey == null) ? 0 : localityKey.hashCode());
		result = prime * result
				+ ((spokenLanguage == null) ? 0 : spokenLanguage.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Locality other = (Locality) obj;
		if (language == null) {
			if (other.language != null)
				return false;
		} else if (!language.equals(other.language))
			return false;
		if (localityKey == null) {
			if (other.localityKey != null)
				return false;
		} else if (!localityKey.equals(other.localityKey))
			return false;
		if (spokenLanguage == null) {
			if (other.spokenLanguage != null)
				return false;
		} else if (!spokenLanguage.equals(other.spokenLanguage))
			return false;
		return true;
	}

	public static final Locality EN_US = new Locality("EN_US", "English",
			"English");

	private String localityKey;
	private String name;
	private String language;
	private String spokenLanguage;

	/**
	 * The language is the key's part before the first underscore, lowercased: "EN_US" gives "en",
	 * and a key with no underscore such as "FR" gives "fr". A null key throws on contains.
	 */
	public Locality(String localityKey, String name, String spokenLanguage) {
		this.localityKey = localityKey;
		this.name = name;
		if (localityKey.contains("_"))
			this.language = localityKey.substring(0, localityKey.indexOf("_"))
					.toLowerCase();
		else
			this.language = localityKey.toLowerCase();
		this.spokenLanguage = spokenLanguage;
	}

	/**
	 * Unlike the three-argument form, the language is given explicitly; it is still lowercased,
	 * and a null language throws.
	 */
	public Locality(String localityKey, String name, String language,
			String spokenLanguage) {
		this.localityKey = localityKey;
		this.name = name;
		this.language = language.toLowerCase();
		this.spokenLanguage = spokenLanguage;
	}

	private HasImageLoader imageLoader = new HasImageLoader(this, null);

	
	public BitmapDrawable getFlag() {
		return imageLoader.get();
	}

	public void loadFlag() {
		imageLoader.load();
	}

	/**
	 * Uses the key as name and spoken language too, so new Locality("DE") has language "de" and
	 * spoken language "DE".
	 */
	public Locality(String key) {
		this(key, key, key);
	}

	public String getId() {
		return localityKey;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Override if there are issues with an TTS lang str
	 */
	public String getSpokenLanguage() {
		// Spoken language is lowercased, or the lowercased key when StringUtil.isNotEmpty rejects
		// it. EN_US gives "english"; new Locality("EN_US", "x", "") would give "en_us".
		return StringUtil.isNotEmpty(spokenLanguage)?spokenLanguage.toLowerCase():getLocalityKey().toLowerCase();
	}

	public String getLocalityKey() {
		return localityKey;
	}

	public String getName() {
		return name;
	}

	public void setLanguageId(String languageId) {
		// Stores the value as given, without the lowercasing the constructors apply, and changes
		// the hash code.
		this.language = languageId;
	}

	public void setLocalityKey(String localityKey) {
		this.localityKey = localityKey;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Locality [localityKey=" + localityKey + ", name=" + name
				+ ", language=" + language + "]";
	}

	public boolean isSame(Locale displayLocality) {
		// Locale.toString joins language and country with an underscore, so Locale.US gives
		// "en_US", which matches the key "EN_US" ignoring case.
		return getId().equalsIgnoreCase(displayLocality.toString());
	}

	public boolean languageNotTranslated() {
		return !languageTranslated(getLanguage());
	}

	
	public static boolean languageTranslated(String lang) {
		return true;
	}

	public String getStringLabelsLanguage() {
		// The key prefix check is case-sensitive, so only keys starting with upper-case "ZH" map
		// to "ZH". Every other key yields its lowercase language.
		return getLocalityKey().startsWith("ZH") ? "ZH" : getLanguage();
	}

	public boolean canUseLocalisedLabels() {
		return languageTranslated(getLanguage());
	}

	private ResourceItem flag;

	public void setFlag(ResourceItem r) {
		this.flag = r;
	}

	@Override
	public ResourceItem getResourceItem() {
		return flag;
	}

	public boolean isAudio() {
		return isAudio;
	}

	public void setAudio(boolean isAudio) {
		this.isAudio = isAudio;
	}

	private boolean isAudio;

	public boolean isEnglish() {
		// Matches on the key prefix, not the language field.
		return getId().toLowerCase().startsWith("en");
	}

	/**
	 * Returns the list's default locality, otherwise the first English one.
	 * 
	 * @param localities
	 */
	public static Locality getLocalityByLangugeRevertToListDefault(
			Locality[] localities) {
		// An entry flagged default wins over any English entry, even one earlier in the array. An
		// empty array, or one with neither, returns null.
		for (Locality locality : localities) {
			if (locality.isDefault())
				return locality;
		}

		for (Locality locality : localities) {
			// Locale.ENGLISH.toString() is "en", so this picks the first entry whose language is
			// "en".
			if (locality.getLanguage().equalsIgnoreCase(Locale.ENGLISH.toString()))
				return locality;
		}

		return null;
	}

	public static Locality getLocalityByKey(String key,
			Map<String, Locality> localityMap) {
		// Scans the values rather than calling get, so the match ignores the map's own keys and
		// case. Which duplicate wins follows the map's iteration order.
		for (Locality locality : localityMap.values()) {
			if (locality.getId().equalsIgnoreCase(key))
				return locality;
		}
		return null;
	}
	
	/**
	 * Search localities for the best possible fit for this locality
	 * 
	 * @param appLocality
	 * @param localities
	 */
	public static Locality getLocalityByLangugeRevertToListDefault(
			String appLocality, Locality[] localities) {
		for (Locality locality : localities) {
			if (locality.getId().equalsIgnoreCase(appLocality))
				return locality;
		}

		// Lets a bare language such as "fr" match a key like "FR_FR", whose language is "fr".
		for (Locality locality : localities) {
			if (locality.getLanguage().equalsIgnoreCase(appLocality))
				return locality;
		}

		return getLocalityByLangugeRevertToListDefault(localities);
	}

	/**
	 * Search localities for the best possible fit for this locality
	 * 
	 * @param appLocality
	 * @param localities
	 */
	public static Locality getLocalityByLangugeRevertToDefault(
			Locale appLocality, Locality[] localities) {
		// Like the String overload, but the language step uses Locale.getLanguage(). With no
		// match, it skips the default flag and goes straight to the first English entry.
		for (Locality locality : localities) {
			if (locality.getId().equalsIgnoreCase(appLocality.toString()))
				return locality;
		}

		for (Locality locality : localities) {
			if (locality.getLanguage().equalsIgnoreCase(
					appLocality.getLanguage()))
				return locality;
		}

		for (Locality locality : localities) {
			if (locality.getLanguage().equalsIgnoreCase(Locale.ENGLISH.toString()))
				return locality;
		}

		return null;
	}

	private String alphabetSeparator;

	public String getAlphabetSeparator() {
		return alphabetSeparator;
	}

	public void setAlphabetSeparator(String alphabetSeparator) {
		this.alphabetSeparator = alphabetSeparator;
	}

	private boolean isDefault;

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isRomanised() {
		// True for keys ending in "_rm" in any case, such as "JA_RM".
		return getId().toLowerCase().endsWith("_rm");
	}

	public boolean isTargetLanguageOneOfABCLanguages() {
		// Case-sensitive comparisons rely on the language being lowercase, as the constructors
		// make it.
		return (language.equals(Locale.ENGLISH.toString())
				|| language.equals(Locale.FRENCH.toString())
				|| language.equals("sv") || language.equals("it")
				|| language.equals("fi") || language.equals("es") || language
					.equals(Locale.GERMAN.toString()));
	}

	public boolean arePackLabelsNotTranslated() {
		// Checks prefixes of the lowercased key, so "SV_SE" and "ru" both match.
		return getId().toLowerCase().startsWith("sv")
				|| getId().toLowerCase().startsWith("no")
				|| getId().toLowerCase().startsWith("da")
				|| getId().toLowerCase().startsWith("pl")
				|| getId().toLowerCase().startsWith("hu")
				|| getId().toLowerCase().startsWith("tr")
				|| getId().toLowerCase().startsWith("th")
				|| getId().toLowerCase().startsWith("el")
				|| getId().toLowerCase().startsWith("nl")
				|| getId().toLowerCase().startsWith("cs")
				|| getId().toLowerCase().startsWith("ru");
	}

}
