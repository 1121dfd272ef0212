/*
 * Called by WheelView after a tapped row has already become the current item.
 */
package mobi.selvito.ui.wheel;

public interface OnWheelClickedListener {

	public void onItemClicked(WheelView wheel, int itemIndex);

}
