/*
 * Plays the letter game, in which the tiles of a card's word are dragged onto grid cells. A right
 * board moves to the next card. A wrong one keeps its tiles until the tries run out and is then
 * dealt again. Play mode adds a countdown and hearts. The board is read from the alphabet game
 * model in app state. waitForBoard counts a board as ready once every letter's tile has a parent
 * and none comes from the previous deal, so tile lists tell a new deal from the old one.
 */
package mobi.selvito.aphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.selvito.D;
import mobi.selvito.Host;
import mobi.selvito.R;
import mobi.selvito.activity.AlphabetActivity;
import mobi.selvito.activity.PackViewerActivity;
import mobi.selvito.activity.ScoreActivity;
import mobi.selvito.activity.SettingsActivity;
import mobi.selvito.domain.Card;

@RunWith(RobolectricTestRunner.class)
public class LettersTest {

	/**
	 * Set by each test before any helper that reads the grid's adapter.
	 */
	private GridView cells;

	/**
	 * Waits for a board whose tiles lie on the picture, ready to be dragged.
	 */
	private AlphabetModel waitForBoard(List<ShuffledLettersWidget.Tile> previous) {
		return Host.waitFor(() -> {
			AlphabetModel model = D.getAppState().getGameModel("alphabet");
			if (model == null || model.getLetters().isEmpty() || cells.getAdapter() == null
					|| cells.getAdapter().getCount() != model.getLetters().size()) {
				return null;
			}
			for (AlphaLetterModel letter : model.getLetters()) {
				// Tiles are compared by reference, so a new deal with new tiles passes even if its
				// letters match.
				if (letter.getDragView() == null || letter.getDragView().getParent() == null || previous.contains(letter.getDragView())) {
					return null;
				}
			}
			return model;
		});
	}

	private void drop(ShuffledLettersWidget.Tile tile, int cell) {
		// The adapter's items are the cell views themselves.
		drop(tile, (View) cells.getAdapter().getItem(cell));
	}

