/*
 * Part of the stand-in for the store's in-app billing client (see IabHelper): an item the store
 * reports owned.
 */
package mobi.selvito.billingv3;

public class Purchase {

	private final String sku;

	/**
	 * Holds only a SKU, no purchase token.
	 */
	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase [sku=" + sku + "]";
	}
}
