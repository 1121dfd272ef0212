package mobi.selvito.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.common.base.Function;

import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.domain.ContextMenuItem;

/**
 * Popup list of menu items, each with its icon and label.
 */
public class IconLabelPopupDropDown extends AbstractListPopupDropDown {

	private ContextMenuItem[] items;

	public IconLabelPopupDropDown(int anchorId, BaseActivity activity, ContextMenuItem[] items, Function<Integer, Void> callback) {
		super(anchorId, activity, callback);
		this.items = items;
	}

	@Override
	public ListAdapter getAdapter() {
		return new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.context_row, null);
				}
				TextView label = (TextView) view.findViewById(R.id.context_label);
				label.setText(items[position].getLabel(activity));
				label.setTextColor(activity.getResources().getColor(isEnabled(position) ? R.color.context_item : R.color.context_item_disabled));
				((ImageView) view.findViewById(R.id.context_icon)).setImageResource(items[position].getIconId());
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return items[position];
			}

			@Override
			public int getCount() {
				return items.length;
			}
		};
	}

	@Override
	public boolean isEnabled(int position) {
		return items[position].isEnabled();
	}
}
