/*
 * Holds session-wide app state: a pack registry keyed by id, target and native localities loaded
 * lazily from JSON, the current and neighbouring packs, game models by name, and purchase
 * inventory and flags. Locality getters call the load methods first, and these run their loader
 * only while the matching map is empty. Pack queries copy the registry into a new list on each
 * call, so index access and sorting work on snapshots in insertion order. getSortedPacks defines
 * the ordering that getSortedPackAtIndex indexes into.
 */
package mobi.selvito;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import mobi.selvito.activity.BaseActivity;
import mobi.selvito.aphabet.AbstractGameModel;
import mobi.selvito.billingv3.Inventory;
import mobi.selvito.billingv3.Purchase;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.CardsModel;
import mobi.selvito.domain.Credit;
import mobi.selvito.domain.Locality;
import mobi.selvito.domain.Pack;
import mobi.selvito.domain.PackMode;
import mobi.selvito.resources.LocalityJsonLoader;
import mobi.selvito.resources.LocalityNativeJsonLoader;

public class AppState {
	private BaseActivity currentActivity;
	/**
	 * Null until setPackMode is called; null counts as not being in all-packs mode.
	 */
	PackMode packmode;
	/**
	 * LinkedHashMaps keyed by locality id keep insertion order for the array getters; a duplicate
	 * id replaces the earlier entry.
	 */
	private Map<String, Locality> targetLocalities = new LinkedHashMap<String, Locality>();
	private Map<String, Locality> nativelocalities = new LinkedHashMap<String, Locality>();

	/**
	 * Keyed by pack id, so addPack replaces any pack with the same id; insertion order is what
	 * getPacks and getPackAtIndex expose.
	 */
	public Map<String, Pack> packages = new LinkedHashMap<String, Pack>();
	private Pack previousPack;
	private Pack nextPack;
	private boolean isAdmin = false;
	private int packagesVersion;
	private Map<String, AbstractGameModel<?>> gameModels = new HashMap<String, AbstractGameModel<?>>();
	private boolean dontLoadPropertiesFilesFromRemote;
	private AppMode mode;

	private String debugCurrentlyPurchasingPack;
	boolean hasRestoredTransactionsInThisSession;
	Inventory inventory;
	private Set<Pack> playedPacks = new HashSet<Pack>();

	String allPacksPrice;

	private Locality localityForPacks;

	public AppMode getMode() {
		// Falls back to LEARN, so this never returns null, even after setMode(null).
		if (mode == null) {
			mode = AppMode.LEARN;
		}
		return mode;
	}

	public boolean isRomanisedVersionAvailable(Locality languageId) {
		return getRomanisedLanguage(languageId) != null;
	}

	/**
	 * Looks for an id equal to this id plus "_rm", ignoring case, first among target localities
	 * and then native ones; e.g. DE finds de_rm. It does not trigger loading, so it sees only
	 * localities already loaded, and it returns null when none match.
	 */
	public Locality getRomanisedLanguage(Locality languageId) {
		Locality result = null;
		for (Locality l : targetLocalities.values()) {
			if (l.getId().toLowerCase().equals(languageId.getId().toLowerCase() + "_rm")) {
				return l;
			}
		}
		for (Locality l : nativelocalities.values()) {
			if (l.getId().toLowerCase().equals(languageId.getId().toLowerCase() + "_rm")) {
				return l;
			}
		}
		return result;
	}

	public void setMode(final AppMode mode) {
		this.mode = mode;
	}

	public BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public Pack getCurrentPack() {
		// Resolved by id on every call, so a removed or reloaded pack shows immediately; null when
		// no id is set or no pack matches.
		return getPackage(currentPackageId);
	}

	public int getPackagesVersion() {
		return packagesVersion;
	}

	public Pack[] getSortedPacks() {
		Collection<Pack> packs = getPacks();
		if (packs.isEmpty()) {
			// A restart is requested, but this call still carries on and returns an empty array.
			D.getNavigator().startAppAgain();
		}
		ArrayList<Pack> values = new ArrayList<Pack>(packs);
		// Orders the all-packs pack first, then active packs, then inactive ones, each group by
		// id; e.g. inactive b, active c and all-packs a sort to a, c, b.
		Collections.sort(values, new Comparator<Pack>() {
			@Override
			public int compare(final Pack p1, final Pack p2) {
				int result = -1;
				if (p1.isAllPacksPack()) {
					result = -1;
				} else if (p2.isAllPacksPack()) {
					result = 1;
				} else {
					if (p1.isActive() && p2.isActive()) {
						result = sort(p1, p2);
					} else if (!p1.isActive()) {
						if (p2.isActive()) {
							result = 1;
						} else {
							result = sort(p1, p2);
						}
					} else {
						result = -1;
					}
				}
				return result;
			}

			private int sort(final Pack p1, final Pack p2) {
				int result;
				// Uses String compareTo, so ids sort lexicographically; e.g. pack10 comes before
				// pack2.
				result = p1.getId().compareTo(p2.getId());
				return result;
			}
		});
		return values.toArray(new Pack[packs.size()]);
	}

