/*
 * Splits a colon-separated list into entries and passes each to the callback as a two-letter
 * language code and its text.
 */
package mobi.selvito.util;

import android.util.Log;

import java.util.StringTokenizer;

import mobi.selvito.Constants;

public class TranslationsParser {
	public interface TranslationCallBack {

		void onTranslate(String lang, String translation);

	}

	public void populateTranslations(String translations, String id, TranslationCallBack tc) {
		StringTokenizer st;

		String token = null;
		try {
			translations = clean(translations);
			st = new StringTokenizer(translations, ":");
			while (st.hasMoreElements())
				try {
					token = st.nextToken();
					// The character at index 2 is skipped: "en_dog:fr_chien" gives ("en","dog")
					// and ("fr","chien"); entries under three characters throw, are logged, and
					// parsing continues.
					String lang = token.substring(0, 2);
					String val = token.substring(3, (token).length());
					tc.onTranslate(lang, val);

				} catch (Exception ex) {
					Log.d(Constants.TAG, "problem loading translation " + token + " for " + id);
				}

		} catch (Exception ex) {
			Log.d(Constants.TAG, "problem loading translations " + translations + " for " + id);

		}
	}

	protected String clean(String translations) {
		return translations.trim();
	}
}
