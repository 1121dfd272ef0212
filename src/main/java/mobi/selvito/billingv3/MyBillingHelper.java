/*
 * Sets up in-app billing for one activity and drives the pack-unlock purchases. The constructor
 * starts setup and, once it succeeds, queries inventory for every inactive pack plus the "all"
 * SKU; onQueryInventoryFinished2 stores that inventory and the "all" price and unlocks anything
 * already owned. The dialogs from maybePurchasePack and maybePurchaseAllPacks call purhase, which
 * launches the purchase flow with mPurchaseFinishedListener, and handleActivityResult forwards
 * activity results to the helper. Both the restore path and the purchase path end in
 * completePurchase, which records the unlock and refreshes screens. onDestroy disposes the helper
 * and nulls mHelper, and each callback checks for null so it stops after disposal.
 */
package mobi.selvito.billingv3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.CaseFormat;

import java.util.ArrayList;
import java.util.List;

import mobi.selvito.AppState;
import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.PackSelectorActivity;
import mobi.selvito.activity.ScoreActivity;
import mobi.selvito.domain.Pack;
import mobi.selvito.ui.RoundedImageView;

public class MyBillingHelper {
    Activity activity;
	/**
	 * Request code passed to launchPurchaseFlow for every purchase, whether a single pack or
	 * "all".
	 */
	static final int RC_REQUEST = 10001;

	/**
	 * The public key comes from a string resource. mHelper is assigned before startSetup, so the
	 * listener can use it. A failed setup is ignored: no inventory query runs and nothing is
	 * restored. An exception thrown by startSetup is only printed.
	 */
	public MyBillingHelper(Activity activity) {
    	String publickey = activity.getResources().getString(R.string.setting_google_key);
        mHelper = new IabHelper(activity, publickey);
		this.activity = activity;
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						// onDestroy may have nulled mHelper before setup finished, so the query is
						// skipped in that case.
						if (mHelper != null) {
							// IAB is fully set up. Now, let's get an inventory of stuff we own.
							mHelper.queryInventoryAsync(true, getAllPossibleSkus(), mGotInventoryListener);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set to null by onDestroy. The asynchronous callbacks test for null to detect disposal.
	 */
	IabHelper mHelper;

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			onpurchaseFinished(result, purchase);
		}

	};
	/**
	 * Builds the SKU list for the inventory query from the ids of packs that are not active,
	 * always followed by "all". For example, with pack A active and packs B and C inactive, the
	 * list is [B, C, all].
	 */
	private List<String> getAllPossibleSkus() {
		List<String> result = new ArrayList<String>();
		for (Pack p : getAppState().getPacks()) {
			if (!p.isActive()) {
				result.add(p.getId());
			}
		}
		result.add("all");
		return result;
	}