	/**
	 * A drag as Android delivers it: started to every view, dropped on the target, ended.
	 */
	private void drop(ShuffledLettersWidget.Tile tile, View target) {
		View screen = target.getRootView();
		// The start and end go to the root so every view sees them, and the drop goes only to the
		// target.
		screen.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, tile));
		target.dispatchDragEvent(drag(DragEvent.ACTION_DROP, tile));
		screen.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, tile));
		Host.idle();
	}

	private static DragEvent drag(int action, ShuffledLettersWidget.Tile tile) {
		// The tile travels as the event's local state, and the final true is the drop result.
		return DragEvent.obtain(action, 0, 0, 0, 0, 0, tile, null, null, null, null, true);
	}

	private List<ShuffledLettersWidget.Tile> tiles(AlphabetModel model) {
		List<ShuffledLettersWidget.Tile> tiles = new ArrayList<ShuffledLettersWidget.Tile>();
		for (AlphaLetterModel letter : model.getLetters()) {
			tiles.add(letter.getDragView());
		}
		return tiles;
	}

	/**
	 * Fills the board with its first two tiles swapped and moves one until the tries run out and
	 * the board is dealt again.
	 */
	private void dealAgain(AlphabetModel model, List<ShuffledLettersWidget.Tile> wrong) {
		// Tiles 0 and 1 are swapped and the rest placed in order, which fills the board wrongly.
		drop(wrong.get(0), 1);
		drop(wrong.get(1), 0);
		for (int i = 2; i < wrong.size(); i++) {
			drop(wrong.get(i), i);
		}
		// For a four-letter word the fill is followed by three moves, and the tiles must be
		// unchanged before each. After that a new deal is awaited.
		for (int tries = 1; tries < wrong.size(); tries++) {
			assertEquals(wrong, tiles(model));
			drop(wrong.get(0), 1);
		}
		waitForBoard(wrong);
	}

	/**
	 * Opens the settings from the drawer and comes back, which pauses and resumes the game.
	 */
	private AlphabetModel leaveAndComeBack(AlphabetActivity game) {
		// The current tiles are kept so the wait can tell when the resumed game has laid out new
		// ones.
		List<ShuffledLettersWidget.Tile> board = tiles(D.getAppState().getGameModel("alphabet"));
		game.findViewById(R.id.alpha_context).performClick();
		game.findViewById(R.id.menu_settings).performClick();
		Host.next(SettingsActivity.class);
		Host.back();
		return waitForBoard(board);
	}

	private static int heart(AlphabetActivity game) {
		// The state of the first heart is read from the resource its drawable was created from.
		return shadowOf(((ImageView) game.findViewById(R.id.alpha_life1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playModeCountdownGoesOnAfterAPauseAndRefillsTheHeartsOnceAfterRunningOut() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("play_game", true).commit();
		Host.tapPack(Host.start(), 0);
		Host.next(PackViewerActivity.class);
		AlphabetActivity game = Host.launch(AlphabetActivity.class);
		cells = (GridView) game.findViewById(R.id.alpha_grid);
		waitForBoard(Collections.<ShuffledLettersWidget.Tile> emptyList());
		TextView timer = (TextView) game.findViewById(R.id.alpha_timer);
		AlphabetModel resumed = leaveAndComeBack(game);
		String shown = timer.getText().toString();
		Host.idle();
		assertNotEquals("the countdown goes on after a pause", shown, timer.getText().toString());

		// Advancing the main looper two minutes runs the countdown out and must open the score.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		Host.next(ScoreActivity.class);
		Host.back();
		AlphabetModel model = waitForBoard(tiles(resumed));
		// Failing the next board must empty the first heart, and a pause afterwards must leave it
		// empty.
		dealAgain(model, tiles(model));
		assertEquals(R.drawable.ic_heart_empty, heart(game));
		leaveAndComeBack(game);
		assertEquals("a pause after the refill keeps the lost heart", R.drawable.ic_heart_empty, heart(game));
	}

	@Test
	public void rightBoardGivesTheNextCardAWrongOneIsDealtAgainThenTheScore() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("LETTERS_HOW_MANY_CARDS", "3").commit();
		Host.tapPack(Host.start(), 0);
		Host.next(PackViewerActivity.class);
		AlphabetActivity game = Host.launch(AlphabetActivity.class);
		cells = (GridView) game.findViewById(R.id.alpha_grid);
		AlphabetModel model = waitForBoard(Collections.<ShuffledLettersWidget.Tile> emptyList());
		Card card = D.getAppState().getCardsModelFromCurrentPack().getCurrentCard();

		List<ShuffledLettersWidget.Tile> wrong = tiles(model);
		View picture = game.findViewById(R.id.alpha_alphabetcanvas);
		// The lowest top a tile can get, plus the cell height with overlap, must fit within the
		// picture's height.
		assertTrue("a tile at the lowest top stays on the picture",
				model.getMaxTopPositionForLetter() + model.getTargetCellHeightWithOverlap() <= picture.getLayoutParams().height);
		drop(wrong.get(0), 0);
		// A tile dropped back on the picture must move there and leave its cell.
		drop(wrong.get(0), picture);
		assertSame(picture, wrong.get(0).getParent());
		assertNull(wrong.get(0).getOccupyingCell());
		dealAgain(model, wrong);
		// Dealing again keeps the same card and leaves the first tile outside any cell.
		assertEquals(card, D.getAppState().getCardsModelFromCurrentPack().getCurrentCard());
		assertNull(model.getLetters().get(0).getDragView().getOccupyingCell());

		List<ShuffledLettersWidget.Tile> right = tiles(model);
		for (int i = 0; i < right.size(); i++) {
			drop(right.get(i), i);
		}
		waitForBoard(right);
		// The count reads 1 after the new deal, not the many moves made on the first card.
		assertEquals(1, model.getMoveCount());
		assertNotEquals(card, D.getAppState().getCardsModelFromCurrentPack().getCurrentCard());

		List<ShuffledLettersWidget.Tile> last = tiles(model);
		for (int i = 0; i < last.size(); i++) {
			drop(last.get(i), i);
		}
		// Filling this board right must end the game on the score screen.
		Host.next(ScoreActivity.class);
	}
}
