/*
 * Contract: a context-resolved label plus an enabled flag.
 */
package mobi.selvito.domain;

import android.content.Context;

public interface LabelItem {

	public String getLabel(Context context);

	public boolean isEnabled();

}
