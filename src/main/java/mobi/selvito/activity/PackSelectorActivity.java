/*
 * Shows the app's packs in a four-column grid, opens an active pack when its cell is tapped, and
 * sends purchases of an inactive pack or of all packs through a three-digit parental gate dialog.
 * onCreate sets up the layout, billing helper and animations. onResume picks the native locality,
 * reloads the grid when the packs' locality has changed, and then builds the grid adapter on the
 * UI thread. A grid tap records the wrapping previous and next positions before selectPack reads
 * them. The gate shares its tap counter, generated code, isAllClick and selectedPack with
 * handleTap and handleOutput, which decide whether to buy one pack or all of them.
 */
package mobi.selvito.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.CaseFormat;

import im.delight.apprater.AppRater;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.aphabet.AutoResizeTextView;
import mobi.selvito.billingv3.MyBillingHelper;
import mobi.selvito.db.Activity;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Locality;
import mobi.selvito.domain.MultiPackCardsModel;
import mobi.selvito.domain.Pack;
import mobi.selvito.domain.PackMode;
import mobi.selvito.ui.TextImageWidget;
import mobi.selvito.util.GridUtils;
import mobi.selvito.util.LayoutUtils;
import mobi.selvito.util.TextUtils;

public class PackSelectorActivity extends BaseActivity {

	/**
	 * Grid column count; it is also the divisor for the badge width and for the cell-height
	 * calculations.
	 */
	private static final int COLUMNS = 4;

	private GridView _gallery;

	/**
	 * Digits of the current gate code, drawn by generateParentCode.
	 */
	private int no1, no2, no3;
	/**
	 * Digits entered so far in the gate, stored in tap order by handleTap.
	 */
	private String tapNo1, tapNo2, tapNo3;
	private Dialog parentDialog;
	/**
	 * Null when Google Play was unavailable in onCreate.
	 */
	private MyBillingHelper billing;

	/**
	 * Both hold digits joined by comma and space, so handleTap can compare them as plain strings.
	 */
	private String generatedSeries;
	private String inputSeries;

	/**
	 * Set when the gate was opened from the buy-all row, so handleOutput buys all packs instead of
	 * selectedPack; any dismissal of the gate clears it.
	 */
	private boolean isAllClick;

	private View lytNumbersRow1;
	private View lytNumbersRow2;

