/*
 * Models a purchasable pack of cards with its subpacks, purchase state, badge image, label
 * translations and per-language load state. Cards are added as the pack is loaded, and load
 * completion is recorded by setLoadedForCurrentLanguages. Checks such as
 * isLoadedForCardsAndBothLanguages then compare that record with the current settings. Whether a
 * pack is usable depends on its purchase type and on app-wide state reached through D. Labels are
 * looked up in a map keyed by lowercase locality key or language, falling back to the default
 * label.
 */
package mobi.selvito.domain;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.billingv3.SkuDetails;
import mobi.selvito.resources.HasImageLoader;
import mobi.selvito.resources.PackJsonLoader;
import mobi.selvito.settings.Settings;

public class Pack implements HasImage {

	private ResourceItem badge;
	private boolean loaded;
	public PurchaseType purchaseType = PurchaseType.UNAVAILABLE;

	public static final String ALL = "all", ALL_PACKS_PACK = "all_packs_pack";
	public List<Card> cardsList = new ArrayList<Card>();
	Locality[] localitiesNative;
	String label;

	/**
	 * The label is not set here; it stays null until setDefaultLabel is called.
	 */
	public Pack(String id, PurchaseType purchaseType, String desc) {
		this.id = id;
		this.purchaseType = purchaseType;
	}

	private HasImageLoader imageLoader = new HasImageLoader(this, null);
	private CardsModel model = new CardsModel(this);

	private List<Pack> subpacks = new ArrayList<Pack>();
	private String id;

	public static Pack allPacks() {
		Pack alltoolspack = new Pack(ALL_PACKS_PACK, PurchaseType.FREE,
				getAllPacksLabel());
		return alltoolspack;
	}

	private static String getAllPacksLabel() {
		return D.getAppState().getCurrentActivity()
				.getString(R.string.all_packs);
	}

	public boolean isAllPacksPack() {
		return getId().equals(Pack.ALL_PACKS_PACK);
	}

	private Set<String> loadedAudio = new HashSet<String>();

	public boolean isLoadedForLanguage(Locality locality) {
		// The audio setting is read per card. With audio off, or with no cards, the pack counts as
		// loaded for any locality.
		for (Card card : cardsList)
			if (getSettings().isAudio()) {
				if (!card.isAudioLoadedForLanguage(locality))
					return false;
			}
		return true;
	}

	// audio must be loaded for the target language, and for the native one
	// when it is on
	private boolean isLoadedForCurrentLanguages() {
		// Keys in loadedAudio are getSpokenLanguage values. For EN_US with spoken language
		// "English", "english" must have been recorded.
		return (!getSettings().isAudio())
				|| (loadedAudio.contains(getSettings().getTargetLocality()
						.getSpokenLanguage())
						&& ((!getSettings().isLocalityNativeOn()) || (getSettings()
						.isLocalityNativeOn() && loadedAudio.contains(getSettings()
						.getNativeLocality().getSpokenLanguage()))));
	}

	public void setLoadedForCurrentLanguages() {
		// The recorded spoken languages are only ever added, never removed, so switching languages
		// back and forth keeps earlier entries.
		setLoaded(true);
		if (getSettings().isAudio()) {
			loadedAudio.add(getSettings().getTargetLocality()
					.getSpokenLanguage());
			if (getSettings().isLocalityNativeOn()) {
				loadedAudio.add(getSettings().getNativeLocality()
						.getSpokenLanguage());
			}
		}
	}

	public boolean isLoadedForCardsAndBothLanguages() {
		return loaded && isLoadedForCurrentLanguages();
	}

	private Settings getSettings() {
		return D.getSettings();
	}

	/**
	 * Locks on this pack while appending.
	 */
	public synchronized void addCard(Card card) {
		cardsList.add(card);
	}

	public String getId() {
		return id;
	}

	public boolean isActive() {
		// True when any one condition holds. The free check comes first, so free packs never
		// consult purchase state.
		return (this.purchaseType == PurchaseType.FREE) || D.getAppState().isProApp() || D.getAppState().isAdmin() ||
				hasBeenPurchased() || D.getAppState().hasAllPacksBeenPurchased();
	}

	public boolean hasBeenPurchased() {
		// Both lookups are keyed by the pack id.
		return D.getPurchaseDatabase().isPurchasedSuccesfully(getId()) || D.getAppState().isInPurchaseInventory(getId());
	}

	@Override
	public String toString() {
		return getId();
	}

	public Credits getCredits() {
		Credits c = new Credits();
		c.packName = getId();
		for (Card card : cardsList) {
			// Each credit prefixes the card id with " - ", one entry per card in list order.
			c.authors.add(new Credit(card.id + " - ", card.getImageCredit()));
		}
		return c;
	}

	private boolean _alphabetPack, soundPicMatchingPack, wordOnly, kidswordOnly;

	private boolean _noShuffle;

	public void setNoShuffle(boolean noShuffle) {
		this._noShuffle = noShuffle;
	}

