/*
 * Runs the startup screen. onCreate builds the layout and the initialiser, then setup starts two
 * background tasks: one unpacks products and loads localities before possibly showing a language
 * popup, and the other runs the initialiser and analytics. The app counts as ready once the
 * initialiser reports finished and no popup is open. A Handler-driven checker tests this every
 * mInterval ms and, once it passes, marks the device initialised, picks the native locality,
 * starts the pack-loading service and navigates home. Whichever comes first, initialisation
 * completing or the popup being dismissed, starts the polling; the alreadyTryingToStart flag keeps
 * the other from starting it again.
 */
package mobi.selvito;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.Locale;

import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.StartLanguageSelectionPopup;
import mobi.selvito.domain.Locality;
import mobi.selvito.resources.AllPacksLoadingBackgroundService;
import mobi.selvito.resources.LocalResourceNotAvailableAndRemoteLoadingFailedException;
import mobi.selvito.util.FlurryUtils;

public class AbstractMainActivity extends BaseActivity {
	/**
	 * Non-null only while the language popup is showing; isLoadedAndReady holds back navigation
	 * until finishPopup clears it.
	 */
	StartLanguageSelectionPopup languagePopup;
	/**
	 * Created in preSetup; the checker reads its completion flags through isFinished.
	 */
	public AppInitialiser _initialiser;
	/**
	 * Set by the first start callback and never reset, so no later callback starts a second polling chain.
	 */
	boolean alreadyTryingToStart = false;
	/**
	 * Created in setup on the main thread, so every re-post of mStatusChecker runs on the main
	 * looper.
	 */
	private Handler mHandler;

