/*
 * Tests the image and word quizzes opened through Host.openMode, and holds the quiz helpers that
 * OtherQuizzesTest and SettingsTest also call. readyCard is the one readiness check: a model
 * exists, its current card differs from the previous one, clicks are allowed, no success is
 * pending and the grid is visible. waitForCard waits on that check. playToTheEnd keeps tapping the
 * right cell until some activity start is queued, requires that start to be ScoreActivity, and
 * returns how many cards were answered.
 */
package mobi.selvito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import java.util.Collections;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.selvito.Host;
import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.Card;
import mobi.selvito.quizz.QuizCardModel;
import mobi.selvito.quizz.QuizGameModelBase;
import mobi.selvito.quizz.QuizGameModelWords;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/**
	 * Waits until the quiz has loaded a card, shows its grid and takes taps.
	 */
	static QuizCardModel waitForCard(QuizBaseActivity quiz, QuizCardModel previous) {
		// The wait yields the card itself, not a flag, so callers get the ready card straight from
		// it.
		return Host.waitFor(() -> readyCard(quiz, previous));
	}

	private static QuizCardModel readyCard(QuizBaseActivity quiz, QuizCardModel previous) {
		QuizGameModelBase model = quiz.model;
		boolean shown = quiz.findViewById(quiz.getGridId()).getVisibility() == View.VISIBLE;
		// The previous card is compared by reference, and null lets any loaded card pass.
		// Requiring !isSuccess() skips the moment after a right answer, before the next card is
		// set.
		return model != null && model.currentCard != previous && model.isAllowedToClick() && !model.isSuccess() && shown ? model.currentCard : null;
	}

	static void tap(QuizBaseActivity quiz, int position) {
		GridView grid = (GridView) quiz.findViewById(quiz.getGridId());
		// getChildAt counts from the first visible cell. For example, position 7 with first
		// visible position 4 gives child 3.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	static int wrongCell(QuizBaseActivity quiz) {
		// Returns the position of the first card in the model's list that is not current, and
		// throws if the quiz has no other card.
		for (QuizCardModel card : quiz.getModel().cards) {
			if (card != quiz.getModel().currentCard) {
				return card.getPosition();
			}
		}
		throw new AssertionError("no other card");
	}

	/**
	 * Checks each card and answers it right until the quiz ends on the score screen, counting the
	 * cards.
	 */
	static int playToTheEnd(QuizBaseActivity quiz, QuizCardModel card, Consumer<QuizCardModel> check) {
		// Starts at 1 because the card passed in is already on screen.
		int cards = 1;
		while (true) {
			check.accept(card);
			tap(quiz, card.getPosition());
			QuizCardModel answered = card;
			// The wait ends either when an activity start is queued, giving back the answered card
			// as a marker, or when a different card is ready.
			card = Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null ? answered : readyCard(quiz, answered));
			// Getting the same card back means a start won. With three cards, two taps bring new
			// cards and the third queues the score, so 3 is returned.
			if (card == answered) {
				Host.next(ScoreActivity.class);
				return cards;
			}
			cards++;
		}
	}

	@Test
	public void imageQuizMovesOnOnlyAfterTheRightPictureAndEndsOnTheScore() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("QUIZ_HOW_MANY_CARDS", "3").commit();
		QuizImageActivity quiz = Host.openMode(AppMode.IMAGE_QUIZ, QuizImageActivity.class);
		QuizCardModel card = waitForCard(quiz, null);
		// Six cells at the starting level.
		assertEquals(6, ((GridView) quiz.findViewById(R.id.quizz_image_picsGripd)).getAdapter().getCount());
		// An empty list of chosen cards must still reject the answer card, so it never appears as
		// its own distractor.
		assertFalse("the answer is never a first distractor", quiz.getModel().isValidNewRandomCard(card._card, Collections.<Card> emptyList()));
		Host.waitFor(() -> card._card.getLabelInLanguage1().equals(quiz.<android.widget.TextView>findViewById(R.id.quizz_image_label).getText().toString()));

		tap(quiz, wrongCell(quiz));
		Host.idle();
		// After the wrong tap the same card stays current and the model's retry flag is set.
		assertSame(card, waitForCard(quiz, null));
		assertTrue(quiz.getModel().retry);

		assertEquals(3, playToTheEnd(quiz, card, shown -> { }));
	}

	@Test
	public void wordQuizShowsWordsBesideThePicture() {
		// These two preference flags make the same screen play the words model, with word cells in
		// three columns beside the picture.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isImageQuiz", false).putBoolean("isWordQuiz", true).commit();
		QuizImageActivity quiz = Host.openMode(AppMode.IMAGE_QUIZ, QuizImageActivity.class);
		QuizCardModel card = waitForCard(quiz, null);
		assertTrue(quiz.getModel() instanceof QuizGameModelWords);
		GridView grid = (GridView) quiz.findViewById(R.id.quizz_word_picsGripd);
		assertEquals(3, grid.getNumColumns());
		assertTrue(quiz.findViewById(R.id.quizz_word_image).isShown());
		tap(quiz, card.getPosition());
		assertNotSame(card, waitForCard(quiz, card));
	}

	@Test
	public void levelFromTheLevelListChangesTheGrid() {
		QuizImageActivity quiz = Host.openMode(AppMode.IMAGE_QUIZ, QuizImageActivity.class);
		waitForCard(quiz, null);
		// The level button opens a list, and Host.pickLevel(2) chooses from it. A new card is
		// awaited, and the grid must then reach 12 cells in 4 columns.
		quiz.findViewById(R.id.quizz_image_level).performClick();
		Host.pickLevel(2);
		GridView grid = (GridView) quiz.findViewById(R.id.quizz_image_picsGripd);
		waitForCard(quiz, null);
		assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 12 && grid.getNumColumns() == 4));
	}
}
