/*
 * Shows a list popup anchored to a view in the activity and passes the chosen row position to a
 * callback. The constructor wires the anchor's click to showContextMenu, which toggles the popup.
 * On open it builds a fresh ListPopupWindow from the subclass's getAdapter, and on close it drops
 * it. The _popuMenu field is the only shared state and is null whenever no popup is open; item
 * clicks, dismissal and the toggle all reset it. Subclasses supply the rows and can veto positions
 * through isEnabled.
 */
package mobi.selvito.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.google.common.base.Function;

import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.util.LayoutUtils;

public abstract class AbstractListPopupDropDown {

    protected int anchorId;
    protected BaseActivity activity;
    protected ListPopupWindow _popuMenu;

    protected Function<Integer, Void> callback;

    public AbstractListPopupDropDown(int currentModeImage, BaseActivity activity, Function<Integer, Void> callback) {
        super();
        anchorId = currentModeImage;
        this.activity = activity;
        // The listener is attached here, so the anchor view must already be in the activity's
        // layout. The callback is assigned afterwards, which works because it is read only when a
        // row is clicked.
        setupContextMenu();
        this.callback = callback;
    }

    public ListPopupWindow getPopuMenu() {
        ListPopupWindow popup;
        popup = new ListPopupWindow(activity);
        popup.setAnchorView(getAnchor());
        popup.setAnimationStyle(R.style.PopupAnimation);

        // Content width is 43% of the device width, truncated to an int: 1080 gives 464.
        int width = (int) (LayoutUtils.getDeviceWidth(activity) * .43);

        popup.setContentWidth(width);

        popup.setAdapter(getAdapter());
        return popup;
    }

    public abstract ListAdapter getAdapter();

    public boolean isEnabled(int position) {
        return true;
    }

    public void setupContextMenu() {
        getAnchor().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showContextMenu();
            }
        });

    }

    View getAnchor() {
        return activity.findViewById(anchorId);
    }

    public void showContextMenu() {
        if (_popuMenu == null) {
            _popuMenu = getPopuMenu();
            _popuMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onClick(position);
                }
            });
            // Closed by an outside touch or back, it is dropped too, so the next click opens it.
            _popuMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    _popuMenu = null;
                }
            });

            _popuMenu.show();
        } else {
            // A second click on the anchor while the popup is open closes it instead of opening
            // another.
            if (_popuMenu != null) _popuMenu.dismiss();
            _popuMenu = null;
        }

    }

    private void onClick(int position) {

        // The popup closes before the callback runs. A position rejected by isEnabled closes it
        // without calling back.
        _popuMenu.dismiss();
        _popuMenu = null;
        if (isEnabled(position)) callback.apply(position);
    }

}
