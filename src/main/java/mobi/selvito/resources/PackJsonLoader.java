/*
 * Fills one given Pack with its config flags and cards from that pack's JSON file. The file name
 * depends on the separate-language-files setting and the target locality. Each card translation
 * looks up its language among the localities in app state, so it depends on what was registered
 * there beforehand.
 */
package mobi.selvito.resources;

import mobi.selvito.D;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.LocalisedEntry;
import mobi.selvito.domain.Pack;
import mobi.selvito.domain.ResourceItem;
import mobi.selvito.util.BooleanUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackJsonLoader extends JsonLoader {

	/**
	 * The pack passed in is changed in place by parse; nothing new is created.
	 */
	private Pack _pack;

	public PackJsonLoader(Pack pack) {
		_pack = pack;
	}

	@Override
	ResourceItem getFilePath() {
		return new ResourceItem(getPackFilePath(),
				"https://assets.example/" + getPackFilePath());
	}

	/**
	 * For pack id "fruits" and language "DE", this gives the packs directory plus
	 * "fruits_de.json"; without separate files it gives "fruits.json".
	 */
	private String getPackFilePath() {
		if (D.getAppDefinition().isSepareteLanguagePackagesFiles()) {
			String suffix = D.getSettings().getTargetLocality().getLanguage()
					.toLowerCase();
			System.out.println("load pack with "+_pack.getId() + "_" + suffix);
			return PathUtils.getPacksDir() + _pack.getId() + "_" + suffix
					+ ".json";
		} else {
			return PathUtils.getPacksDir() + _pack.getId() + ".json";
		}
	}

	private void parseConfigs(String string) {
		_pack.setNoShuffle(BooleanUtil.getValueFromString(string));
	}

	@Override
	protected void parse(JSONObject obj) {
		try {
			// All six pack-level cfg keys are required. Any missing key throws before a single
			// card is read.
			parseConfigs(obj.getString("cfg-noshuffle"));

			_pack.setAlphabetPack(BooleanUtil.getValueFromString(obj
					.getString("cfg-isalphabet")));

			_pack.setNumbersPack(BooleanUtil.getValueFromString(obj
					.getString("cfg-numberspack")));

			_pack.setSoundPicMatchingPack(BooleanUtil.getValueFromString(obj
					.getString("cfg-sound-pic-matching")));
			_pack.setWordOnly(BooleanUtil.getValueFromString(obj
					.getString("cfg-wordonly")));
			_pack.setKidswordOnly(BooleanUtil.getValueFromString(obj
					.getString("cfg-kidswordonly")));

			JSONArray jsonArray = obj.getJSONArray("cards");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject item = jsonArray.getJSONObject(i);

				Card _card = new Card(item.getString("id"), _pack);
				// Optional per card: a missing or unreadable cfg-between_char leaves the card's
				// default.
				try {
					_card.setBetweenLetter(BooleanUtil
							.getValueFromString(item.getString("cfg-between_char")));
				} catch (Exception e) {
				}
				try {
					_card.setPhotocredit(item.getString("photocredit"));
				} catch (JSONException e) {
					// A missing photocredit becomes "unknown" rather than failing the pack.
					_card.setPhotocredit("unknown");
				}
				populateTranslations(item, _card);
				_pack.addCard(_card);
				// This runs after addCard, so if imagePath or imageUrl is missing, the card is
				// already in the pack when the exception ends parsing.
				_card.setImage(new ResourceItem(item.getString("imagePath"),
						item.getString("imageUrl")));
			}

		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each translation requires language, translation, audioPath and audioUrl. Only
	 * alphabetCharacterTranslation may be absent.
	 */
	private void populateTranslations(JSONObject parent, Card _card)
			throws JSONException {
		JSONArray jsonArray = parent.getJSONArray("translations");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);

			LocalisedEntry entry = new LocalisedEntry(D.getAppState()
					.getLocalityByKey(item.getString("language")),
					item.getString("translation"));
			entry.setAudio(new ResourceItem(item.getString("audioPath"), item
					.getString("audioUrl")));
			try {
				entry.setAlphabetCharacter(item
						.getString("alphabetCharacterTranslation"));
			} catch (Exception e) {
				// alphabet character is optional
			}
			_card.addTranslation(entry);
		}
	}

}
