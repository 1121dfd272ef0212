/*
 * Parses the same locality format as its parent, but from the native localities file.
 */
package mobi.selvito.resources;

import mobi.selvito.D;
import mobi.selvito.domain.Locality;
import mobi.selvito.domain.ResourceItem;

public class LocalityNativeJsonLoader extends LocalityJsonLoader {

	private static final String _LOCALITIES_NATIVE_JSON = "_localities_native.json";

	@Override
	ResourceItem getFilePath() {
		return new ResourceItem(PathUtils.getLocalitiesDir()
				+ _LOCALITIES_NATIVE_JSON, "https://assets.example/"
				+ PathUtils.getLocalitiesDir() + _LOCALITIES_NATIVE_JSON);
	}
	/**
	 * Sends each parsed locality to the native list instead of the main one.
	 */
	@Override
	protected void loadToState(Locality l) {
		D.getAppState().addNativeLocality(l);
	}
}
