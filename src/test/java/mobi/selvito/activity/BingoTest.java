/*
 * Plays one bingo round through Host. It waits for the 12-cell board and taps the start label. For
 * each call it waits for the label text to change, finds the card with that word and taps it, and
 * it expects the score screen after the twelfth.
 */
package mobi.selvito.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.selvito.Host;
import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.Card;

@RunWith(RobolectricTestRunner.class)
public class BingoTest {

	/**
	 * A linear search by each card's formatted first-language label; a word that is not on the
	 * board fails the test.
	 */
	private static int cellOf(GridView grid, String word) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Card) grid.getAdapter().getItem(i)).getLabelInLanguage1Formatted().equals(word)) {
				return i;
			}
		}
		throw new AssertionError("not on the board: " + word);
	}

	@Test
	public void calledPicturesAreFoundUntilTheBoardIsFull() {
		BingoActivity bingo = Host.openMode(AppMode.BINGO, BingoActivity.class);
		GridView grid = (GridView) bingo.findViewById(R.id.bingoGripd);
		Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);
		TextView call = (TextView) bingo.findViewById(R.id.bingo_start);
		String start = call.getText().toString();
		call.performClick();
		String previous = start;
		for (int found = 0; found < 12; found++) {
			String before = previous;
			String word = Host.waitFor(() -> before.equals(call.getText().toString()) ? null : call.getText().toString());
			int position = cellOf(grid, word);
			if (found == 0) {
				// Only on the first call, a different cell is tapped first: cell 1 when the word
				// is at 0, else cell 0. The call must then still show the same word.
				int wrong = position == 0 ? 1 : 0;
				grid.performItemClick(null, wrong, wrong);
				Host.idle();
				assertEquals(word, call.getText().toString());
			}
			grid.performItemClick(null, position, position);
			previous = word;
		}
		Host.next(ScoreActivity.class);
	}
}
