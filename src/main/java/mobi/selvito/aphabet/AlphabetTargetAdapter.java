/*
 * Builds one Cell per letter of the model, once, at construction, and hands the same views to the
 * grid. Dragged tiles carry themselves as the drag's local state. The Cell that receives a drop
 * moves the tile into itself, records it, colours itself when the level asks for it, and then
 * posts model.onDragEnded. A tile's moveTo frees the cell it leaves, so each cell holds at most
 * one tile.
 */
package mobi.selvito.aphabet;

import android.content.Context;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.selvito.R;
import mobi.selvito.activity.AlphabetActivity;

/**
 * The row of cells below the picture, one per letter of the card. With hint words each cell shows
 * its letter; otherwise it takes one dropped tile.
 */
public class AlphabetTargetAdapter extends BaseAdapter {

	private final AlphabetModel model;
	private final Cell[] cells;

	public AlphabetTargetAdapter(AlphabetModel model, AlphabetActivity activity, boolean hintWords, ShuffledLettersWidget letters) {
		this.model = model;
		// One cell per model letter. The width comes from the model and the height from the target
		// grid dimension.
		cells = new Cell[model.getLetters().size()];
		int height = (int) activity.getResources().getDimension(R.dimen.alpha_targetgrid_height);
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell(activity, model.getLetters().get(i).getLetter(), hintWords);
			cells[i].setLayoutParams(new AbsListView.LayoutParams(model.getTargetCellWidth(), height));
		}
	}

	@Override
	public int getCount() {
		return cells.length;
	}

	@Override
	public Object getItem(int position) {
		return cells[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The same cell every time, so a tile placed in it stays there when the grid lays out again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return cells[position];
	}

	/**
	 * One drop slot. A tile dropped on a free cell moves into it and the model is told once the
	 * drop is done; an occupied cell refuses the tile.
	 */
	public class Cell extends FrameLayout implements View.OnDragListener {
		private final String expectedLetter;
		/**
		 * The tile now in this cell, or null.
		 */
		private ShuffledLettersWidget.Tile tile;

		Cell(Context context, String expectedLetter, boolean hintWords) {
			super(context);
			this.expectedLetter = expectedLetter;
			setBackgroundResource(R.drawable.shape_droptarget_neutral);
			// Hint cells only show their letter and get no drag listener, so they never take a
			// drop.
			if (hintWords) {
				TextView hint = new TextView(context);
				hint.setText(expectedLetter);
				hint.setGravity(Gravity.CENTER);
				addView(hint);
			} else {
				setOnDragListener(this);
			}
		}

		public boolean isOccupied() {
			return tile != null;
		}

		String getExpectedLetter() {
			return expectedLetter;
		}

		void setTile(ShuffledLettersWidget.Tile tile) {
			this.tile = tile;
			// Freeing the cell resets its colour; a new tile keeps whatever colour onDrag sets.
			if (tile == null) {
				setBackgroundResource(R.drawable.shape_droptarget_neutral);
			}
		}

		@Override
		public boolean onDrag(View v, DragEvent event) {
			ShuffledLettersWidget.Tile dropped = (ShuffledLettersWidget.Tile) event.getLocalState();
			switch (event.getAction()) {
			case DragEvent.ACTION_DROP:
				// Refused when another tile is already here; dropping a tile back on its own cell
				// is allowed. Returning false makes the drag's result false, so ACTION_DRAG_ENDED
				// shows the hidden tile again where it was.
				if (tile != null && tile != dropped) {
					return false;
				}
				// moveTo frees the tile's previous cell before adding it here.
				dropped.moveTo(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), this);
				setTile(dropped);
				if (model.getLevel().isShowDropTargetColors()) {
					// Judged after setTile, since isAtTarget reads the tile's cell.
					setBackgroundResource(dropped.letter.isAtTarget() ? R.drawable.shape_droptarget_correct : R.drawable.shape_droptarget_incorrect);
				}
				// Posted so the model runs only after the drop event has been handled.
				post(new Runnable() {
					@Override
					public void run() {
						model.onDragEnded();
					}
				});
				return true;
			case DragEvent.ACTION_DRAG_ENDED:
				// Every listener gets this event. If no one accepted the drop, the tile that was
				// hidden when the drag began is made visible again.
				if (!event.getResult()) {
					dropped.setVisibility(VISIBLE);
				}
				return true;
			// Returning true for ACTION_DRAG_STARTED keeps this cell receiving the drag's later
			// events.
			default:
				return true;
			}
		}
	}
}