	/**
	 * The buy-all row is wired to the parental gate only while something is left to purchase;
	 * otherwise the row is hidden.
	 */
	public void setupBuyAllUI() {
		if (getAppState().hasSomethingToPurchase()) {
			findViewById(R.id.all_packs_row).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							showParentalGate(PackSelectorActivity.this);
							isAllClick = true;
						}
					});
			LayoutUtils.show(this, R.id.all_packs_row);
		} else {
			LayoutUtils.hide(this, R.id.all_packs_row);

		}

	}

	/**
	 * Splits a cell's height into 30% for the title and 70% for the badge, and splits the usable
	 * width evenly over the columns minus one border. Example: a 200 px cell and 1040 px of usable
	 * width give a 60 px title, a 140 px badge and a badge width of 260 minus the border.
	 */
	private int setupDimensions(View container, TextView title, Pack pack) {

		int cellHeight = getCellHeight();

		int titleHeight = (int) (cellHeight * 0.3);
		int spaceForCells = LayoutUtils.getDeviceWidth(this)
				- GridUtils.getNonUsableWidthInsideGrid(this, COLUMNS);
		int imageWidth = (int) (spaceForCells / COLUMNS - getResources()
				.getDimension(R.dimen.general_item_border));
		title.setHeight(titleHeight);

		int iamgeHeight = (int) (cellHeight * 0.7);
		View imageWrapper = container.findViewById(R.id.pack_badge_container);
		imageWrapper.getLayoutParams().width = imageWidth;
		imageWrapper.getLayoutParams().height = iamgeHeight;
		TextImageWidget image = (TextImageWidget) container
				.findViewById(R.id.pack_badge);
		// The all-packs entry shows text instead of a badge image, so only the wrapper gets the
		// computed size.
		if (pack.isAllPacksPack()) {
			image.setTextAndShow("All Packs");
		} else {
			image.setImageAndShow(pack.getBadge(imageWidth, iamgeHeight));
			image.getLayoutParams().width = imageWidth;
			image.getLayoutParams().height = iamgeHeight;
			image.getImage().getLayoutParams().width = imageWidth;
			image.getImage().getLayoutParams().height = iamgeHeight;
		}

		return imageWidth;
	}

	private int getGridWidth() {
		return LayoutUtils.getDeviceWidth(this) - getNonUsableWidth();
	}

	private int getGridHeight() {
		return GridUtils.getGridHeight(this, getNonUsableHeight(),
				getAppState().getHowManyPacks(), COLUMNS);
	}

	/**
	 * Depends on the banner height, the pack count and the column count.
	 */
	private int getCellHeight() {
		return GridUtils.getCellHeight(this, getNonUsableHeight(),
				getAppState().getHowManyPacks(), COLUMNS);
	}

	private int getNonUsableWidth() {
		return 0;
	}

	/**
	 * Height of the top banner; before the banner has been laid out Android reports 0, so an early
	 * call counts no banner.
	 */
	private int getNonUsableHeight() {
		View top = findViewById(R.id.pack_selector_top_banner);

		return top.getHeight();

	}

	/**
	 * Wrapping neighbours of the last tapped cell, written by the click listener just before
	 * selectPack reads them.
	 */
	private int prevPos = 0;
	private int nextPos = 0;

	/**
	 * Native locality captured when the grid's cells were first built; null means nothing has been
	 * captured since the last reload.
	 */
	Locality localityAtGridLoad;

	/**
	 * Pack waiting on the parental gate; handleOutput buys it when isAllClick is false.
	 */
	private Pack selectedPack;

	private TextView txtParentMsg;

	/**
	 * Digits entered in the current gate attempt; handleTap resets it to 0 on the third tap.
	 */
	private int tap = 0;

	private Animation animScale;

	private Animation shakeAnim;

	/**
	 * Does nothing but clear the game models when the id is unknown. Otherwise it sets the pack
	 * mode, initialises a normal pack, records that the pack was played and started, and navigates
	 * according to the current mode.
	 */
	private void loadAndGoToPack(String id) {
		if (getAppState().packExists(id)) {
			Pack pack = D.getAppState().getPackage(id);
			if (pack.isAllPacksPack()) {
				getAppState().setPackMode(PackMode.ALLPACKS);
			} else {
				getAppState().setPackMode(PackMode.NORMAL);
				pack.initPack();
			}
			// Falls back to learn mode when the current mode is not enabled; the id plays no part
			// in the check.
			if (!isCurrentModeAllowedForPack(id)) {
				getAppState().setMode(AppMode.LEARN);
			}

			D.getAppState().playdPackCounter(pack);
			getProgressManager().addPackEvent(pack,
					Activity.ActivityType.START_PACK);
			getNavigator().goToPackBasedOnMode();
		}

		// Runs whether or not the pack was found.
		getAppState().clearGameModels();
	}

	private boolean isCurrentModeAllowedForPack(String id) {
		return getAppState().getMode().isCurrentlyEnabled();
	}

	/**
	 * Posted to the UI thread, so it can be called from any thread. The label is converted from
	 * upper underscore to upper camel case, for example UNLOCK_ALL_PACKS becomes UnlockAllPacks.
	 */
	public void setAllPriceText() {

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getAppState().getAllPacksPrice();
				String str = getSaveString(R.string.unlock_all_packs);
				str = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL,
						str);
				((TextView) findViewById(R.id.all_packs_text)).setText(str);
			}
		});

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pack_selector);

		setAllPriceText();
		// Without Google Play billing stays null, and that null is also handed to D.
		if (isGooglePlayAvailable()) {
			billing = new MyBillingHelper(this);
		}
		D.setBilling(billing);
		showLoading();

		setupBuyAllUI();
		initDrawer();
		TextView t = (TextView) findViewById(R.id.pack_selector_app_title);
		t.setText(D.getAppDefinition().getAppName());

		setupAdds();
		// The rating prompt is set up only when every pack is active.
		if (D.getAppState().getActivePacks().size() == D.getAppState()
				.getPacks().size()) {
			setUpAppRater();
		}

		animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Turns the gate message from red back to black when the wrong-code shake ends.
		shakeAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				txtParentMsg.setTextColor(Color.BLACK);
			}
		});
	}

	private void setUpAppRater() {
		AppRater appRater = new AppRater(this);
		// The prompt waits for three launches before it shows.
		appRater.setLaunchesBeforePrompt(3);
		appRater.show();
		Log.e("appRator", "launched app rator");
	}

	/**
	 * The loading image and the grid are always toggled as a pair; showGrid reverses this.
	 */
	private void showLoading() {
		LayoutUtils.hide(this, R.id.pack_selector_main_grid);
		LayoutUtils.show(this, R.id.pack_selecto_loading_img);
	}

	/**
	 * Releases the billing helper only when one was created.
	 */
	public void onDestroy() {
		super.onDestroy();
		Log.d(Constants.TAG, "Destroying helper.");
		if (billing != null) {
			billing.onDestroy();
		}
	}

	/**
	 * The background task only posts setupGallery back to the UI thread, so the grid is built
	 * after onResume has returned rather than during it.
	 */
	protected void setupGalleryAsync() {
		new AsyncTask<String, String, String>() {
			protected String doInBackground(String... params) {
				setupGallery();
				return null;
			}
		}.execute("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Locality[] appLocality = D.getAppState().getNativeLocalities();
		Locality[] newLoc = null;
		// Keeps the first native locality that matches the default locale by display language,
		// full locale id, or an id containing the locale string or its first two characters. With
		// no match, the first locality in the list is used, and an empty list sets nothing. The
		// two-character check assumes the locale string is at least two characters long.
		for (int i = 0, j = 0; i < appLocality.length; i++) {
			if (appLocality[i].getName().equalsIgnoreCase(
					Locale.getDefault().getDisplayLanguage())
					|| appLocality[i].getId().equalsIgnoreCase(
							Locale.getDefault().toString())
					|| appLocality[i].getId().contains(
							Locale.getDefault().toString())
					|| appLocality[i].getId().contains(
							Locale.getDefault().toString().substring(0, 2))) {
				newLoc = new Locality[1];
				newLoc[j] = appLocality[i];
				break;

			}

		}
		if (newLoc != null && newLoc.length > 0)
			appLocality = newLoc;

		if (appLocality.length > 0)
			D.getSettings().setLocalityNative(appLocality[0]);
		// Reloads the existing grid only when packs come from separate language files and their
		// locality differs from the one captured at load.
		checkIfPacksChanged();
		Log.e("on resume packselector", "on resume packselector");

		// Builds a fresh adapter on every resume, even if checkIfPacksChanged already reloaded the
		// grid.
		setupGalleryAsync();

	}

	/**
	 * Expects prevPos and nextPos to have been set for this position by the grid's click listener.
	 */
	public void selectPack(int position) {
		Log.e("curre pos", "" + position);
		Log.e("nextPos", "" + nextPos);
		Log.e("prevPos", "" + prevPos);
		Pack pack = getAppState().getSortedPackAtIndex(position);

		// all packs pack without cards can't be selected
		if (pack.isAllPacksPack()) {
			List<Pack> activePacks = D.getAppState().getActivePacks();
			BaseCardsModel m = new MultiPackCardsModel(activePacks);

			if (m.getCardCount() == 0) {
				Toast.makeText(getMe(), "can't be selected", Toast.LENGTH_LONG)
						.show();
				return;
			}
		}
		String id = pack.getId();
		D.getAppState().setCurrentPackageId(id);
		// An active pack is opened, and the packs at the neighbour positions are stored as its
		// previous and next packs.
		if (pack.isActive()) {
			loadAndGoToPack(id);
			Pack previousPack = getAppState().getSortedPackAtIndex(prevPos);
			Pack nextPack = getAppState().getSortedPackAtIndex(nextPos);
			D.getAppState().setPreviousPack(previousPack);
			D.getAppState().setNextPack(nextPack);
		} else {
			// An inactive pack is remembered and the gate is shown; the purchase starts only after
			// the correct code is entered.
			selectedPack = pack;
			showParentalGate(this);
		}
	}

	/**
	 * Uses the billing helper when Google Play is available, and otherwise shows the upgrade
	 * dialog.
	 */
	private void maybePurchasePack(Pack pack) {
		if (isGooglePlayAvailable()) {
			billing.maybePurchasePack(pack);
		} else {
			nonGooglePurchase();
		}
	}

	/**
	 * Shows a message naming the app with a PRO suffix; the OK button only closes the dialog.
	 */
	private void nonGooglePurchase() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getMe());
		alert.setIcon(R.drawable.unlock);
		alert.setTitle(getString(R.string.unlock_packs));
		String proName = (getappName() + " PRO");
		alert.setMessage(getSaveString(R.string.unlock_packs_get_pro, proName));

		alert.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		alert.setIcon(R.drawable.unlock);
		alert.show();
	}

	/**
	 * Runs on the UI thread because it touches views, even when called from the background task.
	 */
	private void setupGallery() {

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setupGalleryInner();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void checkIfPacksChanged() {
		if (D.getAppDefinition().isSepareteLanguagePackagesFiles()
				&& hasPacksLanguageChanged()) {
			reloadGallery();
		}
	}

	/**
	 * True when either locality is missing or their keys differ; the null checks come first, so
	 * isSame never sees a null.
	 */
	private boolean hasPacksLanguageChanged() {

		return D.getAppState().getLocalityForPacks() == null
				|| localityAtGridLoad == null || !isSame();

	}

	private boolean isSame() {

		return D.getAppState().getLocalityForPacks().getLocalityKey()
				.equals(localityAtGridLoad.getLocalityKey());
	}

	/**
	 * Captures the native locality only once, on the first cell built after a load or reload.
	 */
	private void setLocality() {
		if (localityAtGridLoad == null) {
			localityAtGridLoad = D.getSettings().getNativeLocality();
		}

	}

	/**
	 * Replaces the adapter and click listener each time it runs, then swaps the loading image for
	 * the grid.
	 */
	private void setupGalleryInner() {
		_gallery = (GridView) findViewById(R.id.selector_grid);

		_gallery.setAdapter(new ImageAdapter(this));

		_gallery.setNumColumns(COLUMNS);
		_gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Neighbours wrap around. With 5 packs, position 0 gives prev 4 and next 1, and
				// position 4 gives prev 3 and next 0; with a single pack both are 0.
				if (position == 0) {
					prevPos = getAppState().getHowManyPacks() - 1;
				} else {
					prevPos = position - 1;
				}
				if (position == (getAppState().getHowManyPacks() - 1)) {
					nextPos = 0;

				} else {
					nextPos = position + 1;
				}
				selectPack(position);

			}
		});
		showGrid();

	}

	private boolean isOnline() {
		return D.getAppState().isInternetConnectionAvailable();
	}

	private boolean isApplicableProduct() {

		return !getPackageName().endsWith("animals")
				&& !getPackageName().endsWith("yogi")
				&& !getPackageName().endsWith("yogiabc");

	}

	private boolean hasInstalledABC() {

		return D.getDeviceResourceOperator().hasFilesFromProduct("abc");

	}

	private boolean isTargetLanguageOneOfABCLanguages() {

		// False when no target locality is set; otherwise the locality itself decides.
		return D.getSettings().getTargetLocality() == null ? false : D
				.getSettings().getTargetLocality()
				.isTargetLanguageOneOfABCLanguages();

	}

	private void setupAdds() {
	}

	private void showGrid() {
		LayoutUtils.show(getMe(), R.id.pack_selector_main_grid);
		LayoutUtils.hide(getMe(), R.id.pack_selecto_loading_img);
	}

	/**
	 * Does nothing before the grid exists. Otherwise it clears the captured locality so the next
	 * cells capture it again, and sets a new adapter.
	 */
	private void reloadGallery() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_gallery != null) {
					showLoading();
					localityAtGridLoad = null;
					_gallery.invalidateViews();
					_gallery.setAdapter(new ImageAdapter(
							(PackSelectorActivity) getMe()));
					showGrid();
				}

			}
		});

	}

	public void refreshPackSelectorGridIfNotNull() {
		if (_gallery != null) {
			_gallery.invalidateViews();
		}

	}

	/**
	 * Hides the buy-all row even when no grid exists, then redraws the cells if there are any.
	 */
	public void hidePurchaseAllLinkIfNotNull() {
		LayoutUtils.hide(this, R.id.all_packs_row);

		refreshPackSelectorGridIfNotNull();
	}

	@Override
	public int getDrawerImageId() {
		return R.id.packselector_context;
	}

	/**
	 * Each item is a position in the sorted pack list; every cell is filled again from the app
	 * state on each getView call.
	 */
	public class ImageAdapter extends BaseAdapter {

		private PackSelectorActivity ctx;

		public ImageAdapter(PackSelectorActivity context) {
			ctx = context;

		}

		/**
		 * With no packs it asks the navigator to restart the app, logs and swallows any failure
		 * there, and still returns the count.
		 */
		public int getCount() {
			try {
				// no packs loaded: restart the app
				if (getAppState().getHowManyPacks() == 0) {
					D.getNavigator().startAppAgain();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return getAppState().getHowManyPacks();
		}

		/**
		 * Items are their own positions; packs are looked up by index in getView.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Captures the locality first, so the first cell built records the locality the grid was
		 * loaded with.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			setLocality();
			Pack pack = getAppState().getSortedPackAtIndex(position);
			View view = convertView;

			// A recycled cell is reused as it is; a new one is inflated without a parent.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.pack_selector_item_new, null);
			}

			TextView title = (TextView) view.findViewById(R.id.pack_label);

			View container = view;
			setupDimensions(container, title, pack);

			setLabel(pack, title);
			setupLockDimensions(pack, view);

			return view;
		}

		/**
		 * The lock icon is shown and sized only for locked packs; otherwise it is removed from
		 * layout.
		 */
		private void setupLockDimensions(Pack pack, View view) {

			ImageView lockImage = (ImageView) view.findViewById(R.id.pack_lock);
			if (pack.isLocked()) {
				lockImage.setVisibility(View.VISIBLE);
				int lockImageWidth = getLockImageWidth(view);
				lockImage.getLayoutParams().width = lockImageWidth;

			} else {
				lockImage.setVisibility(View.GONE);

			}
		}

		private int getLockImageWidth(View view) {

			// 20% of the cell height; a 200 px cell gives a 40 px lock.
			return (int) (getCellHeight() * .20);
		}

		private void setLabel(Pack pack, TextView title) {

			// The text size is capped at badge_title_size.
			String text = TextUtils.splitUpcase(
					pack.getLabelInCurrentLanguage(), 1);
			title.setText(text);
			((AutoResizeTextView) title)
					.setMaxTextSize(getResources().getDimension(
							R.dimen.badge_title_size));
		}

	}

	/**
	 * Builds a new dialog on each call and starts a fresh attempt with a new code, so digits from
	 * an earlier gate never count toward this one.
	 */
	private void showParentalGate(Context mContext) {
		parentDialog = new Dialog(mContext);
		parentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentDialog.setContentView(R.layout.layout_parental_gate);

		View mContentView = parentDialog.findViewById(R.id.mContentView);
		// 80% of the screen width; a 1080 px screen gives 864 px.
		int width = (getResources().getDisplayMetrics().widthPixels * 80) / 100;
		mContentView.getLayoutParams().width = width;
		mContentView.requestLayout();

		// Kept in fields so handleTap can shake both rows after a wrong code.
		lytNumbersRow1 = parentDialog.findViewById(R.id.lytNumbersRow1);
		lytNumbersRow2 = parentDialog.findViewById(R.id.lytNumbersRow2);

		ImageButton btnClose = (ImageButton) parentDialog
				.findViewById(R.id.btnClose);
		ImageButton btn0 = (ImageButton) parentDialog.findViewById(R.id.btnNo0);
		ImageButton btn1 = (ImageButton) parentDialog.findViewById(R.id.btnNo1);
		ImageButton btn2 = (ImageButton) parentDialog.findViewById(R.id.btnNo2);
		ImageButton btn3 = (ImageButton) parentDialog.findViewById(R.id.btnNo3);
		ImageButton btn4 = (ImageButton) parentDialog.findViewById(R.id.btnNo4);
		ImageButton btn5 = (ImageButton) parentDialog.findViewById(R.id.btnNo5);
		ImageButton btn6 = (ImageButton) parentDialog.findViewById(R.id.btnNo6);
		ImageButton btn7 = (ImageButton) parentDialog.findViewById(R.id.btnNo7);
		ImageButton btn8 = (ImageButton) parentDialog.findViewById(R.id.btnNo8);
		ImageButton btn9 = (ImageButton) parentDialog.findViewById(R.id.btnNo9);
		txtParentMsg = (TextView) parentDialog.findViewById(R.id.txtParentalMsg);
		// Each gate's code is taken from its first digit.
		tap = 0;
		generatedSeries = generateParentCode();
		txtParentMsg.setText(getString(R.string.txt_parent_msg) + " "
				+ generatedSeries);

		// Closing clears the counter, code and entered digits before the next gate.
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				parentDialog.dismiss();
				tap = 0;
				generatedSeries = "";
				tapNo1 = "";
				tapNo2 = "";
				tapNo3 = "";
			}
		});
		btn0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("0");
			}
		});

		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(animScale);
				handleTap("1");
			}
		});
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("2");
			}
		});
		btn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("3");
			}
		});
		btn4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("4");
			}
		});
		btn5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("5");
			}
		});
		btn6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("6");
			}
		});
		btn7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("7");
			}
		});
		btn8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("8");
			}
		});
		btn9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("9");
			}
		});

		// Any dismissal, whether by close or after a correct code, clears isAllClick.
		parentDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isAllClick = false;
			}
		});

		parentDialog.show();
	}

	/**
	 * Draws three digits from 0 to 9 and joins them with comma and space, for example 3, 0, 7.
	 * Digits may repeat. It returns null if an exception is caught.
	 */
	private String generateParentCode() {
		String s = null;
		try {
			Random r = new Random();
			int min = 0;
			no1 = r.nextInt(10) + min;
			no2 = r.nextInt(10) + min;
			no3 = r.nextInt(10) + min;

			s = no1 + ", " + no2 + ", " + no3;

		} catch (Exception ex) {
			Log.e("SettingsActivity", "Error in generateParentCode");
			ex.printStackTrace();
		}

		return s;
	}

	/**
	 * Counts taps. The first two only store their digit; the third builds the input in the same
	 * format as the code and compares it. Example: with code 3, 0, 7, tapping 3, 0 and 7 gives an
	 * equal string, so the dialog closes and handleOutput runs.
	 */
	private void handleTap(String tapString) {
		try {
			tap++;
			if (tap == 3) {
				tapNo3 = tapString;
				inputSeries = tapNo1 + ", " + tapNo2 + ", " + tapNo3;
				tap = 0;
				
				// On any mismatch the count and entered digits are reset while the same code stays
				// on screen, so the next three taps form a new attempt.
				if (inputSeries.equals(generatedSeries)) {
					parentDialog.dismiss();
					handleOutput();
				} else {
					// wrong code: show fail msg and reset the input
					txtParentMsg.setText(getString(R.string.txt_parent_msg)
							+ " " + generatedSeries);
					txtParentMsg.setTextColor(Color.RED);

					lytNumbersRow1.startAnimation(shakeAnim);
					lytNumbersRow2.startAnimation(shakeAnim);

					tap = 0;
					tapNo1 = "";
					tapNo2 = "";
					tapNo3 = "";
				}
			} else if (tap == 2) {
				tapNo2 = tapString;
			} else if (tap == 1) {
				tapNo1 = tapString;
			}

		} catch (Exception ex) {
			Log.e("SettingsActivity", "Error in handleTap");
			ex.printStackTrace();
		}
	}

	/**
	 * Chooses between buying all packs and buying selectedPack, then clears the flag.
	 */
	private void handleOutput() {
		// gate passed: continue with the purchase
		if (isAllClick) {
			if (isGooglePlayAvailable()) {
				billing.maybePurchaseAllPacks();
			} else {
				nonGooglePurchase();
			}
		} else {
			maybePurchasePack(selectedPack);
		}

		isAllClick = false;
	}
}
