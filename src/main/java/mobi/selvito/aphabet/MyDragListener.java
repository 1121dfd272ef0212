/*
 * Handles drops on the view this listener is attached to. The dropped tile is put back onto its
 * canvas, which also frees its cell, and the current model is fetched after the drop to react.
 * When no one accepted the drop, ACTION_DRAG_ENDED shows the tile again.
 */
package mobi.selvito.aphabet;

import android.view.DragEvent;
import android.view.View;

import com.google.common.base.Function;

import mobi.selvito.activity.AlphabetActivity;

/**
 * Drops outside the cells: the tile goes back onto the picture, freeing its cell, and the model is
 * told once the drop is done. The model is asked for on each drop, since a level change replaces
 * it.
 */
public class MyDragListener implements View.OnDragListener {

	/**
	 * Called with null to get whichever model is current.
	 */
	private final Function<Void, AlphabetModel> model;

	public MyDragListener(AlphabetActivity activity, Function<Void, AlphabetModel> model) {
		this.model = model;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		ShuffledLettersWidget.Tile tile = (ShuffledLettersWidget.Tile) event.getLocalState();
		switch (event.getAction()) {
		case DragEvent.ACTION_DROP:
			tile.getCanvas().putBack(tile);
			v.post(new Runnable() {
				@Override
				public void run() {
					model.apply(null).onDragEnded();
				}
			});
			return true;
		case DragEvent.ACTION_DRAG_ENDED:
			if (!event.getResult()) {
				tile.setVisibility(View.VISIBLE);
			}
			return true;
		default:
			// Returning true for ACTION_DRAG_STARTED keeps this view receiving the drag's later
			// events.
			return true;
		}
	}
}
