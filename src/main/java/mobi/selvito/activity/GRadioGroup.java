/*
 * Groups radio buttons by giving each one a click listener that checks it and unchecks every other
 * button in the array, so they act as one group wherever they sit in the layout.
 */
package mobi.selvito.activity;

import android.view.View;
import android.widget.RadioButton;

/**
 * Makes radio buttons that sit in different rows exclusive: checking one unchecks the others.
 */
public class GRadioGroup {

	private final RadioButton[] buttons;

	public GRadioGroup(RadioButton... buttons) {
		this.buttons = buttons;
		for (RadioButton button : buttons) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					check((RadioButton) v);
				}
			});
		}
	}

	/**
	 * Compares by identity, so the clicked button ends up checked even if it already was. Any
	 * listener set on these buttons before the constructor ran is replaced.
	 */
	private void check(RadioButton checked) {
		for (RadioButton button : buttons) {
			button.setChecked(button == checked);
		}
	}
}
