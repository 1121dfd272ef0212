/*
 * The entry activity for this app; all startup behaviour is inherited unchanged from
 * AbstractMainActivity.
 */
package mobi.teldemex.swedish;

import android.os.Bundle;

import mobi.selvito.AbstractMainActivity;

public class MainActivity extends AbstractMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
