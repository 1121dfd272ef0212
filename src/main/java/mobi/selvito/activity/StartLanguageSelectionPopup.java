/*
 * Runs a non-cancelable dialog whose wheel of flag items lets the user pick the target locality,
 * the native locality or both, and writes each pick to D.getSettings(). The static predicates read
 * the app definition and app state to choose among three prompts: two languages in two steps,
 * native only, or target only. showFeedbackPopup must be called first: it builds the dialog and
 * wheel, trims both locality arrays to one entry each, then shows the dialog on the UI thread. The
 * current step is stored only in the neutral button's text, which isFirst reads and the
 * askForLanguage methods rewrite.
 */
package mobi.selvito.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

import mobi.selvito.AbstractMainActivity;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.Locality;
import mobi.selvito.ui.wheel.OnWheelClickedListener;
import mobi.selvito.ui.wheel.WheelView;

public class StartLanguageSelectionPopup {
	/**
	 * Stays null until the dialog's show callback fetches the button, so isFirst reports the first
	 * step before that.
	 */
	private Button neutral;
	/**
	 * Set by showFeedbackPopup; the step methods read their string resources through it.
	 */
	private BaseActivity activity;

	/**
	 * When this is true, isAskingFor2Languages and isAskingForNativeOnly are both true as well.
	 */
	public static boolean isSingleTargetLanguageAppWithMultipleTargetOptions() {
		return isSingleTargetLanguageApp() && D.getAppState().hasMoreThanOnePOssibleTargetLocality();
	}

	public static boolean isAskingFor2Languages() {
		return D.getAppDefinition().has2LanguagesThatCanBeChanged() || isSingleTargetLanguageAppWithMultipleTargetOptions();
	}

	public static boolean isAskingForNativeOnly() {
		return isSingleTargetLanguageApp();
	}

	/**
	 * isAskingForNativeOnly returns exactly this value.
	 */
	public static boolean isSingleTargetLanguageApp() {
		return !D.getAppDefinition().canChangeTargetLanguage() && D.getAppDefinition().has2Languages();
	}

	public static boolean shouldPromptForLanguages() {
		return isAskingFor2Languages() || isAskingForNativeOnly() || isASkingForTargetLanguage();
	}

	/**
	 * Target-only mode: the definition lacks a second language but app state still offers more
	 * than one target.
	 */
	private static boolean isASkingForTargetLanguage() {
		return !D.getAppDefinition().has2Languages() && D.getAppState().hasMoreThanOnePOssibleTargetLocality();
	}

	private AlertDialog languageDialog;

	private WheelView wheel;

	/**
	 * Reduced to a single entry by setNativeLocale inside initDialog.
	 */
	private Locality[] localitiesNative;

	/**
	 * Reduced to a single entry by setOurLocale inside initDialog.
	 */
	private Locality[] localitiesTarget;

	private Button negative;

	/**
	 * Order matters: initDialog creates languageDialog and wheel, which initWheel and
	 * setOnDismissListener then use. Exceptions thrown while posting the show are only printed.
	 */
	public void showFeedbackPopup(final AbstractMainActivity activity, DialogInterface.OnDismissListener onDismissListener) {
		this.activity = activity;
		initDialog(activity);
		initWheel();
		setOnDismissListener(onDismissListener);
		try {
			showPopupInUiThread(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPopupInUiThread(final AbstractMainActivity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showpopup();
			}
		});
	}