	private int mInterval = 100; // retry delay in milliseconds

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// preSetup must come first because it calls super.onCreate and creates the initialiser
		// that setup's tasks use.
		preSetup(savedInstanceState);
		setup();
	}

	private void setup() {
		// Must exist before any callback can post mStatusChecker.
		mHandler = new Handler();
		// Runs alongside the initialisation task below, and both extract products.zip.
		prompsLanguages();
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				// initApp invokes its threads with run(), so every step executes inline on this
				// worker thread; if initApp returns normally, every flag checked by isFinished is
				// already set.
				_initialiser.initApp();
				// Uses the same run() pattern, so the analytics setup also happens on this worker
				// thread before onPostExecute.
				setupFlurryAsync();
				return null;
			}

			@Override
			protected void onPostExecute(String res) {
				// The tap handler is attached only here, after initialisation; the next call
				// starts polling unless a popup dismissal already did.
				setupMainImage();
				goToAppIfFinishedLoadingAndReTry();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

		}.execute("");
	}

	private void prompsLanguages() {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				// Extracts products.zip before loading localities; if loading fails, the archive
				// is extracted again and loading is retried once.
				_initialiser.copyFromProducts();
				try {
					D.getAppState().loadAllLocalities();
				} catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e) {
					reUnZipProducts();
					try {
						D.getAppState().loadAllLocalities();
					} catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e1) {
						// A non-null result tells onPostExecute that loading failed.
						return "ERROR";
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String res) {
				// On failure a dialog is shown whose OK button kills the process, so goToApp is
				// never reached on this path.
				if (res != null) {
					new AlertDialog.Builder(getMe()).setTitle("Resource loading not possible")
							.setMessage(
									"The app needs Internet connection and external storage. There is an issue with either of those and so the app is not able to start. Please try again later")
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).show();
				} else {
					// Runs on the UI thread, so the runOnUiThread call inside promptForLanguages
					// executes immediately.
					promptForLanguages();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

		}.execute("");
	}

	private boolean shouldPromptLanguages() {
		// Only devices that have not yet reached goToApp are prompted, because goToApp sets the
		// initialised flag.
		return isNewAppUser() && StartLanguageSelectionPopup.shouldPromptForLanguages();
	}

	private boolean isNewAppUser() {
		return !hasUsedAppBefore();
	}

	private void promptForLanguages() {
		if (shouldPromptLanguages()) {
			final AbstractMainActivity activity = this;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Assigned before the popup is shown, so the readiness check waits until it is
					// dismissed.
					languagePopup = new StartLanguageSelectionPopup();
					languagePopup.showFeedbackPopup(activity, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finishPopup();
						}
					});
				}
			});
		}
	}

	public boolean isShowingLanguagePrompt() {
		return languagePopup != null;
	}

	public void finishPopup() {
		// Clearing the popup lets the checker pass; the next call starts polling only if nothing
		// has started it yet.
		languagePopup = null;
		goToAppIfFinishedLoadingAndReTry();
	}

	private boolean isLoadedAndReady() {
		return _initialiser.isFinished() && languagePopup == null;
	}

	private void goToAppIfFinishedLoading() {
		// Runs one check now; if the app is not ready, the check posts itself again, so each call
		// begins its own repeating check.
		mStatusChecker.run();
	}

	/**
	 * Checks readiness repeatedly: navigates once ready, otherwise re-posts itself after
	 * mInterval, e.g. every 100 ms until the initialiser finishes and the popup closes.
	 */
	Runnable mStatusChecker = new Runnable() {
		@Override
		public void run() {
			if (isLoadedAndReady()) {
				goToApp();
			} else {
				mHandler.postDelayed(mStatusChecker, mInterval);
			}
		}
	};

	/**
	 * The synchronized flag check lets only the first of the two callers, task completion and
	 * popup dismissal, start the polling.
	 */
	private synchronized void goToAppIfFinishedLoadingAndReTry() {
		if (!alreadyTryingToStart) {
			alreadyTryingToStart = true;
			goToAppIfFinishedLoading();
		}
	}

	private void goToApp() {
		// Later launches then skip the language prompt, and audio.zip is not extracted again
		// unless always-unzip is set.
		D.getSettings().setAppBeenInitialisedOnThisDevice();
		// Removes every pending post of the checker, including ones started by taps on the main
		// image.
		mHandler.removeCallbacks(mStatusChecker);
		
		setNativeLocale();
		startService(new Intent(this, AllPacksLoadingBackgroundService.class));

		getNavigator().goHome();
	}

	// picks the native locality matching the device locale, otherwise the first one
	private void setNativeLocale() {
		// Loads native localities on first use; the array is empty when the app definition has
		// only one language.
		Locality[] appLocality = D.getAppState().getNativeLocalities();
		Locality [] newLoc = null;
		int j = 0;
		for (int i = 0; i < appLocality.length; i++) {
			// Matches on the display-language name, the exact locale id, or an id containing the
			// full locale string or its first two characters; e.g. with locale en_GB, an id en_US
			// matches through "en".
			if(appLocality[i].getName().equalsIgnoreCase(Locale.getDefault().getDisplayLanguage()) || appLocality[i].getId().equalsIgnoreCase(Locale.getDefault().toString()) || appLocality[i].getId().contains(Locale.getDefault().toString())
                    || appLocality[i].getId().contains(Locale.getDefault().toString().substring(0, 2))) {
				// The first match wins and becomes the only candidate.
				newLoc = new Locality[1];
				newLoc[j] = appLocality[i];
				break;
			}
		}
		// With no match, the first native locality serves as the fallback.
		if(newLoc!=null && newLoc.length > 0){
			appLocality = newLoc;
		}
		// An app without native localities keeps its setting as it is.
		if (appLocality.length > 0) {
			D.getSettings().setLocalityNative(appLocality[0]);
		}
	}

	protected void preSetup(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_selvito);
		setupImageDimensions();
		// Called before AppInitialiser is constructed and before setup reads the shared state.
		D.init(this);
		_initialiser = new AppInitialiser(this);
	}

	private boolean hasUsedAppBefore() {
		return D.getSettings().hasAppBeenInitialisedOnThisDevice();
	}

	private void setupFlurryAsync() {
		// Thread.run() executes the body on the calling thread; no new thread is started.
		new Thread(new Runnable() {
			@Override
			public void run() {
				setupFlurry();
			}
		}).run();
	}

	private void setupFlurry() {
		if (FlurryUtils.isFlurryEnabled(this)) {
			// The session started here is ended in onStop when analytics is enabled.
			String flurryKey = getResources().getString(R.string.setting_flurry_key);
			FlurryAgent.onStartSession(this, flurryKey);
			FlurryAgent.setCaptureUncaughtExceptions(true);
			FlurryAgent.setReportLocation(true);
		}
	}

	protected void setupImageDimensions() {
		TextView title = (TextView) findViewById(R.id.SelviToTitle);
		TextView appTitle = (TextView) findViewById(R.id.SelviToAppTitle);

		Typeface ttfTitle = Typeface.createFromAsset(getAssets(), Constants.FONT_INTRO_HEADER1);
		Typeface ttfTitle2 = Typeface.createFromAsset(getAssets(), Constants.FONT_INTRO_HEADER2);

		title.setTypeface(ttfTitle, Typeface.BOLD);
		appTitle.setTypeface(ttfTitle2, Typeface.BOLD);
		// Every space in the first label line becomes a line break, so a two-word label shows on
		// two lines.
		title.setText(getString(R.string.app_label_line1).replace(' ', '\n'));
	}

	protected void setupMainImage() {
		findViewById(getMainImageId()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps skip the alreadyTryingToStart guard and check readiness immediately.
				goToAppIfFinishedLoading();
			}
		});
	}

	/**
	 * Subclasses override this to attach the tap handler to a different view.
	 */
	protected int getMainImageId() {
		return R.id.mainImageFrontPage;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (FlurryUtils.isFlurryEnabled(this)) {
			FlurryAgent.onEndSession(this);
		}

	}

	public void reUnZipProducts() {
		// Also serves as the retry step when loading localities fails.
		_initialiser.unZipProducts();
	}

	@Override
	public int getDrawerImageId() {
		return 0;
	}
}
