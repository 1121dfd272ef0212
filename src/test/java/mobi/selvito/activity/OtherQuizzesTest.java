/*
 * Opens quiz screens directly with Host.launch once a pack is current, in translation, mixed and
 * all-packs forms. The @Before limits every game to three cards through shared preferences, and
 * single tests overwrite that count or the quiz-mix flags before opening the screen. Finding ready
 * cards, tapping cells and playing to the score are borrowed from QuizTest. assertPrompt chooses
 * the prompt view to check from the quiz's current mode.
 */
package mobi.selvito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.selvito.Host;
import mobi.selvito.R;
import mobi.selvito.quizz.QuizCardModel;
import mobi.selvito.quizz.QuizGameModelImages;
import mobi.selvito.quizz.QuizGameModelTranslation;
import mobi.selvito.settings.SettingsStorage;

/**
 * The quiz screens the menus hide, started directly with a pack open.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherQuizzesTest {

	@Before
	public void threeCardGames() {
		// The card count is stored as a string, so "3" is written rather than an int. commit
		// writes at once, before any screen is opened.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("QUIZ_HOW_MANY_CARDS", "3").commit();
	}

	/**
	 * Passing through the selector and the viewer first makes a pack current before the quiz
	 * screen is launched by class.
	 */
	private static <T extends QuizBaseActivity> T open(Class<T> screen) {
		Host.tapPack(Host.start(), 0);
		Host.next(PackViewerActivity.class);
		return Host.launch(screen);
	}

	@Test
	public void translationQuizAsksInTheNativeLanguageWithTargetWords() {
		QuizTranslationActivity quiz = open(QuizTranslationActivity.class);
		QuizCardModel card = QuizTest.waitForCard(quiz, null);
		TextView prompt = (TextView) quiz.findViewById(R.id.quizz_translation_label);
		// The translation prompt is the card's language-2 label, while its answer cell in the grid
		// holds the language-1 label.
		Host.waitFor(() -> card._card.getLabelInLanguage2().equals(prompt.getText().toString()));
		GridView grid = (GridView) quiz.findViewById(R.id.quizz_translation_picsGripd);
		TextView cell = (TextView) grid.getAdapter().getView(card.getPosition(), null, grid);
		assertEquals(card._card.getLabelInLanguage1(), cell.getText().toString());

		// A wrong answer must keep the same card. waitForCard with null accepts whatever card is
		// ready, so assertSame proves nothing advanced.
		QuizTest.tap(quiz, QuizTest.wrongCell(quiz));
		Host.idle();
		assertSame(card, QuizTest.waitForCard(quiz, null));
		// The consumer is empty because only the count matters: 3, the value set in the @Before.
		assertEquals(3, QuizTest.playToTheEnd(quiz, card, shown -> { }));
	}

	@Test
	public void mixedQuizPlaysOnlyTheEnabledTypesWithTheirPrompts() {
		// With images and words switched off, translation is the only type left, so both cards
		// checked in the loop must use QuizGameModelTranslation.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(SettingsStorage.QUIZ_MIX_IMAGES, false).putBoolean(SettingsStorage.QUIZ_MIX_WORDS, false).commit();
		QuizMixActivity quiz = open(QuizMixActivity.class);
		QuizCardModel card = QuizTest.waitForCard(quiz, null);
		for (int i = 0; i < 2; i++) {
			assertTrue(quiz.getModel() instanceof QuizGameModelTranslation);
			assertPrompt(quiz, card);
			QuizTest.tap(quiz, card.getPosition());
			// Passing the answered card makes the wait skip it until the next card is ready.
			card = QuizTest.waitForCard(quiz, card);
		}
		// The game name stays that of the mixed screen even though a translation model plays.
		assertEquals("quizzmix", quiz.getGameName());
	}

	@Test
	public void mixedQuizWithoutAPlayableTypeShowsPictures() {
		// Turning the native locality off as well leaves no enabled type, and the screen must fall
		// back to QuizGameModelImages.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(SettingsStorage.QUIZ_MIX_IMAGES, false).putBoolean(SettingsStorage.QUIZ_MIX_WORDS, false)
				.putBoolean(SettingsStorage.LOCALITY_NATIVE_ON, false).commit();
		QuizMixActivity quiz = open(QuizMixActivity.class);
		QuizTest.waitForCard(quiz, null);
		assertTrue(quiz.getModel() instanceof QuizGameModelImages);
	}

	@Test
	public void allPacksQuizPromptsTheCardsOfEveryActivePack() {
		// 15 cards are asked for. The combined model holds 30 cards, and the cards played must
		// come from two different packs, counted by their parent ids.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("QUIZ_HOW_MANY_CARDS", "15").commit();
		QuizMixAllPacksActivity quiz = open(QuizMixAllPacksActivity.class);
		QuizCardModel card = QuizTest.waitForCard(quiz, null);
		assertEquals(30, quiz.getModel().model.getCardCount());
		Set<String> packs = new HashSet<String>();
		assertEquals(15, QuizTest.playToTheEnd(quiz, card, shown -> {
			assertPrompt(quiz, shown);
			packs.add(shown._card.getParent().getId());
		}));
		assertEquals(2, packs.size());
	}

	/**
	 * The prompt of the card's quiz type: the target word for pictures, the picture for words, the
	 * native word for translations.
	 */
	private static void assertPrompt(QuizMixActivity quiz, QuizCardModel card) {
		TextView label = (TextView) quiz.findViewById(R.id.quizz_label);
		ImageView picture = (ImageView) quiz.findViewById(R.id.quizz_word_quiz_image);
		// The current mode picks which view carries the prompt and which label or picture it must
		// show.
		switch (quiz.getMyQuizMode()) {
		case WORD_QUIZ:
			// Comparing the centre pixels of the shown drawable and of getImage(0, 0) tests that
			// the pictures match, since they are different drawable objects.
			Host.waitFor(() -> picture.isShown() && centre(picture.getDrawable()) == centre(card._card.getImage(0, 0)));
			break;
		case TRANSLATION_QUIZ:
			Host.waitFor(() -> card._card.getLabelInLanguage2().equals(label.getText().toString()));
			break;
		default:
			Host.waitFor(() -> card._card.getLabelInLanguage1().equals(label.getText().toString()));
		}
	}

	/**
	 * Assumes a BitmapDrawable; any other drawable fails the cast. For a 10×10 bitmap it reads
	 * pixel (5, 5).
	 */
	private static int centre(Drawable image) {
		Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
}
