/*
 * Activity for this build; onCreate only passes through to AbstractMainActivity.
 */
package mobi.selvito.languages;

import android.os.Bundle;

import mobi.selvito.AbstractMainActivity;

public class MainActivity extends AbstractMainActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