	public Pack getPackage(final String packageId) {
		// Linear scan over a snapshot; returns null when the id is not found.
		for (Pack pack : getPacks()) {
			if (pack.getId().equals(packageId)) {
				return pack;
			}
		}
		return null;
	}

	public List<Pack> getPacks() {
		// A new list on each call, so callers can modify it without touching the registry.
		List<Pack> result = new ArrayList<Pack>();
		result.addAll(packages.values());
		return result;
	}

	public void addPack(final Pack pack) {
		System.out.println("addPack " + D.getSettings().getTargetLocality());
		packages.put(pack.getId(), pack);
	}

	public void removePack(final Pack pack) {
		packages.remove(pack.getId());
	}

	public void setCurrentActivity(final BaseActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	private String currentPackageId;

	public void setCurrentPackageId(String currentPackageId) {
		this.currentPackageId = currentPackageId;
	}

	public void setPreviousPack(final Pack pack) {
		this.previousPack = pack;
	}

	public void setNextPack(final Pack pack) {
		this.nextPack = pack;
	}

	public Pack getPreviousPack() {
		return this.previousPack;
	}

	public Pack getNextPack() {
		return this.nextPack;
	}

	public void setPackagesVersion(final int packagesVersion) {
		this.packagesVersion = packagesVersion;
	}

	public void loadTargetLocalities() {
		// Runs the loader only while the map is empty, so a load that adds nothing is repeated on
		// the next call.
		if (targetLocalities.isEmpty()) {
			new LocalityJsonLoader().load();
		}
	}

	public void loadNativeLocalities() {
		// Native localities load only when the app definition has two languages; otherwise the map
		// stays empty.
		if (nativelocalities.isEmpty() && D.getAppDefinition().has2Languages()) {
			new LocalityNativeJsonLoader().load();
		}
	}

	public Locality getLocalityByKey(String key) {
		// Loads both maps first; a target locality wins over a native one for the same key.
		D.getAppState().loadTargetLocalities();
		D.getAppState().loadNativeLocalities();
		Locality localityByKey = Locality.getLocalityByKey(key, targetLocalities);
		if (localityByKey == null) {
			localityByKey = Locality.getLocalityByKey(key, nativelocalities);
		}
		return localityByKey;
	}

	public void addLocality(Locality l) {
		this.targetLocalities.put(l.getId(), l);
	}

	public void addNativeLocality(Locality l) {
		this.nativelocalities.put(l.getId(), l);
	}

	public Locality[] getTargetLocalities() {
		D.getAppState().loadTargetLocalities();
		return this.targetLocalities.values().toArray(new Locality[targetLocalities.size()]);
	}

	public Locality[] getNativeLocalities() {
		D.getAppState().loadNativeLocalities();
		return this.nativelocalities.values().toArray(new Locality[nativelocalities.size()]);
	}

	public CardsModel getCardsModelFromCurrentPack() {
		return getCurrentPack() != null ? getCurrentPack().getModel() : null;
	}

	public boolean isCurrentPackSelected() {
		return getCurrentPack() != null;
	}

	public boolean isCurrentPackLoaded() {
		// A pack counts as loaded when it is selected and its card list has at least one card.
		return isCurrentPackSelected() && getCurrentPack().cardsList.size() > 0;
	}

	public boolean packExists(String id) {
		return getPackage(id) != null;
	}

	public boolean isInternetConnectionAvailable() {
		// Requires setCurrentActivity to have been called; returns false when there is no active
		// network or it is not connected.
		ConnectivityManager cm = (ConnectivityManager) getCurrentActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isConnected());
	}

	public Credit[] getCredits() {
		List<Credit> result = new ArrayList<Credit>();
		// Only active packs contribute; each adds a heading credit with its label and an empty
		// second value, followed by its authors.
		for (Pack p : getPacks()) {
			if (p.isActive()) {
				if (!p.isLoaded()) {
					loadPackCredits(result, p);
				} else {
					appPackCreditsToList(result, p);
				}
			}
		}
		return result.toArray(new Credit[result.size()]);

	}

	private void loadPackCredits(List<Credit> result, Pack p) {
		// Loads the definitions so that getCredits has authors to read.
		p.loadPackDefinitions();
		appPackCreditsToList(result, p);
	}

	private void appPackCreditsToList(List<Credit> result, Pack p) {
		result.add(new Credit(p.getLabelInCurrentLanguage(), ""));
		List<Credit> authors = p.getCredits().authors;
		result.addAll(authors);
	}

	public List<Pack> getActivePacks() {
		List<Pack> result = new ArrayList<Pack>();
		for (Pack p : getPacks()) {
			if (p.isActive()) {
				result.add(p);
			}
		}
		return result;

	}