	public boolean isNoShuffle() {
		return this._noShuffle;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public BitmapDrawable getBadge(int w, int h) {
		return imageLoader.get(w, h);
	}

	public void loadBadge() {
		imageLoader.load();
	}

	public boolean isLocked() {
		return !isActive();
	}

	public CardsModel getModel() {
		return model;
	}

	public void loadPackDefinitions() {
		// Does nothing once the pack is marked loaded.
		if (!isLoaded()) {
			PackJsonLoader packLoader = new PackJsonLoader(this);
			packLoader.load();
		}
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public List<Pack> getSubpacks() {
		return subpacks;
	}

	public void addSubPack(Pack p) {
		subpacks.add(p);
		// The subpack copies the parent's loaded flag at the time it is added; later changes to
		// the parent do not reach it.
		p.setLoaded(isLoaded());
	}

	public boolean isMultiPack() {
		return subpacks.size() > 0;
	}

	public void initPack() {
		D.IMAGECACHE.recycleifNotMine(this);
	}

	public boolean contains(String wordonEnglish) {
		for (Card c : cardsList) {
			// Linear, case-sensitive match on card id; getCardById returns the first such card, or
			// null.
			if (c.id.equals(wordonEnglish)) {
				return true;
			}
		}
		return false;
	}

	public boolean isAllPacks() {
		// Compares with "all" ignoring case, distinct from the "all_packs_pack" id tested by
		// isAllPacksPack. The static isAll also accepts null, returning false.
		return id.equalsIgnoreCase(Pack.ALL);
	}

	public static boolean isAll(String packId) {
		return Pack.ALL.equalsIgnoreCase(packId);
	}

	public Card getCardById(String cardname) {
		for (Card card : cardsList) {
			if (card.id.equals(cardname)) {
				return card;
			}
		}
		return null;
	}

	public String getPrice() {
		// Returns an empty string when there is no inventory or no SKU details for this id.
		if (D.getAppState().getInventory() != null) {
			SkuDetails getSkuDetails = D.getAppState().getInventory()
					.getSkuDetails(id);
			if (getSkuDetails != null)
				return getSkuDetails.getPrice();
		}
		return "";
	}

	public String getLabelInCurrentLanguage() {
		if (isAllPacksPack()) {
			return getAllPacksLabel();
		} else {
			Locality targetLocality = D.getSettings().getNativeLocality();
			// Tries the full key first. For native locality "FR_CA", it looks up "fr_ca"; if that
			// yields the default label ignoring case, it retries with "fr".
			String labelInTargetLanguage = getLabelInLanguage(
					targetLocality.getLocalityKey(), label);

			if (labelInTargetLanguage.equalsIgnoreCase(label)) {
				labelInTargetLanguage = getLabelInLanguage(
						targetLocality.getLanguage(), label);
			}
			return labelInTargetLanguage;
		}
	}

	public void setDefaultLabel(String label) {
		this.label = label;
	}

	public HasImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(HasImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	private Map<String, String> packTitleTranslations = new HashMap<String, String>();

	public void addPackTitleTranslation(String key, String value) {
		// Keys are lowercased here and at lookup, so "FR_CA" and "fr_ca" share one entry.
		packTitleTranslations.put(key.toLowerCase(), value);
	}

	public String getAppTitleTranslation() {
		if (!D.getAppState().shouldUsePackTitleTranslations())
			return label;
		else
			return getLabelInLanguage(D.getSettings().getNativeLocality()
					.getLanguage(), label);
	}

	private String getLabelInLanguage(String key, String defaultlabel) {
		String translation = packTitleTranslations.get(key.toLowerCase());
		// A found translation is returned lowercased; the default label is returned unchanged.
		return translation != null ? translation.toLowerCase() : defaultlabel;
	}

	public ResourceItem getBadge() {
		return badge;
	}

	public void setBadge(ResourceItem badge) {
		this.badge = badge;
	}

	@Override
	public ResourceItem getResourceItem() {
		return badge;
	}

	public boolean isAlphabetPack() {
		return _alphabetPack;
	}

	public void setAlphabetPack(boolean _alphabetPack) {
		this._alphabetPack = _alphabetPack;
	}

	public boolean isSoundPicMatchingPack() {
		return soundPicMatchingPack;
	}

	public void setSoundPicMatchingPack(boolean soundPicMatchingPack) {
		this.soundPicMatchingPack = soundPicMatchingPack;
	}

	public void setWordOnly(boolean wordOnly) {
		this.wordOnly = wordOnly;
	}

	public boolean isKidswordOnly() {
		return kidswordOnly;
	}

	public void setKidswordOnly(boolean kidswordOnly) {
		this.kidswordOnly = kidswordOnly;
	}

	public boolean isWordOnly() {
		// A kids-word-only pack also counts as word-only.
		return wordOnly || kidswordOnly;
	}

	private boolean numbersPack;

	public boolean isNumbersPack() {
		return numbersPack;
	}

	public void setNumbersPack(boolean numbersPack) {
		this.numbersPack = numbersPack;
	}

}
