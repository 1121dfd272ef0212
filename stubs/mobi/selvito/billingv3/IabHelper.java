/*
 * Stand-in for the store's in-app billing client, which can't be had here. Setup succeeds, the
 * inventory holds what the store reports owned (nothing, unless a test's own call adds an item),
 * and every purchase flow ends unpaid. Results arrive on the UI thread, as the real client's do.
 */
package mobi.selvito.billingv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final String STORE = "billing_store";
	boolean mSetupDone;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String base64PublicKey) {
		// The key is ignored here, while the real helper verifies purchase signatures with it.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only for tests: the store reports the item owned from now on.
	 */
	public static void reportOwnedForTest(Context context, String sku) {
		store(context).edit().putBoolean(sku, true).commit();
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Setup always reports OK without binding to a billing service, while the real
				// helper can report billing unavailable.
				listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		for (String sku : store(context).getAll().keySet()) {
			inventory.addPurchase(new Purchase(sku));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnIabPurchaseFinishedListener listener,
			String extraData) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Ends at once as canceled, with no store screen. The real flow starts the store's
				// purchase activity and reports through handleActivityResult.
				listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED,
						"Not paid: the store stand-in takes no payment."), null);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		store(context).edit().remove(purchase.getSku()).commit();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Consumed."));
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mSetupDone = false;
	}
}
