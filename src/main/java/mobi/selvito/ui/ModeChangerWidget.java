/*
 * Fills a LinearLayout in the drawer with one ModeDrawerMenuItem row per AppMode and turns a tap
 * on a row into a switch to that mode. A BaseAdapter serves only as a row factory: refreshState
 * asks it for each view and adds the views to the layout itself. The views map remembers the row
 * at each position so a click can highlight it. A click is refused with a toast when no pack is
 * chosen or when the mode's checks fail. Otherwise the current pack's cards model is reset and the
 * navigator opens the mode by its label.
 */
package mobi.selvito.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.domain.AppMode;

public class ModeChangerWidget {

    private LinearLayout list;
    protected BaseActivity activity;
    private ListAdapter adapter;
    private Map<Integer, ModeDrawerMenuItem> views = new HashMap<Integer, ModeDrawerMenuItem>();
    private AppMode[] modes;
    private AppMode mode;

    public ModeChangerWidget(View inflate, int listId, BaseActivity activity, AppMode mode) {
        this.mode = mode;
        this.activity = activity;
        // The order of AppMode.getValues at construction fixes the row positions. Clicks look the
        // mode up again through getValues, so both calls must return the same order.
        this.modes = getValues();
        list = (LinearLayout) inflate.findViewById(listId);
        refreshState();
    }

    public void refreshState() {
        // Clearing first stops repeated refreshes from stacking duplicate rows.
        list.removeAllViews();
        this.adapter = getAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {

            // convertView is always null here, so every refresh creates new rows and overwrites
            // the entries in views.
            View view = adapter.getView(i, null, null);
            setupClickListener(i, view);
            list.addView(view);
        }
    }

    private void setupClickListener(final int position, View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickMe(position);
            }
        });
    }

    private void onClickMe(final int position) {

        AppMode mode = getValues()[position];
        ModeDrawerMenuItem view = views.get(position);
        // The checks run in this order and stop at the first that applies: no pack, then a
        // word-only pack for a game that needs images, then a mode that needs two different
        // languages.
        if (hasNoPack()) {
            Toast.makeText(activity, R.string.please_select_a_pack, Toast.LENGTH_SHORT).show();
        } else if (mode.isWordOnlyPackWithGameRequiringImages()) {
            Toast.makeText(activity, R.string.current_pack_no_picks, Toast.LENGTH_SHORT).show();
        } else if (mode.requires2DifferentLanguages()) {
            Toast.makeText(activity, R.string.current_pack_same_language, Toast.LENGTH_SHORT).show();
        } else {

            // A switch happens only when the tapped mode is not the app's current one or is not
            // running. Tapping the running current mode does nothing.
            if (D.getAppState().getMode() != mode || !mode.isRunning()) {
                view.select();
                // The current pack's cards model is reset before the navigator is asked for the
                // mode's screen, which it finds by the mode's label.
                D.getAppState().getCardsModelFromCurrentPack().reset();

                D.getNavigator().navigateByKey(mode.getLabel(activity), activity);

            }
        }

    }

    private boolean hasNoPack() {
        return D.getAppState().getCurrentPack() == null;
    }



    private AppMode[] getValues() {
        List<AppMode> values = AppMode.getValues();
        AppMode[] array = new AppMode[values.size()];
        int i = 0;
        for (AppMode a : values) {
            array[i] = a;
            i++;
        }
        return array;
    }

    public ListAdapter getAdapter() {
        return new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                AppMode item = modes[position];
                // The cast assumes any recycled view is a row made by this adapter.
                ModeDrawerMenuItem view = (ModeDrawerMenuItem) convertView;
                if (view == null) {
                    view = new ModeDrawerMenuItem(activity, item);

                    views.put(position, view);
                }
                view.refreshState();

                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return modes[position];
            }

            @Override
            public int getCount() {
                return modes.length;
            }
        };
    }
}
