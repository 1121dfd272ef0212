/*
 * Starts screens on behalf of the activity that AppState currently records, posting each start to
 * that activity's UI thread with request code 1. Most methods map a user choice to a target class:
 * a fixed screen, the class named "<package>.MainActivity", or the activity tied to an AppMode. It
 * also passes calls on to the pack loading service and to the pack selector screen when that is
 * the current one. Most paths read D.getAppState(), so D.init must have run first.
 */
package mobi.selvito;

import android.app.Activity;
import android.content.Intent;

import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.MemoryGameActivity;
import mobi.selvito.activity.PackSelectorActivity;
import mobi.selvito.activity.RatePopup;
import mobi.selvito.activity.SettingsActivity;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.ContextMenuItem;
import mobi.selvito.resources.CurrentPackLoadingService;

public class Navigator {

	public Navigator() {

	}

	public void goHome() {
		goToActivity(PackSelectorActivity.class);

	}

	/**
	 * Unlike the other navigation methods, this starts from the activity passed in and not from
	 * the activity recorded in AppState.
	 */
	public void loadApp(Activity activity) {
		goToActivity(activity, getMainActivityClass(activity));
	}

	/**
	 * This is the same lookup as IAppDefinition.getMainActivity, keyed on the given activity's
	 * package name. A missing class becomes a RuntimeException.
	 */
	private Class<? extends AbstractMainActivity> getMainActivityClass(
			Activity activity) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends AbstractMainActivity> mainActivityClass = (Class<? extends AbstractMainActivity>) Class
					.forName(activity.getPackageName() + ".MainActivity");
			return mainActivityClass;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public void goToPackSelector() {
		goToActivity(getCurrentActivity(), PackSelectorActivity.class);

	}

	private Activity getCurrentActivity() {
		return D.getAppState().getCurrentActivity();
	}

	private void goToActivity(final Activity activity,
			final Class<? extends Activity> target) {

		System.out.println("goToActivity1 from" + activity.getClass() + " "
				+ activity.hashCode());
		// The start is posted to the UI thread, so background callers can navigate. Every target
		// uses request code 1, so onActivityResult cannot tell them apart by code.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.startActivityForResult(
						new Intent(activity, target), 1);
			}
		});

	}

	private void goToActivity(final Class<? extends Activity> target) {

		Activity currentActivity = getCurrentActivity();
		goToActivity(currentActivity, target);

	}

	public void goToSettings() {
		goToActivity(SettingsActivity.class);
	}

	public void startPackLoadingService() {
		CurrentPackLoadingService.run();
	}

	public void stopPackLoadingService() {
		CurrentPackLoadingService.stop();
	}

	public void leaveApp() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The launcher is brought to the front, and the app's own activities are not finished
		// here.
		getCurrentActivity().startActivity(intent);
	}

	public void startAppAgain() {
		goToActivity(D.getAppDefinition().getMainActivity());
	}

	public void goToMemoryGame() {
		goToActivity(MemoryGameActivity.class);
	}

	/**
	 * Keys are compared with labels localised for the given activity, so a key must be the
	 * displayed label text. A key that matches neither the settings label nor the select-pack
	 * label is resolved with AppMode.getByLabel.
	 */
	public void navigateByKey(String key, Activity activity) {
		if (ContextMenuItem.SETTINGS.getLabel(activity).equals(key)) {
			this.goToSettings();
		} else if (ContextMenuItem.SELECT_PACK.getLabel(activity).equals(key)) {
			this.goToPackSelector();
		} else {
			AppMode mode = AppMode.getByLabel(key, activity);
			goToActivity(mode.getMyActivity());
		}
	}

	public void goToRateMe() {
		new RatePopup().showFeedbackPopup((BaseActivity) getCurrentActivity());
	}
	
	/**
	 * When AppState holds no mode, this falls back to the pack selector.
	 */
	public void goToPackBasedOnMode() {
		AppMode mode = D.getAppState().getMode();
		if (mode != null) {
			goToActivity(mode.getMyActivity());
		} else {
			goToPackSelector();
		}
	}

	/**
	 * This does something only when the current activity is a PackSelectorActivity; in any other
	 * case the call does nothing.
	 */
	public void refreshPackSelectorGridIfNotNull() {
		if (getCurrentActivity() instanceof PackSelectorActivity) {
			PackSelectorActivity p = (PackSelectorActivity) getCurrentActivity();
			p.refreshPackSelectorGridIfNotNull();				
		}
	}

	public void hidePurchaseAllLinkIfNotNull() {
		if (getCurrentActivity() instanceof PackSelectorActivity) {
			PackSelectorActivity p = (PackSelectorActivity) getCurrentActivity();
			p.hidePurchaseAllLinkIfNotNull();				
		}
	}

	public void navigate(Class<? extends BaseActivity> myActivity) {
		goToActivity(myActivity);
		
	}

}
