/*
 * Shows an alert dialog built around a flag wheel. showLanguageSelection picks the target or the
 * native locality list, fills the wheel with it and scrolls to the current locality. On Done it
 * passes the locality under the wheel to the callback given at construction. Cancel closes the
 * dialog without calling the callback.
 */
package mobi.selvito.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.common.base.Function;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.Locality;
import mobi.selvito.ui.wheel.WheelView;

/**
 * Picks a native (or target) language on the flag wheel; the chosen one goes to the callback.
 */
public class LanguageSelectorPopup {

	private final BaseActivity activity;
	private final Function<Locality, Void> onSelected;
	private final Locality current;

	public LanguageSelectorPopup(BaseActivity activity, Function<Locality, Void> onSelected, Locality current) {
		this.activity = activity;
		this.onSelected = onSelected;
		this.current = current;
	}

	public void showLanguageSelection(boolean target) {
		final Locality[] localities = target ? D.getAppState().getTargetLocalities() : D.getAppState().getNativeLocalities();
		View view = activity.getLayoutInflater().inflate(R.layout.select_language, null);
		final WheelView wheel = (WheelView) view.findViewById(R.id.country);
		wheel.setViewAdapter(new FlagSelectionAdapter(localities, activity));
		// If the current locality is not in the list, the wheel stays where it starts. If it
		// appears twice, the last match wins.
		for (int i = 0; i < localities.length; i++) {
			if (localities[i].equals(current)) {
				wheel.setCurrentItem(i);
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle(target ? R.string.Which_language_do_you_want_to_learn : R.string.Select_Your_Native_language)
				.setView(view)
				.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The wheel is read only when Done is pressed, so scrolling alone changes
						// nothing. The final array means the listener indexes the same list the
						// wheel shows.
						onSelected.apply(localities[wheel.getCurrentItem()]);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
