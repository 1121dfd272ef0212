/*
 * Wraps the parent drop-down's label adapter in one that reuses each label row and sets the icon
 * of the matching menu item in it. Both lists use the same positions, so row n shows the label and
 * the icon of items[n].
 */
package mobi.selvito.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.google.common.base.Function;

import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.domain.ContextMenuItem;

/**
 * Popup list of menu items: the label rows of StringListPopupDropDown2, each with the item's icon.
 */
public class IconLabelPopupDropDown extends StringListPopupDropDown2 {

	/**
	 * The same array is passed to the super constructor, so index n names the same item in both
	 * adapters.
	 */
	private final ContextMenuItem[] items;

	public IconLabelPopupDropDown(int anchorId, BaseActivity activity, ContextMenuItem[] items, Function<Integer, Void> callback) {
		super(anchorId, activity, items, callback);
		this.items = items;
	}

	@Override
	public ListAdapter getAdapter() {
		final ListAdapter labels = super.getAdapter();
		return new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The label adapter builds or recycles the row. The row must contain an ImageView
				// with id context_icon, or the icon call below fails.
				View row = labels.getView(position, convertView, parent);
				((ImageView) row.findViewById(R.id.context_icon)).setImageResource(items[position].getIconId());
				return row;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return labels.getItem(position);
			}

			@Override
			public int getCount() {
				return labels.getCount();
			}
		};
	}
}
