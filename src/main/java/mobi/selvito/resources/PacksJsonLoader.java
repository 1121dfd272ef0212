/*
 * Reads the pack catalogue and builds a Pack for each entry, with its purchase type, label, badge
 * and title translations. Each pack is handed to loadPackageToState. After parsing, onLoadFinish
 * stores the target locality in app state when per-language catalogue files are in use.
 */
package mobi.selvito.resources;

import android.util.Log;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.domain.Pack;
import mobi.selvito.domain.PurchaseType;
import mobi.selvito.domain.ResourceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacksJsonLoader extends JsonLoader {

	/**
	 * Only a base name; getPackFilePath adds the optional language suffix and ".json".
	 */
	private static final String _PACKAGES_JSON = "_packages";

	private void handleErrorPack(Pack pack) {
	}

	/**
	 * Any exception from badge loading or registration is caught here, so that pack is skipped but
	 * the loop in parse goes on with the next entry.
	 */
	public void loadPackageToState(Pack pack) {
		try {
			pack.loadBadge();
			D.getAppState().addPack(pack);
		} catch (Exception e) {
			e.printStackTrace();
			handleErrorPack(pack);
		}
	}

	/**
	 * Called by genericload after parse succeeds.
	 */
	protected void onLoadFinish() {
		if (D.getAppDefinition().isSepareteLanguagePackagesFiles()) {
			System.out.println("PacksJsonLoader:onLoadFinish "+D.getSettings().getTargetLocality());
			D.getAppState().setLocalityForPacks(
					D.getSettings().getTargetLocality());
		}
	}

	public void load() {
		super.load();
	}

	@Override
	ResourceItem getFilePath() {
		return new ResourceItem(getPackFilePath(),
				"https://assets.example/" + getPackFilePath());
	}

	/**
	 * Language "EN" gives the packs directory plus "_packages_en.json"; otherwise it gives
	 * "_packages.json".
	 */
	private String getPackFilePath() {
		if (D.getAppDefinition().isSepareteLanguagePackagesFiles()) {
			String suffix = D.getSettings().getTargetLocality().getLanguage()
					.toLowerCase();
			System.out.println("_PACKAGES_JSON " + _PACKAGES_JSON + "_" + suffix);
			return PathUtils.getPacksDir() + _PACKAGES_JSON + "_" + suffix
					+ ".json";
		} else {
			return PathUtils.getPacksDir() + _PACKAGES_JSON + ".json";
		}
	}

	@Override
	protected void parse(JSONObject obj) {
		try {
			JSONArray jsonArray = obj.getJSONArray("packages");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject item = jsonArray.getJSONObject(i);

				String id = item.getString("id");
				Log.d(Constants.TAG, "loading pack " + id);
				Pack pack = new Pack(id, getPurchaseType(item
						.getString("purchaseType")), null);

				pack.setDefaultLabel(item.getString("label"));

				pack.setBadge(new ResourceItem(item.getString("imagePath"),
						item.getString("imageUrl")));

				loadPackTitleTranslations(item, pack);

				// Title translations are attached before registration, so a pack in state already
				// has all of them.
				loadPackageToState(pack);
				Log.d(Constants.TAG, "End loading pack " + pack.getId());
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private void loadPackTitleTranslations(JSONObject item, Pack pack)
			throws JSONException {
		JSONArray jsonArray2 = item.getJSONArray("translations");
		for (int j = 0; j < jsonArray2.length(); j++) {
			JSONObject tr = jsonArray2.getJSONObject(j);
			pack.addPackTitleTranslation(tr.getString("language"),
					tr.getString("translation"));
		}
	}

	/**
	 * valueOf throws IllegalArgumentException for an unknown name. That is not a JSONException, so
	 * it bypasses parse's catch and is wrapped by genericload's generic handler.
	 */
	private PurchaseType getPurchaseType(String nextLine) {
		return PurchaseType.valueOf(nextLine);
	}
}