	/**
	 * Shows the dialog, stores the first-slot default through setValue, then dismisses at once,
	 * which leads to the listener set by setOnDismissListener being called.
	 */
	private void showpopup() {
		try {
			languageDialog.show();
			setValue(0);
			finishHere();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
		languageDialog.setOnDismissListener(onDismissListener);
	}

	private void initWheel() {
		// A wheel tap acts like the neutral button: store the pick, then either move on to the
		// native step or close.
		wheel.addClickingListener(new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				setValue(itemIndex);
				if (isAskingFor2Languages() && isFirst()) {
					askForLanguage2();
				} else {
					finishHere();
				}
			}
		});
	}

	protected void finishHere() {
		languageDialog.dismiss();
	}

	/**
	 * Branches are tested in this order, so in a single-target app that also asks for two
	 * languages the native slot is written in both steps. Index 0 is the only entry once
	 * initDialog has trimmed the arrays.
	 */
	private void setValue(int newValue) {
		if (isAskingForNativeOnly()) {
			D.getSettings().setLocalityNative(localitiesNative[0]);
		} else if (isASkingForTargetLanguage()) {
			D.getSettings().setLocalityTarget(localitiesTarget[0]);
		} else if (isFirst()) {
			D.getSettings().setLocalityTarget(localitiesTarget[0]);
		} else {
			D.getSettings().setLocalityNative(localitiesNative[0]);
		}
	}

	protected String clean(String string) {
		return string.trim();
	}

	protected void loadToState(Locality l) {
		D.getAppState().addLocality(l);
	}

	private void initDialog(final AbstractMainActivity activity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle("ttt");
		LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = vi.inflate(R.layout.select_languages, null);
		alert.setView(view);
		// The back key and outside touches cannot dismiss; closing goes through finishHere.
		alert.setCancelable(false);
		wheel = (WheelView) view.findViewById(R.id.country);
		localitiesTarget = D.getAppState().getTargetLocalities();
		localitiesNative = D.getAppState().getNativeLocalities();
		setOurLocale();
		setNativeLocale();
		wheel.setVisibleItems(3);
		// Both buttons get null listeners here and real handlers in onShow, because builder
		// listeners dismiss the dialog on every click and would end the two-step flow.
		alert.setNeutralButton(activity.getResources().getString(R.string.next), null);

		alert.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
		languageDialog = alert.create();

		// getButton returns the buttons only after the dialog is shown, hence this callback.
		languageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				neutral = languageDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
				neutral.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						setValue(wheel.getCurrentItem());
						if (isAskingFor2Languages() && isFirst()) {
							askForLanguage2();
						} else {
							finishHere();
						}
					}
				});
				negative = languageDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// On the first step Cancel closes the dialog; on the second step it acts
						// as Back, saving the current native pick and returning to the first
						// prompt.
						if (isFirst()) {
							finishHere();
						} else {
							setValue(wheel.getCurrentItem());
							askForLanguage1();
						}
					}
				});

			}
		});

	}

	// Keeps only the "sv" target locality.
	private void setOurLocale() {
		Locality newLoc[] = new Locality[1];
		int j = 0;
		// j stays 0, so a later match overwrites an earlier one; with no match the single slot
		// stays null.
		for (int i = 0; i < localitiesTarget.length; i++) {
			if (localitiesTarget[i].getId().equals("sv")) {
				newLoc[j] = localitiesTarget[i];
			}
		}
		localitiesTarget = newLoc;
	}

	// Keeps only the native locality matching the device's default locale, otherwise the one of
	// its language, the list's default or English.
	private void setNativeLocale() {
		Locality newLoc[] = new Locality[1];
		int j = 0;
		for (int i = 0; i < localitiesNative.length; i++) {
			// Matches the full locale string first, such as en_US, before the fallback below tries
			// the language alone (en).
			if (localitiesNative[i].getId().equals(Locale.getDefault().toString())) {
				newLoc[j] = localitiesNative[i];
			}
		}
		if (newLoc[j] == null) {
			newLoc[j] = Locality.getLocalityByLangugeRevertToListDefault(Locale.getDefault().getLanguage(), localitiesNative);
		}
		localitiesNative = newLoc;
	}

	private boolean isFirst() {
		// Compares the label with the next string: the first step of the two-language flow shows
		// next, the second step shows finish and the single-prompt modes show done.
		return neutral == null || neutral.getText().equals(activity.getResources().getString(R.string.next));
	}

	private void askForLanguage1() {
		// Restores Cancel on the negative button, undoing the back label set by askForLanguage2.
		languageDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(activity.getResources().getString(R.string.cancel));
		if (isAskingFor2Languages()) {
			askForLanguage(D.getSettings().getTargetLocality(), activity.getResources().getString(R.string.Which_language_do_you_want_to_learn), localitiesTarget);
			languageDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(activity.getResources().getString(R.string.next));
		} else if (isAskingForNativeOnly()) {
			askForLanguage(D.getSettings().getNativeLocality(), activity.getResources().getString(R.string.Select_Your_Native_language), localitiesNative);
			languageDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(activity.getResources().getString(R.string.done));
		} else {
			askForLanguage(D.getSettings().getTargetLocality(), activity.getResources().getString(R.string.Which_language), localitiesTarget);
			languageDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(activity.getResources().getString(R.string.done));
		}
	}

	private void askForLanguage2() {
		askForLanguage(D.getSettings().getNativeLocality(), activity.getResources().getString(R.string.Select_Your_Native_language), localitiesNative);
		languageDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(activity.getResources().getString(R.string.finish));
		languageDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(activity.getResources().getString(R.string.back));
	}

	/**
	 * Replaces the wheel's adapter with flag items for the given array and preselects the stored
	 * locality.
	 */
	private void askForLanguage(Locality defaultValue, String title, Locality[] localities) {
		wheel.setViewAdapter(new FlagSelectionAdapter(localities, activity));
		wheel.setCurrentItem(getCurrentItemIndex(defaultValue, localities));
		languageDialog.setTitle(title);
	}

	/**
	 * Linear search by equals: for [a, b, c] with default b it returns 1, and with no match it
	 * returns 0, so the wheel starts at the first item.
	 */
	private int getCurrentItemIndex(Locality defaultValue, Locality[] localities) {
		int i = 0;
		for (Locality l : localities) {
			if (l.equals(defaultValue)) {
				return i;
			}
			i++;
		}
		return 0;
	}

}
