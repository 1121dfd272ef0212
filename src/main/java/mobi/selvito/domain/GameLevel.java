/*
 * Labelled level exposing a property name, sibling levels and colour.
 */
package mobi.selvito.domain;

import android.app.Activity;

public interface GameLevel extends LabelItem {

	public String getPropertyName();

	public GameLevel[] getValues();

	public String getColor(Activity activity);

}