	public String getDebugCurrentlyPurchasingPack() {
		return debugCurrentlyPurchasingPack;
	}

	public void setDebugCurrentlyPurchasingPack(String currentlyPurchasingPack) {
		this.debugCurrentlyPurchasingPack = currentlyPurchasingPack;
	}

	public boolean isDontLoadPropertiesFilesFromRemote() {
		return dontLoadPropertiesFilesFromRemote;
	}

	public void setDontLoadPropertiesFilesFromRemote(boolean dontLoadPropertiesFilesFromRemote) {
		this.dontLoadPropertiesFilesFromRemote = dontLoadPropertiesFilesFromRemote;
	}

	public void clearGameModels() {
		gameModels.clear();
	}

	public void setGameModel(String gameName, AbstractGameModel<?> model) {
		gameModels.put(gameName, model);
	}

	public boolean hasModel(String gameName) {
		return getGameModel(gameName) != null;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractGameModel<?>> T getGameModel(String gameName) {
		// Unchecked cast: the caller's target type must match what setGameModel stored, or a
		// ClassCastException is thrown at the caller's assignment.
		return (T) gameModels.get(gameName);
	}

	public int getHowManyPacks() {
		return getPacks().size();
	}

	public Pack getPackAtIndex(int index) {
		// Indexes into insertion order; sorted order is reached through getSortedPackAtIndex.
		return getPacks().get(index);
	}

	public boolean hasSomethingToPurchase() {
		// True when any pack is inactive; an empty registry gives false.
		for (Pack p : getPacks()) {
			if (!p.isActive()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasAllPacksBeenPurchased() {
		// Checks the purchase database first, then falls back to the billing inventory for the
		// "all" id.
		boolean purchasedSuccesfully = D.getPurchaseDatabase().isPurchasedSuccesfully("all");
		if (!purchasedSuccesfully) {
			purchasedSuccesfully = D.getAppState().isInPurchaseInventory("all");
		}
		return purchasedSuccesfully;
	}

	public boolean isHasRestoredTransactionsInThisSession() {
		return hasRestoredTransactionsInThisSession;
	}

	public void setHasRestoredTransactionsInThisSession(boolean hasRestoredTransactionsInThisSession) {
		this.hasRestoredTransactionsInThisSession = hasRestoredTransactionsInThisSession;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}

	public String getAllPacksPrice() {
		return allPacksPrice;
	}

	public void setAllPacksPrice(String allPacksPrice) {
		this.allPacksPrice = allPacksPrice;
	}

	public boolean isInPurchaseInventory(String id) {
		boolean found = false;
		// A null inventory counts as not purchased.
		if (inventory != null) {
			Purchase purchase = inventory.getPurchase(id);
			if (purchase != null) {
				found = true;
			}
		}
		return found;
	}

	public Pack getSortedPackAtIndex(int index) {
		// Sorts the whole list again on each call.
		return getSortedPacks()[index];
	}

	public boolean shouldUsePackTitleTranslations() {
		// Translations are used only when a native locality is set, it is not marked untranslated,
		// and the device language is not English.
		return (D.getSettings().getNativeLocality() != null && !D.getSettings().getNativeLocality().languageNotTranslated()) ? isDeviceLanguageNotEnglish()
				: false;
	}

	public boolean isDeviceLanguageNotEnglish() {
		return !Locale.getDefault().getLanguage().equalsIgnoreCase("en");
	}

	public String getProductName() {
		String afterThis = Constants.class.getPackage().getName();
		String full = getCurrentActivity().getPackageName();
		String afterDot = full.substring(afterThis.length() + 1, full.length());
		return "languages";
	}

	public boolean isProApp() {
		return D.getAppDefinition().isProApp();
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void loadAllLocalities() {
		D.getAppState().loadTargetLocalities();
		D.getAppState().loadNativeLocalities();
	}

	public void reloadAllPacks() {
		System.out.println("reloadAllPacks");
		// Clears the registry and the pack locality before the loader runs, so loading starts from
		// an empty registry.
		packages.clear();
		D.getAppState().setLocalityForPacks(null);
		D.getPacksLoader().load();
	}

	public boolean hasMoreThanOnePOssibleTargetLocality() {
		return getTargetLocalities().length > 1;
	}

	public Locality getLocalityForPacks() {
		return localityForPacks;
	}

	public void setLocalityForPacks(Locality localityForPacks) {
		this.localityForPacks = localityForPacks;
	}

	public int getPlayedPacksCount() {
		return playedPacks.size();
	}

	public void playdPackCounter(Pack pack) {
		// Collected in a set, so the count is of distinct packs as Pack equality defines them.
		playedPacks.add(pack);
	}

	public void setPackMode(PackMode normal) {
		packmode = normal;
	}

	public boolean isAllPacksMode() {
		// A null mode counts as not being in all-packs mode.
		boolean result = packmode != null && packmode == PackMode.ALLPACKS;
		return result;
	}
}
