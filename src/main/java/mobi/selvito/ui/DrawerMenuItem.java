/*
 * A drawer row view that inflates a label-and-icon layout for a NavigationItem and shows itself as
 * selected when the app's current activity is the one it leads to. It can be built from XML, where
 * the itemType attribute names a ContextMenuItem, or in code with any NavigationItem.
 * setNavigationAction stores the target activity class and makes a click highlight the row and
 * start that activity. refreshState recomputes the highlight. Subclasses change the layout through
 * getItemId and the selection rule through isItemSelected.
 */
package mobi.selvito.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.domain.ContextMenuItem;
import mobi.selvito.domain.NavigationItem;

public class DrawerMenuItem extends LinearLayout {

    public NavigationItem myItem;
    protected TextView _mTitle;
    protected ImageView _icon;
    protected View _view;
    private Class<? extends BaseActivity> myTargetActivity;
    Context context;

    public DrawerMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawerMenuItem);
        String weightString = a.getString(R.styleable.DrawerMenuItem_itemType);
        // The itemType attribute string is resolved through ContextMenuItem.valueOf, so it must
        // name one of its constants.
        myItem = ContextMenuItem.valueOf(weightString);
        a.recycle();
        init(context);
    }

    public DrawerMenuItem(Context context, NavigationItem myitem) {
        super(context);
        this.context = context;
        this.myItem = myitem;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout comes from the overridable getItemId and is inflated straight into this
        // LinearLayout. It must contain context_label and context_icon.
        _view = vi.inflate(getItemId(), this, true);
        _mTitle = (TextView) _view.findViewById(R.id.context_label);
        _icon = (ImageView) _view.findViewById(R.id.context_icon);
        _mTitle.setText(myItem.getLabel(context));
        _icon.setImageResource(myItem.getIconIdWhite());

        // refreshState can be overridden. It runs here, from the constructor, after _view, _mTitle
        // and _icon have been set.
        refreshState();
    }

    public int getItemId() {
        return R.layout.drawer_item;
    }

    public void refreshState() {
        if (isItemSelected())
            select();
        else
            deselect();
    }

    public void deselect() {
        // The SETTINGS item never changes its background in either select or deselect.
        if (myItem != ContextMenuItem.SETTINGS) {
            _view.setBackgroundResource(R.drawable.menu_unselected_bottom_border);
        }
    }

    public void select() {
        if (myItem != ContextMenuItem.SETTINGS) {
            _view.setBackgroundResource(R.drawable.menu_selected_bottom_border);
        }
    }

    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);
    }

    protected boolean isItemSelected() {
        // Before setNavigationAction is called the target is null, and the row is never selected.
        // After that, the current activity's exact class must equal the target, so a subclass of
        // the target does not count.
        return myTargetActivity != null && D.getAppState().getCurrentActivity().getClass().equals(myTargetActivity);
    }

    @Override
    public String toString() {
        return "DrawerMenuItem [" + _mTitle.getText() + "]";
    }

    public void setNavigationAction(final Class<? extends BaseActivity> activityClass) {
        this.myTargetActivity = activityClass;
        _view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is highlighted at once, before the new activity starts. Request code 0
                // is passed for the result.
                select();
                BaseActivity currentActivity = D.getAppState().getCurrentActivity();
                Intent intent = new Intent(currentActivity, myTargetActivity);
                currentActivity.startActivityForResult(intent, 0);
            }
        });
        // Re-evaluated now that a target exists, so a row pointing at the activity already showing
        // is drawn as selected.
        refreshState();
    }

}
