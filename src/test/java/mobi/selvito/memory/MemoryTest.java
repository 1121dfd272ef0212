/*
 * Drives the memory game screen under Robolectric. open launches the MEMORY mode and waits until
 * the grid has an adapter, then reads the game model kept under "memory" in the app state. tap
 * waits until that model accepts clicks, clicks a grid position and idles so the flip and what
 * follows can run. pairOf scans for a card's partner, and cell turns an adapter position into the
 * grid child that shows it.
 */
package mobi.selvito.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobi.selvito.D;
import mobi.selvito.Host;
import mobi.selvito.R;
import mobi.selvito.activity.MemoryGameActivity;
import mobi.selvito.activity.ScoreActivity;
import mobi.selvito.domain.AppMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoryTest {

	private MemoryGameActivity game;
	private GridView grid;

	private MemoryGameModel open() {
		game = Host.openMode(AppMode.MEMORY, MemoryGameActivity.class);
		grid = (GridView) game.findViewById(R.id.memoryGripd);
		return Host.waitFor(() -> grid.getAdapter() != null ? D.getAppState().<MemoryGameModel>getGameModel("memory") : null);
	}

	private void tap(MemoryGameModel model, int position) {
		// Waiting on isAllowedToClick means no tap is sent while the model is refusing clicks.
		Host.waitFor(() -> model.isAllowedToClick());
		grid.performItemClick(null, position, position);
		Host.idle();
	}

	private int pairOf(MemoryGameModel model, int position) {
		for (int i = 0; i < model.getCardsLength(); i++) {
			if (i != position && model.getCardByIndex(i).isPairOf(model.getCardByIndex(position))) {
				return i;
			}
		}
		throw new AssertionError("no pair for " + position);
	}

	private View cell(int position) {
		// Grid children are counted from the first visible position, so a position scrolled out of
		// view gives null.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	@Test
	public void pairsStayOpenOthersCloseAndTheLastPairEndsTheGame() {
		MemoryGameModel model = open();
		assertEquals(6, model.getCardsLength());
		// Position 1 is used, or 2 when 1 is card 0's partner, so the first two taps are a
		// mismatch.
		int other = pairOf(model, 0) == 1 ? 2 : 1;
		tap(model, 0);
		tap(model, other);
		// A mismatched pair turns back over only later, so the test waits for both cards to close
		// instead of checking at once.
		Host.waitFor(() -> model.getCardByIndex(0).isClosed() && model.getCardByIndex(other).isClosed());
		for (int position = 0; position < 6; position++) {
			if (model.getCardByIndex(position).isClosed()) {
				int pair = pairOf(model, position);
				tap(model, position);
				tap(model, pair);
				// Of the matched pair, the card that is a label is the one checked: its word must
				// be shown and laid out on one line.
				MemoryCardModel label = model.getCardByIndex(position).isLabel() ? model.getCardByIndex(position) : model.getCardByIndex(pair);
				View labelCell = cell(label == model.getCardByIndex(position) ? position : pair);
				TextView word = (TextView) labelCell.findViewById(R.id.memory_card_label);
				assertEquals(View.VISIBLE, word.getVisibility());
				assertEquals(word.getText() + " fits one line", 1, word.getLayout().getLineCount());
			}
			assertTrue(model.getCardByIndex(position).isOpen());
		}
		// After the last pair the score screen must open, and for one mismatch followed by three
		// matches the test expects the score "4".
		ScoreActivity score = Host.next(ScoreActivity.class);
		assertEquals("4", score.getIntent().getStringExtra(ScoreActivity.SCORE));
	}

	@Test
	public void imageOnlyGameShowsPicturesOnBothHalvesAndARecycledCellItsNewCard() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("IMAGEONLYMEMORYGAME", true).commit();
		MemoryGameModel model = open();
		int pair = pairOf(model, 0);
		tap(model, 0);
		tap(model, pair);
		for (int position : new int[] { 0, pair }) {
			assertEquals(View.GONE, cell(position).findViewById(R.id.memory_card_label).getVisibility());
			assertEquals(View.VISIBLE, cell(position).findViewById(R.id.memory_card_image).getVisibility());
		}
		int closed = pair == 1 ? 2 : 1;
		// Rebinding card 0's open cell for a closed card must show the card back, so a recycled
		// view keeps none of the old picture.
		ImageView recycled = (ImageView) grid.getAdapter().getView(closed, cell(0), grid).findViewById(R.id.memory_card_image);
		assertEquals(R.drawable.memory_card, shadowOf(recycled.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void leavingBeforeAPairsVerdictEndsTheGameQuietly() {
		MemoryGameModel model = open();
		int pair = pairOf(model, 0);
		tap(model, 0);
		// This click skips both the wait and the idle, so the screen is left while the pair's
		// result is still pending. The test then only needs the model to accept clicks again and
		// idling to raise nothing.
		grid.performItemClick(null, pair, pair);
		Host.back();
		Host.waitFor(() -> model.isAllowedToClick());
		Host.idle();
	}

	@Test
	public void biggerLevelGivesABiggerBoard() {
		open();
		game.findViewById(R.id.memory_level).performClick();
		Host.pickLevel(1);
		// Polls for a model with 12 cards, since the model read before the level change still has
		// 6.
		MemoryGameModel bigger = Host.waitFor(() -> {
			MemoryGameModel model = D.getAppState().getGameModel("memory");
			return model != null && model.getCardsLength() == 12 ? model : null;
		});
		assertEquals(MemoryGameLevel.STANDARD, bigger.getLevel());
		Host.waitFor(() -> grid.getAdapter().getCount() == 12 && grid.getNumColumns() == 4);
	}
}
