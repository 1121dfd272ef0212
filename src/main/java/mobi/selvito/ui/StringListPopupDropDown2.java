/*
 * Popup dropdown over an array of LabelItem values, with one row per item showing its label.
 * Disabled items still appear, drawn in the disabled colour. The isEnabled override makes the base
 * class close the popup without calling back when one of them is picked.
 */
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
import mobi.selvito.domain.LabelItem;

public class StringListPopupDropDown2 extends AbstractListPopupDropDown {

    private LabelItem[] values;
    public StringListPopupDropDown2(int anchorId, BaseActivity activity, LabelItem[] values,
                                    Function<Integer, Void> callback) {
        super(anchorId, activity, callback);

        // Assigned after the base constructor, which only wires the anchor click. getAdapter and
        // isEnabled are first called on a click, by which time values is set.
        this.values = values;
    }

    @Override
    public ListAdapter getAdapter() {
        return new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = convertView;
                // A recycled row is reused; otherwise context_row_icon is inflated without a
                // parent.
                if (view == null) {
                    LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi.inflate(R.layout.context_row_icon, null);
                }

                TextView mTitle = (TextView) view.findViewById(R.id.context_label);
                ImageView icon = (ImageView) view.findViewById(R.id.context_icon);
                mTitle.setText(values[position].getLabel(activity));
                // The colour is set in both branches, so a recycled row never keeps the previous
                // item's colour.
                if (!((LabelItem) getItem(position)).isEnabled())
                    mTitle.setTextColor(activity.getResources().getColor(R.color.context_item_disabled));
                else
                    mTitle.setTextColor(activity.getResources().getColor(R.color.context_item));

                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return values[position];
            }

            @Override
            public int getCount() {
                return values.length;
            }
        };
    }

    @Override
    public boolean isEnabled(int position) {
        return values[position].isEnabled();
    }

}
