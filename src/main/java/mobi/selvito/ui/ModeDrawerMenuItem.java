/*
 * Drawer row for an AppMode that uses its own layout and shows as selected while that mode is
 * running. Its refreshState first resets the text and icon to normal, then picks one look: running
 * (selected), temporarily disabled (dimmed), or unselected.
 */
package mobi.selvito.ui;

import android.content.Context;
import android.util.AttributeSet;

import mobi.selvito.R;
import mobi.selvito.domain.AppMode;

public class ModeDrawerMenuItem extends DrawerMenuItem {

    public ModeDrawerMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ModeDrawerMenuItem(Context context, AppMode item) {
        super(context, item);
    }

    @Override
    protected boolean isItemSelected() {
        AppMode mode = (AppMode) myItem;
        return mode.isRunning();
    }


    @Override
    public int getItemId() {
        return R.layout.drawer_menu_mode_row;
    }

    @Override
    public void refreshState() {
        // Clears the view's selected flag on every refresh.
        setSelected(false);
        if (_view != null) {
            // Restores full colour first, so a row dimmed on an earlier refresh looks normal
            // again.
            setTextColorToNormal();
            if (isItemSelected()) {
                select();
            } else if (isItemTemporarelyDisabled()) {
                deselect();
                disabledEntry();
            } else if (isItemEnabled()) {
                _view.setBackgroundResource(R.drawable.menu_unselected_bottom_border);
            } else {
                deselect();
            }
        }
    }

    private void disabledEntry() {
        _mTitle.setTextColor(context.getResources().getColor(R.color.text_standard_on_color_disabled));
        // Icon alpha is 100 of 255, about 39% opacity. setTextColorToNormal returns it to 255.
        _icon.setImageAlpha(100);
    }

    private void setTextColorToNormal() {
        _mTitle.setTextColor(context.getResources().getColor(R.color.text_standard_on_color));
        _icon.setImageAlpha(255);
    }

    private boolean isItemTemporarelyDisabled() {
        AppMode mode = (AppMode) this.myItem;

        return mode.isTemporaralyDisabled();
    }

    @Override
    public String toString() {
        return "ModeDrawerMenuItem [myItem=" + myItem + "]";
    }

    private boolean isItemEnabled() {
        AppMode mode = (AppMode) myItem;
        return mode.isEnabled();
    }

}
