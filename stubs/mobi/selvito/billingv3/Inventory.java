/*
 * Part of the stand-in for the store's in-app billing client (see IabHelper): what the store
 * reports owned, and the prices it lists (none).
 */
package mobi.selvito.billingv3;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	/**
	 * Always null, unlike the real inventory's queried listings.
	 */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}
}