	protected AppState getAppState() {
		return D.getAppState();
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
			new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
		                                     Inventory inventory) {
			onQueryInventoryFinished2(result, inventory);
		}
	};


	/**
	 * The inventory is stored before the null and failure checks, so AppState gets it even when
	 * the query failed. On failure, only the buy-all UI is refreshed.
	 */
	public void onQueryInventoryFinished2(
			IabResult result,
			Inventory inventory) {
		Log.d(Constants.TAG, "Query inventory finished.");
		getAppState().setInventory(inventory);
		if (mHelper == null) return;
		if (result.isFailure()) {
			if (activity instanceof PackSelectorActivity) {
				((PackSelectorActivity) activity).setupBuyAllUI();
			}
			return;
		}
		Log.d(Constants.TAG, "Query inventory was successful.");
		// This flag is set to true before any completePurchase call below, so showCompleteMsg
		// shows no toast for items restored here.
		D.getAppState().setHasRestoredTransactionsInThisSession(true);
		// Walks every pack in AppState, not just the queried SKUs, and completes each one that has
		// a purchase in the inventory.
		for (Pack pack : D.getAppState().getPacks()) {
			Purchase purchase = inventory.getPurchase(pack.getId());
			if (purchase != null) {
				completePurchase(pack.getId());
			}
		}

		// The "all" price is saved only when its SKU details came back. Otherwise the dialogs show
		// an empty price through saveString.
		SkuDetails skuDetails = inventory.getSkuDetails("all");
		if (skuDetails != null) {
			D.getAppState().setAllPacksPrice(skuDetails.getPrice());
			if (activity instanceof PackSelectorActivity)
				((PackSelectorActivity) activity).setAllPriceText();
		}
		Purchase purchase = inventory.getPurchase("all");
		if (purchase != null) {
			completePurchase("all");
		}

		if (activity instanceof PackSelectorActivity) {
			((PackSelectorActivity) activity).setupBuyAllUI();
		}
	}

	/**
	 * mHelper is nulled only after dispose returns. If dispose throws, the field keeps its old
	 * helper.
	 */
	public void onDestroy() {
		Log.d(Constants.TAG, "Destroying helper.");
		if (mHelper != null) {
			try {
				mHelper.dispose();
				mHelper = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs the message, then shows it in an OK-only dialog with an "Error: " prefix.
	 */
	void complain(String message) {
		Log.e(Constants.TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void info(String message) {
		alert(message);
	}
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(Constants.TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	/**
	 * With no connection, only the warning appears. Otherwise the shared purchase_popup layout is
	 * reused, with the single-pack section hidden.
	 */
	public void maybePurchaseAllPacks() {
		if (!D.getAppState().isInternetConnectionAvailable()) {
			noInternetWarning();
		} else {
			final Dialog purchaseDialog = new Dialog(activity);
			purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			purchaseDialog.setContentView(R.layout.purchase_popup);

			RelativeLayout rlmainpurchase = (RelativeLayout) purchaseDialog.findViewById(R.id.rlmainpurchase);
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			int screenWidth = metrics.widthPixels;
			// The dialog is 80% of the screen width: a 1080-pixel-wide screen gives 1080 * 80 /
			// 100 = 864.
			int width = screenWidth * 80 / 100;
			rlmainpurchase.getLayoutParams().width = width;

			View lytAllPackClick = purchaseDialog.findViewById(R.id.lytAllPackClick);
			View lytSinglePackClick = purchaseDialog.findViewById(R.id.lytSinglePackClick);

			TextView txtTitle = (TextView) purchaseDialog.findViewById(R.id.txtTitlePurchase);
			TextView txtPurchaseMsg = (TextView) purchaseDialog.findViewById(R.id.txtPurchaseMsg);
			TextView txtAllPackPrice = (TextView) purchaseDialog.findViewById(R.id.purchasepopup_text_all_price_all);

			Button btnUnlockAll = (Button) purchaseDialog.findViewById(R.id.btnUnlockAll_all);
			ImageButton btnClose = (ImageButton) purchaseDialog.findViewById(R.id.btnClose);

			RoundedImageView imgPack = (RoundedImageView) purchaseDialog.findViewById(R.id.imgPackIcon);

			lytSinglePackClick.setVisibility(View.GONE);
			lytAllPackClick.setVisibility(View.VISIBLE);

			// Converts the resource text from UPPER_UNDERSCORE to UPPER_CAMEL, so "UNLOCK_ALL"
			// would become "UnlockAll". Text without underscores keeps its first letter upper-case
			// and has the rest lower-cased.
			String label = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, activity.getString(R.string.unlock_all_packs));
			txtTitle.setText(label);

			txtPurchaseMsg.setText(activity.getString(R.string.unlock_all_packs_popup_line2));
			txtAllPackPrice.setText(saveString(getAppState().getAllPacksPrice()));
			imgPack.setBackgroundResource(R.drawable.ic_group_purchase);

			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					purchaseDialog.dismiss();
				}
			});
			btnUnlockAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog closes right after the purchase flow is launched. The outcome
					// arrives later through mPurchaseFinishedListener.
					purhase("all");
					purchaseDialog.dismiss();

				}
			});

			purchaseDialog.show();
		}
	}

	/**
	 * Offers the single pack and the "all" bundle in one dialog, using the same connectivity check
	 * and 80% width as maybePurchaseAllPacks.
	 */
	public void maybePurchasePack(final Pack pack) {
		if (!D.getAppState().isInternetConnectionAvailable()) {
			noInternetWarning();
		} else {
			String label = pack.getLabelInCurrentLanguage();

			final Dialog purchaseDialog = new Dialog(activity);
			purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			purchaseDialog.setContentView(R.layout.purchase_popup);

			RelativeLayout rlmainpurchase = (RelativeLayout) purchaseDialog.findViewById(R.id.rlmainpurchase);
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			int screenWidth = metrics.widthPixels;
			int height = metrics.heightPixels;
			int width = screenWidth * 80 / 100;
			rlmainpurchase.getLayoutParams().width = width;

			TextView txtTitle = (TextView) purchaseDialog.findViewById(R.id.txtTitlePurchase);
			TextView txtPackPrice = (TextView) purchaseDialog.findViewById(R.id.purchasepopup_text_pack_price);
			TextView txtAllPackPrice = (TextView) purchaseDialog.findViewById(R.id.purchasepopup_text_all_price);

			Button btnUnlockPack = (Button) purchaseDialog.findViewById(R.id.btnUnlockSingle);
			Button btnUnlockAll = (Button) purchaseDialog.findViewById(R.id.btnUnlockAll);
			ImageButton btnClose = (ImageButton) purchaseDialog.findViewById(R.id.btnClose);

			RoundedImageView imgPack = (RoundedImageView) purchaseDialog.findViewById(R.id.imgPackIcon);

			txtTitle.setText(activity.getString(R.string.unlock_packs_popup_title, label));

			txtPackPrice.setText(saveString(pack.getPrice()));
			txtAllPackPrice.setText(saveString(getAppState().getAllPacksPrice()));

			// The same dimension is read for both sides, so the badge is requested as a square.
			int imgWidth = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_rounded_medium);
			int imgHeight = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_rounded_medium);

			imgPack.setImageDrawable(pack.getBadge(imgWidth, imgHeight));
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					purchaseDialog.dismiss();
				}
			});
			btnUnlockAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					purhase("all");
					purchaseDialog.dismiss();
				}
			});
			btnUnlockPack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					purhase(pack.getId());
					Log.e("pack.getId()", "pack.getId() " + pack.getId());
					purchaseDialog.dismiss();
				}
			});

			purchaseDialog.show();
		}
	}

	/**
	 * Turns a null price, such as one that has not been queried yet, into an empty string for
	 * display.
	 */
	private String saveString(String allPacksPrice) {
		return allPacksPrice == null ? "" : allPacksPrice;
	}

	private void setTextInPopup(View view, int purchasepopup_text_all_price, String string) {
		TextView textView = (TextView) view.findViewById(purchasepopup_text_all_price);
		textView.setText(string);
	}

	/**
	 * Returns false once mHelper has been disposed. Otherwise it returns the helper's own answer.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private boolean isPackSelectorCurrent() {
		return D.getAppState().getCurrentActivity() instanceof PackSelectorActivity;
	}

	/**
	 * Refuses while the helper's setup is not done and shows a retry prompt instead.
	 */
	public void purhase(String packid) {
		if(!mHelper.mSetupDone) {
			D.getDialogUtils().startPromptDialog("Inapp purchase not available. Please try again later");
			return;
		}
		// Clearing the restore flag lets showCompleteMsg show its toast for this purchase. The
		// recorded pack id is what onpurchaseFinished later compares against to decide whether to
		// consume the purchase. The developer payload is an empty string.
		D.getAppState().setHasRestoredTransactionsInThisSession(false);
		D.getAppState().setDebugCurrentlyPurchasingPack(packid);
		mHelper.launchPurchaseFlow(activity, packid, RC_REQUEST, mPurchaseFinishedListener, "");
	}

	private void noInternetWarning() {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(R.string.no_internet);
		alert.setMessage(R.string.unlock_nointernet_text);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		alert.show();
	}

	/**
	 * Handles the purchase result. Any failure other than "already owned" is reported and ends
	 * here.
	 */
	private void onpurchaseFinished(IabResult result,
								   Purchase purchase) {
		Log.d(Constants.TAG, "Purchase finished: " + result + ", purchase: "
				+ purchase);

		// if we were disposed of in the meantime, quit.
		if (mHelper == null) {
			return;
		}

		if (result.isFailure()) {
			// For an already-owned item, an info dialog is shown. With no Purchase object,
			// inventory is queried again, and onQueryInventoryFinished2 then unlocks the owned
			// items. With a Purchase object, it continues to verification and completion.
			if (result.isAlreadyOwned()) {
				info("You already own this item, it will be unlocked");
				if (purchase == null) {
					mHelper.queryInventoryAsync(true, getAllPossibleSkus(), mGotInventoryListener);
					return;
				}
			} else {
				complain("Error purchasing: " + result);
				return;
			}
		}
		if (!verifyDeveloperPayload(purchase)) {
			complain("Error purchasing. Authenticity verification failed.");
			return;
		}

		Log.d(Constants.TAG, "Purchase successful.");

		String itemId = purchase.getSku();
		Log.e("itemId", "itemId " + itemId);
		// Consumes the purchase only when its SKU matches the id recorded by purhase. The consume
		// result is ignored, and completePurchase runs whether or not it was consumed.
		if (itemId.equals(D.getAppState().getDebugCurrentlyPurchasingPack())) {
			mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
				@Override
				public void onConsumeFinished(Purchase purchase, IabResult result) {

				}
			});
		}


		Log.d(Constants.TAG, "PackLoadingService.onStartCommand");
		completePurchase(itemId);

	}

	/**
	 * Shows the toast only when the pack selector is the current activity and the session is not
	 * restoring transactions.
	 */
	private void showCompleteMsg() {
		if (isPackSelectorCurrent() && ! D.getAppState().isHasRestoredTransactionsInThisSession()) {
			Toast.makeText(
					D.getAppState().getCurrentActivity(),
					R.string.resources_will_be_downloaded,
					Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Requires only a non-null purchase with a non-null SKU. No payload value is compared.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		return p != null && p.getSku() != null;
	}

	/**
	 * The "all" path records the "all" unlock and hides the purchase-all link. For any other id,
	 * the database is updated first, even when AppState has no such pack, and the UI is refreshed
	 * only for a known pack.
	 */
	private void completePurchase(String itemId) {
		if (Pack.isAll(itemId)) {
			showCompleteMsg();
			D.getPurchaseDatabase().updatePurchaseSuccess("all");
			D.getNavigator().hidePurchaseAllLinkIfNotNull();

			if (activity instanceof ScoreActivity) {
				((ScoreActivity) activity).loadPackDetail();
			}
		} else {
			Pack purchasedPack = D.getAppState().getPackage(itemId);
			D.getPurchaseDatabase().updatePurchaseSuccess(itemId);
			if (purchasedPack != null) {
				showCompleteMsg();
				// A multipack is replaced in AppState by its subpacks, and each subpack is also
				// recorded as purchased. A plain pack is recorded again under its own id.
				if (purchasedPack.isMultiPack()) {
					for (Pack p : purchasedPack.getSubpacks()) {
						D.getPurchaseDatabase().updatePurchaseSuccess(p.getId());
						D.getAppState().addPack(p);
					}
					D.getAppState().removePack(purchasedPack);
				} else {
					D.getPurchaseDatabase().updatePurchaseSuccess(purchasedPack.getId());
				}

				D.getNavigator().refreshPackSelectorGridIfNotNull();
				if (activity instanceof ScoreActivity) {
					((ScoreActivity) activity).loadPackDetail();
				}
			}

		}
	}


}
