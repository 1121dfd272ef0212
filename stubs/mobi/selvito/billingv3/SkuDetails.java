/*
 * Part of the stand-in for the store's in-app billing client (see IabHelper): an item's listing
 * in the store. The stand-in store lists no item, so nothing creates one.
 */
package mobi.selvito.billingv3;

public class SkuDetails {

	/**
	 * Always null; real listings hold a price.
	 */
	private String price;

	public String getPrice() {
		return price;
	}
}
