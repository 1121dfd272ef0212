/*
 * Shows toasts, a single progress dialog and an OK prompt on whichever activity the app state
 * reports as current, posting the UI work through that activity's runOnUiThread. The dialog field
 * is the only shared state: startDialog creates a new progress dialog only when isLoading reports
 * none showing, and hideDialog dismisses it and clears the field, so this instance tracks at most
 * one dialog at a time.
 */
package mobi.selvito.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;

public class DialogUtils {


	/**
	 * Progress dialog currently tracked by this instance, or null; it is written and cleared only
	 * from Runnables posted to the UI thread.
	 */
	ProgressDialog dialog;
	
	private String getMsgById(int id) {
		return getCurrentActivity().getResources().getString(id);
	}
	
	

	private void startDialog(String msg) {
		BaseActivity activity = getCurrentActivity();
		// Cancelling this dialog does nothing beyond the dismissal Android performs itself.
		startDialog(msg, activity,emptyCancelListener());
	}
	
	public void showToast(String msg, int dur) {
		BaseActivity activity = getCurrentActivity();
		showToast(activity, msg, dur);
	}

	public void showToast(final BaseActivity activity, final String msg,
			final int dur) {
		// Posted to the UI thread so that callers on background threads can also show toasts.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity, msg, dur).show();
			}
		});
	}
	
	public void showShortToast(int id) {
		BaseActivity activity = getCurrentActivity();
		showToast(activity, activity.getString(id), Toast.LENGTH_SHORT);
	}
	
	public void showLongToast(BaseActivity me, String msg) {
		showToast(me, msg, Toast.LENGTH_LONG);
	}

	private DialogInterface.OnCancelListener emptyCancelListener() {
		return new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				//No problem we just stop loading
			}
		};
	}
	
	private void startDialog(final String msg, final BaseActivity activity, final DialogInterface.OnCancelListener cancelListene) {
		// only show message when being run at front  (and visible)
		if (activity.isRunningAtFront()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (activity.isRunningAtFront() && !isLoading()) {
						try {
							Log.d(Constants.TAG, "createing dialog for "
									+ activity.getClass() + " "
									+ activity.hashCode());
							// Indeterminate and cancelable, so the back key dismisses it and calls
							// the given listener.
							dialog = ProgressDialog.show(activity, "", msg,
									true, true, cancelListene);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	private static BaseActivity getCurrentActivity() {
		return D.getAppState().getCurrentActivity();
	}

	private void stopLoadingDialog() {
		final BaseActivity activity = getCurrentActivity();
		// Skipped when the activity is no longer running, which leaves the dialog field unchanged.
		if (activity.isRunning()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideDialog();
				}

			});

		}
	}
	
	private void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so the next startDialog can create a
		// fresh one.
		dialog = null;
	}

	/**
	 * A dialog that exists but no longer shows is discarded here, so only a visible dialog counts
	 * as loading.
	 */
	private boolean isLoading() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				return true;
			} else {
				hideDialog();
			}
		}
		return false;

	}

	public void startPromptDialog(String string1) {
		try {
			final BaseActivity currentActivity = getCurrentActivity();
			final AlertDialog.Builder alert = new AlertDialog.Builder(
					currentActivity);
			alert.setMessage(string1);
			alert.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Pressing OK sends the user home through the navigator.
							D.getNavigator().goHome();
						}
					});
			// The prompt is shown only when the activity is at the front; otherwise it is built
			// and dropped. Errors while building it are printed and swallowed.
			if (currentActivity.isRunningAtFront()) {
				currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						alert.show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
