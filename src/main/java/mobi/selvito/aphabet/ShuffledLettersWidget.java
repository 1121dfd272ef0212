/*
 * Owns the tile views of the letters game. reDrawView replaces all tiles with new ones, one per
 * letter model, and putBack places a tile on this canvas at its letter's left and top margins.
 * Tiles move between this canvas and the target cells only through moveTo, which frees the old
 * cell, detaches the tile from its old parent, records the new cell and shows the tile.
 */
package mobi.selvito.aphabet;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import mobi.selvito.R;
import mobi.selvito.activity.AlphabetActivity;

/**
 * The letter tiles scattered over the picture, each at its letter's left and top. A tile is
 * dragged into the cells below.
 */
public class ShuffledLettersWidget extends FrameLayout {

	public ShuffledLettersWidget(Context context) {
		super(context);
	}

	public ShuffledLettersWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reDrawView(List<AlphaLetterModel> letters, int cellWidth, int cellHeight, AlphabetActivity activity) {
		removeAllViews();
		for (AlphaLetterModel letter : letters) {
			// Each new Tile registers itself as its letter's view, so the models point at the
			// fresh tiles.
			putBack(new Tile(activity, letter, cellWidth, cellHeight));
		}
	}

	/**
	 * Back onto the picture at the letter's place; the cell it held is freed.
	 */
	void putBack(Tile tile) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tile.width, tile.height);
		params.leftMargin = tile.letter.getLeft();
		params.topMargin = tile.letter.getTop();
		// A null cell: a tile on the canvas occupies no cell.
		tile.moveTo(this, params, null);
	}

	/**
	 * A letter's view. Touching it starts dragging it, with the tile as the drag's local state.
	 */
	public class Tile extends AutoResizeTextView {
		final AlphaLetterModel letter;
		private final int width;
		private final int height;
		/**
		 * The cell holding this tile; null while the tile is on the canvas.
		 */
		private AlphabetTargetAdapter.Cell occupyingCell;

		Tile(Context context, AlphaLetterModel letter, int width, int height) {
			super(context);
			this.letter = letter;
			this.width = width;
			this.height = height;
			letter.setDragView(this);
			setMaxTextSize(getResources().getDimension(R.dimen.alpha_letter_size));
			setText(letter.getLetter());
			setGravity(Gravity.CENTER);
			setBackgroundResource(R.drawable.shape_letter_background);
			setTextColor(getResources().getColor(letter.isArticle() ? R.color.article : R.color.text_big_dark_onwhite));
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only a press starts a drag; other touch events are left to the view.
					if (event.getAction() != MotionEvent.ACTION_DOWN) {
						return false;
					}
					// The tile itself is the local state that the drop listeners read; the clip
					// carries the letter text.
					startDragAndDrop(ClipData.newPlainText("letter", letter.getLetter()), new DragShadowBuilder(v), v, 0);
					// Hidden while dragged. moveTo, or ACTION_DRAG_ENDED after a refused drop,
					// shows it again.
					v.setVisibility(INVISIBLE);
					return true;
				}
			});
		}

		public AlphabetTargetAdapter.Cell getOccupyingCell() {
			return occupyingCell;
		}

		ShuffledLettersWidget getCanvas() {
			return ShuffledLettersWidget.this;
		}

		void moveTo(ViewGroup parent, ViewGroup.LayoutParams params, AlphabetTargetAdapter.Cell cell) {
			// Frees the cell being left first, so it stops counting as occupied.
			if (occupyingCell != null) {
				occupyingCell.setTile(null);
			}
			// A view can have only one parent, so it is detached before addView.
			if (getParent() != null) {
				((ViewGroup) getParent()).removeView(this);
			}
			occupyingCell = cell;
			parent.addView(this, params);
			setVisibility(VISIBLE);
		}
	}
}
