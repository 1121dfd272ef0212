/*
 * Supplies rows for the wheel widget from an array of localities, each row showing the locality's
 * flag and its name in upper case. A row is inflated from flag_row only when the wheel passes no
 * view to reuse. The item count is the array length.
 */
package mobi.selvito.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.selvito.R;
import mobi.selvito.domain.Locality;
import mobi.selvito.ui.wheel.AbstractWheelAdapter;

public class FlagSelectionAdapter extends AbstractWheelAdapter
{
	Locality[] locals;
	BaseActivity parentActivity;

	public FlagSelectionAdapter(Locality[] locals, BaseActivity parentActivity)
	{
		this.locals = locals;
		this.parentActivity = parentActivity;
	}

	@Override
	public View getItem(int index, View oldview, ViewGroup parent)
	{
		View view = oldview;
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.flag_row, null);
		}
		TextView mTitle = (TextView) view.findViewById(R.id.language_label);
		ImageView flag = (ImageView) view.findViewById(R.id.language_flag);
		TextView romanised = (TextView) view.findViewById(R.id.romanised_label);
		Locality locality = locals[index];
		// Hidden on every call, so a recycled row never shows the romanised label.
		romanised.setVisibility(View.GONE);
		// Example: "Pays-Bas  Nord" becomes "PAYS-BAS  NORD", then "PAYSBAS  NORD", then "PAYSBAS
		// NORD", and finally "PAYSBAS\nNORD", one word per line; toUpperCase uses the default
		// locale.
		String upperCase = locality.getName().toUpperCase().replaceAll("-", "").replaceAll("  ", " ").replaceAll(" ", "\n");
		mTitle.setText(upperCase);
		flag.setImageDrawable(locals[index].getFlag());
		return view;
	}

	@Override
	public int getItemsCount()
	{
		return locals.length;
	}
}
