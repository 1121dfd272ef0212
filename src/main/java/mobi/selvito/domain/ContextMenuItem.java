/*
 * Two fixed navigation entries, settings and pack selection, each with a label string and one
 * white icon. Both are always enabled, and the white icon also serves as the gray icon.
 */
package mobi.selvito.domain;

import android.content.Context;

import mobi.selvito.R;

public enum ContextMenuItem implements NavigationItem {

    SETTINGS(R.string.empty_string, R.drawable.gear_white), SELECT_PACK(R.string.Change_Pack, R.drawable.home_white);

    private int label;
    private int iconIdWhite;

    ContextMenuItem(int label, int iconId) {
        this.label = label;
        this.iconIdWhite = iconId;
    }

    public String getLabel(Context context) {
        return context.getResources().getString(label).toUpperCase();
    }

    public int getIconId() {
        return iconIdWhite;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }


    public int getIconIdWhite() {
        return iconIdWhite;
    }
    
    public int getIconIdGray() {
        return iconIdWhite;
    }

}
