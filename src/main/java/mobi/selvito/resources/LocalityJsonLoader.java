/*
 * Reads the localities list for the current product and turns each entry into a Locality. Each
 * entry is registered through loadToState, which a subclass can redirect to another list.
 */
package mobi.selvito.resources;

import mobi.selvito.D;
import mobi.selvito.domain.Locality;
import mobi.selvito.domain.ResourceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalityJsonLoader extends JsonLoader {

	/**
	 * The same relative path is used for the local file and is appended to the remote address.
	 */
	private static final String _LOCALITIES_JSON = "_localities.json";

	@Override
	ResourceItem getFilePath() {
		return new ResourceItem(PathUtils.getLocalitiesDir()
				+ _LOCALITIES_JSON, "https://assets.example/"
				+ PathUtils.getLocalitiesDir() + _LOCALITIES_JSON);
	}

	protected void loadToState(Locality l) {
		D.getAppState().addLocality(l);
	}

	@Override
	protected void parse(JSONObject obj) {
		// Every key read below is required. A missing one throws, which is wrapped and ends the
		// loop, but localities registered before it stay in app state.
		try {
			JSONArray jsonArray = obj.getJSONArray("localities");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject item = jsonArray.getJSONObject(i);

				Locality l = new Locality(clean(item.getString("id")),
						clean(item.getString("label")),
						clean(item.getString("language")),
						clean(item.getString("audio_language")));

				l.setFlag(new ResourceItem(item.getString("imagePath"), item
						.getString("imageUrl")));

				// Boolean.valueOf gives true only for "true" in any letter case; any other text
				// gives false.
				l.setAudio(Boolean.valueOf(item.getString("audioAvailable")));
				l.setDefault(Boolean.valueOf(item.getString("isdefault")));

				l.setAlphabetSeparator(item.getString("alphabet_separator"));

				// Creates the audio cache folder for the spoken language before registering. For
				// example, "EN" gives cache/audio/en.
				D.getDeviceResourceOperator().makeDirectory(
						PathUtils.getAudioCacheDir(l.getSpokenLanguage()));
				l.loadFlag();
				loadToState(l);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void load() {
		if (!(this instanceof LocalityNativeJsonLoader)) {
		}
		super.load();
	}
}
