/*
 * Common base for the app's screens: it locks them to landscape without a title bar, sends touches
 * through an optional edge-swipe drawer, and keeps lifecycle flags that other code reads through
 * isRunning and isRunningAtFront. onResume marks the activity running and current, and onPause
 * clears the running flag. onStop, together with onWindowFocusChanged and onBackPressed, decides
 * whether the app counts as gone to the background. A broadcast receiver passes pack-load-complete
 * events to onPackLoadComplete only while the screen runs. It also offers helpers for navigation,
 * a shared loading dialog, billing results and English fallback strings.
 */
package mobi.selvito.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.google.common.base.Function;

import java.util.Locale;
import java.util.Stack;

import mobi.selvito.AppState;
import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.Navigator;
import mobi.selvito.R;
import mobi.selvito.db.ProgressManager;
import mobi.selvito.domain.ContextMenuItem;
import mobi.selvito.domain.Locality;
import mobi.selvito.settings.Settings;
import mobi.selvito.ui.IconLabelPopupDropDown;
import mobi.selvito.ui.MyDrawerMenu;
import mobi.selvito.util.GooglePlayServicesUtil;
import mobi.selvito.util.LayoutUtils;

import pl.verdigo.libraries.drawer.BezelSwipe;
import pl.verdigo.libraries.drawer.Drawer;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set in onStop when the window has no focus and cleared in onStart; isRunningAtFront reads
     * it.
     */
    public boolean isAppWentToBg = false;
    public boolean isWindowFocused = false;
    /**
     * Set by onBackPressed and consumed by the next focus loss in onWindowFocusChanged.
     */
    public boolean isBackPressed = false;
    /**
     * True between onResume and onPause; the receiver ignores events while it is false.
     */
    public boolean mIsRunning;

    protected IntentFilter screenUnlockedFilder;
    protected Receiver receiver;
    Stack<BaseActivity> backStack = new Stack<BaseActivity>();
    /**
     * Single loading dialog, created by the first showLoadingDialog call and reused after that.
     */
    Dialog pDialog;
    /**
     * Tracks only the flag set by registerReceiver and cleared in onPause.
     */
    private boolean isReceiverRegistered;
    protected MyDrawerMenu mDrawer;

    ProgressManager progressManager;
    /**
     * Created lazily on the first touch, together with the drawer it wraps.
     */
    private BezelSwipe mBezelSwipe;

    public BaseActivity getMe() {
        return this;
    }

    /**
     * Returning 0 turns the drawer off: dispatchTouchEvent then skips bezel handling and
     * initDrawer does nothing.
     */
    public abstract int getDrawerImageId();

    /**
     * Each call yields a new function that restarts this activity through refresh; it is handed to
     * the drawer menu.
     */
    public Function<Void, Void> refreshCallback() {
        return new Function<Void, Void>() {

            @Override
            public Void apply(Void arg0) {
                refresh();
                return null;
            }
        };
    }

    protected Locality getSecondLanguage() {
        return D.getSettings().getNativeLocality();
    }

    protected Locality getFirstLanguage() {
        return D.getSettings().getTargetLocality();
    }

    /**
     * When the screen has a drawer, touches go first to the bezel-swipe helper, whose verdict
     * decides whether normal dispatch runs, is skipped, or runs as a cancel. Any exception from
     * the helper falls back to normal dispatch so the touch still reaches the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean onTouchEvent = true;
        if (this.getDrawerImageId() != 0) {
            try {
                if (mBezelSwipe == null) {
                    // Convert 48dp into pixels.
                    int drawerIntersectSizePixels = Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 48,
                            getResources().getDisplayMetrics()));

                    // The edge zone is 48dp; on a screen with density 2.0 that rounds to 96
                    // pixels.
                    mBezelSwipe = new BezelSwipe(getDrawer(), getWindow(), 0,
                            drawerIntersectSizePixels);
                }


                switch (mBezelSwipe.dispatchTouchEvent(ev)) {
                    // Any other verdict lets the views handle the event as usual.
                    default:
                        onTouchEvent = super.dispatchTouchEvent(ev);
                        break;
                    case RETURN_TRUE:
                        onTouchEvent = true;
                        break;
                    case RETURN_FALSE:
                        onTouchEvent = false;
                        break;

                    // Rewriting the action to ACTION_CANCEL tells views already tracking the
                    // gesture to drop it while the drawer takes over.
                    case FAKE_CANCEL:
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        onTouchEvent = super.dispatchTouchEvent(ev);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                onTouchEvent = super.dispatchTouchEvent(ev);
            }
        } else {
            onTouchEvent = super.dispatchTouchEvent(ev);
        }
        return onTouchEvent;
    }

    private Drawer getDrawer() {
        return getDrawer(getDrawerImageId());
    }

    /**
     * The menu is built once; later calls return its drawer and ignore imageId.
     */
    protected Drawer getDrawer(int imageId) {
        if (mDrawer == null) {
            mDrawer = new MyDrawerMenu(imageId, this, refreshCallback());
        }
        return mDrawer.getDrawer();
    }

    @Override
    public void onBackPressed() {
        // The pack selector is excluded, so backing out of it does not suppress the background
        // check.
        if (!(this instanceof PackSelectorActivity)) {
            isBackPressed = true;
        }
        super.onBackPressed();
    }

    /**
     * D.init runs only when D.isInitialised reports false. requestWindowFeature has to come before
     * any content is set, so subclasses set their layout after this super call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (!D.isInitialised()) {
            D.init(this);
        }

        screenUnlockedFilder = new IntentFilter(Intent.ACTION_MAIN);
        screenUnlockedFilder.addCategory(Intent.CATEGORY_HOME);
        screenUnlockedFilder = new IntentFilter();
        screenUnlockedFilder.addAction(Intent.ACTION_SCREEN_ON);
        receiver = new Receiver();
        registerReceiver();

        // Hardware volume keys then adjust the music stream rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        progressManager = new ProgressManager(this);
    }

    public ProgressManager getProgressManager() {
        return progressManager;
    }

    /**
     * Builds the drawer up front instead of waiting for the first touch; does nothing when
     * getDrawerImageId returns 0.
     */
    protected void initDrawer() {
        if (this.getDrawerImageId() != 0) {
            getDrawer(getDrawerImageId());
        }
    }

    // Only marks the receiver as registered; it is not registered with the system here.
    private void registerReceiver() {
        if (!isReceiverRegistered && receiver != null) {
            isReceiverRegistered = true;
        }
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(Constants.TAG, "onReceive " + intent.getAction() + " " + BaseActivity.this.getClass().getName() + " " + mIsRunning);
            // Other actions are only logged; the pack id is read from the PARAM_PACK_ID extra.
            if (mIsRunning && intent.getAction().equals(Constants.PACK_LOAD_COMPLETE_EVENT)) {

                String packId = (String) intent.getExtras().get(Constants.PARAM_PACK_ID);
                onPackLoadComplete(packId);
            }
        }
    }

    /**
     * Empty hook for subclasses, reached only while this screen is running.
     */
    protected void onPackLoadComplete(String packId) {

    }

    /**
     * Compares class names, so any instance of the same class as the current activity counts.
     */
    protected boolean isCurrentActivity() {
        return D.getAppState().getCurrentActivity().getClass().getName().equals(this.getClass().getName());
    }

    /**
     * Dismisses the loading dialog before the window goes away.
     */
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(Constants.TAG, "onPause " + hashCode() + " " + getClass().getName());
        // Cleared first so the receiver stops acting on events.
        mIsRunning = false;

        dismissLoadingDialog();
        if (isReceiverRegistered) {
            try {
                // The catch absorbs the IllegalArgumentException thrown for a receiver the system
                // does not know; finally clears the flag either way so onResume can set it again.
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
            } finally {
                isReceiverRegistered = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // By now onWindowFocusChanged has had its chance to adjust isWindowFocused.
        applicationdidenterbackground();
    }

    public void applicationdidenterbackground() {
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;
        // After a back press, the first focus loss is treated as still focused, so the following
        // onStop leaves the app in the foreground. Example: back pressed, focus lost,
        // isWindowFocused forced to true, onStop leaves isAppWentToBg false.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }

        super.onWindowFocusChanged(hasFocus);


    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The screen becomes current before registerReceiver runs and before the pack loading
        // service is stopped.
        mIsRunning = true;
        D.getAppState().setCurrentActivity(this);

        registerReceiver();

        // A screen coming to the front stops the background pack loading service;
        // CardsBaseActivity.startPack starts it again.
        getNavigator().stopPackLoadingService();
    }

    public void goToPackSelectorIfNoPackSelected() {
        if (!D.getAppState().isCurrentPackSelected()) {
            getNavigator().goToPackSelector();
        }
    }

    public void goToPackSelectorIfPackNotLoaded() {
        if (!D.getAppState().isCurrentPackLoaded()) {
            getNavigator().goToPackSelector();
        }
    }

    protected Navigator getNavigator() {
        return D.getNavigator();
    }

    protected AppState getAppState() {
        return D.getAppState();
    }

    protected Settings getSettings() {
        return D.getSettings();
    }

    @Override
    protected void onStart() {
        applicationWillEnterForeground();
        super.onStart();
    }

    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
        }
    }


    /**
     * The popup reports the chosen index; the label of that item, resolved in this context,
     * becomes the navigation key.
     */
    protected void setupContextMenu(int mainMenuButton, final ContextMenuItem[] strings) {
        new IconLabelPopupDropDown(mainMenuButton, this, strings, new Function<Integer, Void>() {

            @Override
            public Void apply(Integer index) {
                onNavigateByContext(strings, index);
                return null;
            }
        });
    }

    private void onNavigateByContext(ContextMenuItem[] strings, Integer index) {
        getNavigator().navigateByKey((strings[index]).getLabel(this), this);

    }


    protected void setupModeSelector(int mainMenuButton) {
    }


    public void showField(int fieldId) {
        findViewById(fieldId).setVisibility(View.VISIBLE);
    }

    /**
     * Checks whether activity is visible.
     */
    public boolean isRunningAtFront() {
        // True only when the screen is running and the last onStop did not mark the app as
        // backgrounded.
        return isRunning() && !isAppWentToBg;
    }

    // Whether the activity is currently running.
    public boolean isRunning() {
        return mIsRunning;
    }

    public void setupBackButton(int viewID) {
        findViewById(viewID).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getMe().finish();
            }
        });
    }

    /**
     * Returns a predicate that is false for every input.
     */
    public Function<Void, Boolean> never() {
        return new Function<Void, Boolean>() {

            @Override
            public Boolean apply(Void arg0) {
                return false;
            }
        };

    }

    public String getappName() {
        return getResources().getString(R.string.app_name);
    }


    /**
     * 10% of device height, for example 72 pixels on a screen 720 pixels high.
     */
    public void setTopBannerHeight(int id) {
        LayoutUtils.setHeightToPercentageOfDeviceHeight(this, id, 0.10);
    }

    /**
     * 14% of device height, about 101 pixels on a screen 720 pixels high.
     */
    public void setBottomBannerHeight(int id) {
        LayoutUtils.setHeightToPercentageOfDeviceHeight(this, id, 0.14);
    }

    /**
     * Passes purchase results to the billing handler when one exists, makes this the current
     * activity again, and closes the drawer while refreshing its state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (isIABActivityResult(data) && D.getBilling() != null) {
            D.getBilling().handleActivityResult(requestCode, resultCode, data);
        }

        D.getAppState().setCurrentActivity(this);

        if (mDrawer != null) {
            mDrawer.cancelDrawerAndRefreshState();
        }
    }

    /**
     * A null data Intent throws inside the try and yields false, as does a missing
     * INAPP_PURCHASE_DATA extra.
     */
    private boolean isIABActivityResult(Intent data) {
        boolean iab = false;
        try {
            if (data.getStringExtra("INAPP_PURCHASE_DATA") != null) {
                iab = true;
            }
        } catch (Exception e) {
            iab = false;
        }
        return iab;
    }

    /**
     * Finishes this instance and starts a fresh one of the same class; the new Intent carries none
     * of the old one's extras.
     */
    void refresh() {
        finish();

        Intent myIntent = new Intent(this, this.getClass());
        startActivity(myIntent);
    }

    public boolean isGooglePlayAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getMe());
    }

    /**
     * Resolves the id against English resources whatever the current locale is.
     */
    public String getStringInDefaultLocality(int xmlid) {
        return getDefaultResourceds().getString(xmlid);
    }

    public String getStringInDefaultLocality(int xmlid, Object... formatArgs) {
        Locale defaultLocale = getCurrentLocale();

        Resources resources = getDefaultResourceds();
        String resourceString = resources.getString(xmlid, formatArgs);

        return resourceString;
    }

    /**
     * Tries the current locale first; any failure, such as a missing resource or a format error,
     * falls back to the English string.
     */
    public String getSaveString(int xmlid, Object... formatArgs) {
        String resourceString = "";

        try {

            resourceString = getString(xmlid, formatArgs);
        } catch (Exception e) {
            resourceString = getStringInDefaultLocality(xmlid, formatArgs);
        }

        return resourceString;
    }

    private Locale getCurrentLocale() {
        return this.getResources().getConfiguration().locale;
    }

    /**
     * Resources of a context with locale "en" and the current display metrics, so strings resolve
     * from the English set while this activity's configuration and assets keep their locale.
     */
    public Resources getDefaultResourceds() {

        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.locale = new Locale("en");

        return createConfigurationContext(conf).getResources();
    }


    /**
     * Swallows exceptions so it can run during pause or destroy.
     */
    protected void dismissLoadingDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is cancelable, and cancelling it, for example with the back key, navigates to the
     * pack selector. Exceptions, such as showing it on a finishing window, are printed and
     * ignored.
     */
    protected void showLoadingDialog() {

        try {

            if (pDialog == null) {

                pDialog = new Dialog(getMe(), R.style.DialogTheme);
                pDialog.setContentView(R.layout.layout_loading);
                pDialog.setCancelable(true);
                pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        D.getNavigator().goToPackSelector();
                    }
                });
            }
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
