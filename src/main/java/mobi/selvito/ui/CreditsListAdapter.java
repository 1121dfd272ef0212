/*
 * Adapts a fixed Credit array to a list view, one credits_row per element, with its title and
 * author filled in.
 */
package mobi.selvito.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mobi.selvito.R;
import mobi.selvito.domain.Credit;

/**
 * One row per credit: the pack or card, and the photo's author.
 */
public class CreditsListAdapter extends BaseAdapter {

	private final Credit[] credits;
	private final Activity activity;

	public CreditsListAdapter(Credit[] credits, Activity activity) {
		this.credits = credits;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return credits.length;
	}

	@Override
	public Object getItem(int position) {
		return credits[position];
	}

	@Override
	public long getItemId(int position) {
		// The array position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is. Both text views are set on every call, so no stale
		// text remains.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passes parent so the row gets its layout params, but without attaching it, since the
			// list adds the returned row itself.
			view = vi.inflate(R.layout.credits_row, parent, false);
		}
		((TextView) view.findViewById(R.id.credit_key)).setText(credits[position].getTitle());
		((TextView) view.findViewById(R.id.author)).setText(credits[position].getAuthor());
		return view;
	}
}
