/*
 * Checks two card-grid screens opened through Host.openMode. On the first, each tapped cell
 * switches its background drawable, and the score screen starts exactly once, when every cell has
 * been tapped. On the word-bubble screen a tap plays that card's sound, the title opens the score,
 * and the score's current-pack button returns to the same mode. Cell state is read from the
 * resource id that each cell's background was created from.
 */
package mobi.selvito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import mobi.selvito.D;
import mobi.selvito.Host;
import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.Card;
import mobi.selvito.resources.DeviceResourceOperator;
import mobi.selvito.util.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	private static <T extends CardsBaseActivity> GridView openGrid(AppMode mode, Class<T> screen) {
		T grid = Host.openMode(mode, screen);
		// Yields the grid only once it is visible, and null until then so the wait goes on.
		return Host.waitFor(() -> grid.findViewById(R.id.review_grid).getVisibility() == View.VISIBLE ? (GridView) grid.findViewById(R.id.review_grid) : null);
	}

	private static void tap(GridView grid, int position) {
		grid.performItemClick(null, position, position);
		// Idles after each tap so the state change behind it lands before the next assertion.
		Host.idle();
	}

	private static int border(GridView grid, int position) {
		// getView builds the cell anew from the adapter, so the border shows the adapter's state
		// and not an older view.
		return shadowOf(grid.getAdapter().getView(position, null, grid).getBackground()).getCreatedFromResId();
	}

	@Test
	public void reviewOpensTheScoreOnceEveryCardIsTapped() {
		GridView grid = openGrid(AppMode.REVIEW, PackReviewActivity.class);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell must start light and turn visited right after its own tap.
			assertEquals(R.drawable.light_border, border(grid, i));
			tap(grid, i);
			assertEquals(R.drawable.visited_border, border(grid, i));
		}
		// The last tap of the loop queues the score, which Host.next takes. Tapping cell 0 again
		// must queue nothing more.
		tap(grid, 0);
		Host.next(ScoreActivity.class);
		Host.idle();
		assertNull("a card tapped again opens no second score", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void wordBubbleTapPlaysTheCardAndTheTitleOpensTheScoreThatReplaysIt() {
		GridView grid = openGrid(AppMode.WORDBUBBLE, WordBubblesActivity.class);
		tap(grid, 2);
		assertEquals(R.drawable.visited_border, border(grid, 2));
		// The card at position 2 of the current pack's model is the one behind the tapped cell.
		Card card = D.getAppState().getCardsModelFromCurrentPack().getCardAtPosition(2);
		MediaPlayer player = ReflectionHelpers.getStaticField(SoundPlayer.class, "player");
		String sound = DeviceResourceOperator.getResourcesFilesPath() + "/" + card.getAudioPath(D.getSettings().getTargetLocality());
		Host.waitFor(() -> DataSource.toDataSource(sound).equals(shadowOf(player).getDataSource()));
		// The title sits in the grid's parent layout, not in the grid.
		TextView title = (TextView) ((View) grid.getParent()).findViewById(R.id.pack_review_app_title);
		assertEquals(grid.getContext().getString(R.string.finish), title.getText().toString());
		title.performClick();
		// The current-pack button on the score must reopen the word-bubble screen with the app
		// mode still WORDBUBBLE.
		Host.next(ScoreActivity.class).findViewById(R.id.imgCurrentPack).performClick();
		Host.next(WordBubblesActivity.class);
		assertEquals(AppMode.WORDBUBBLE, D.getAppState().getMode());
	}
}
