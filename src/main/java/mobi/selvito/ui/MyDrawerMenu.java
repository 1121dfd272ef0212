/*
 * Sets up a right-hand sliding drawer for an activity, opened and closed from a given image view.
 * It holds the mode rows plus change-pack and settings entries. init creates the drawer once and
 * wires the toggle. Each opening through showMenu rebuilds the drawer content, creates a new
 * ModeChangerWidget, sets the title, refreshes every row, attaches navigation to the two entries
 * and shows the drawer. cancelDrawerAndRefreshState closes the drawer and re-evaluates row
 * highlighting, but only after the content has been shown, because _inflate and _modeChangerWidget
 * are first set in showMenu.
 */
package mobi.selvito.ui;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Function;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.PackSelectorActivity;
import mobi.selvito.activity.SettingsActivity;
import mobi.selvito.domain.ScreenSize;
import mobi.selvito.util.LayoutUtils;

import pl.verdigo.libraries.drawer.Drawer;

public class MyDrawerMenu {

    private Drawer mDrawer;
    private View _inflate;
    private ModeChangerWidget _modeChangerWidget;
    int drawerImageId;
    BaseActivity activity;
    private Function<Void, Void> function;

    public MyDrawerMenu(int drawerImageId, BaseActivity activity) {
        this.drawerImageId = drawerImageId;
        this.activity = activity;
        init();
    }

    public MyDrawerMenu(int drawerImageId, BaseActivity activity,
                        Function<Void, Void> function) {
        super();
        this.drawerImageId = drawerImageId;
        this.activity = activity;
        this.function = function;
        init();
    }

    public Drawer init() {
        // Because of this null check, later calls, such as from getDrawer, return the same drawer
        // without adding another listener.
        if (mDrawer == null) {
            mDrawer = Drawer.createRightDrawer(activity, R.layout.drawer_content);
            mDrawer.setReuse(true);
            mDrawer.setFadeDrawer(true);
            int deviceWidth = LayoutUtils.getDeviceWidth(activity);
            double drawerWidthHint = deviceWidth * 0.40;
            if (ScreenSize.isXLarge(activity)) {
                // Drawer width is 360 on extra-large screens and 250 otherwise.
                mDrawer.setDrawerWidth(360);
                Log.e("drawer Width", "390");
            } else {
                mDrawer.setDrawerWidth(250);
                Log.e("drawer Width", "300");
            }

            // the drawer image toggles the drawer open and closed
            activity.findViewById(drawerImageId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawer.isVisible()) {

                        mDrawer.cancel();
                    } else {
                        showMenu();
                    }
                }
            });
        }

        return mDrawer;
    }

    private void setuplanguagebuttons() {
    }

    public void cancelDrawerAndRefreshState() {
        if (mDrawer.isVisible()) {
            mDrawer.cancel();
        }
        if (_inflate != null)
            refreshDrawingMenu();
    }

    private void showMenu() {

        // The content is rebuilt on every opening, so a new ModeChangerWidget replaces the
        // previous one.
        this.mDrawer.init();
        _inflate = this.mDrawer.getInflate();
        _modeChangerWidget = new ModeChangerWidget(_inflate, R.id.mode_items, activity,
                D.getAppState().getMode());
        TextView drawerLine1 = (TextView) _inflate.findViewById(R.id.drawer_title_line1);
        TextView drawerLine2 = (TextView) _inflate.findViewById(R.id.drawer_title_line2);

        // Newlines in the app label become spaces and the text is upper-cased, so "ab\ncd" shows
        // as "AB CD".
        String txt = activity.getResources().getString(R.string.app_label_line1).replaceAll("\n", " ").toUpperCase();
        drawerLine1.setText(txt);

        refreshDrawingMenu();

        setupClickListeners();
        this.mDrawer.show();

        setuplanguagebuttons();
    }

    private void setupClickListeners() {

        // Both lookups cast to DrawerMenuItem, so the drawer_content layout must declare these ids
        // as DrawerMenuItem views.
        getChangePack().setNavigationAction(PackSelectorActivity.class);
        getSettings().setNavigationAction(SettingsActivity.class);

    }

    private DrawerMenuItem getSettings() {
        return (DrawerMenuItem) _inflate.findViewById(R.id.menu_settings);
    }

    private DrawerMenuItem getChangePack() {
        return (DrawerMenuItem) _inflate.findViewById(R.id.menu_changepack);
    }

    private DrawerMenuItem[] getItems() {
        return new DrawerMenuItem[]{getChangePack(), getSettings()};
    }

    private void refreshDrawingMenu() {

        _modeChangerWidget.refreshState();

        for (DrawerMenuItem a : getItems()) {
            // Each entry recomputes its highlight against the current activity.
            a.refreshState();
        }
    }

    public Drawer getDrawer() {
        this.init();

        return mDrawer;
    }

}
