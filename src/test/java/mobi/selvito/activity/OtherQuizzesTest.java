package mobi.selvito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.GridView;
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
import mobi.selvito.quizz.QuizGameModelWords;
import mobi.selvito.settings.SettingsStorage;

/**
 * The quiz screens the menus hide, started directly with a pack open.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherQuizzesTest {

	@Before
	public void threeCardGames() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("QUIZ_HOW_MANY_CARDS", "3").commit();
	}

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
		Host.waitFor(() -> card._card.getLabelInLanguage2().equals(prompt.getText().toString()));
		GridView grid = (GridView) quiz.findViewById(R.id.quizz_translation_picsGripd);
		TextView cell = (TextView) grid.getAdapter().getView(card.getPosition(), null, grid);
		assertEquals(card._card.getLabelInLanguage1(), cell.getText().toString());

		QuizTest.tap(quiz, QuizTest.wrongCell(quiz));
		Host.idle();
		assertSame(card, QuizTest.waitForCard(quiz, null));
		assertEquals(3, QuizTest.playToTheEnd(quiz, card));
	}

	@Test
	public void mixedQuizPlaysOnlyTheEnabledTypes() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(SettingsStorage.QUIZ_MIX_IMAGES, false).putBoolean(SettingsStorage.QUIZ_MIX_TRANSLATIONS, false).commit();
		QuizMixActivity quiz = open(QuizMixActivity.class);
		QuizCardModel card = QuizTest.waitForCard(quiz, null);
		for (int i = 0; i < 2; i++) {
			assertTrue(quiz.getModel() instanceof QuizGameModelWords);
			assertTrue(quiz.findViewById(R.id.quizz_word_quiz_image).isShown());
			QuizTest.tap(quiz, card.getPosition());
			card = QuizTest.waitForCard(quiz, card);
		}
		assertEquals("quizzmix", quiz.getGameName());
	}

	@Test
	public void mixedQuizWithoutAPlayableTypeShowsPictures() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(SettingsStorage.QUIZ_MIX_IMAGES, false).putBoolean(SettingsStorage.QUIZ_MIX_WORDS, false)
				.putBoolean(SettingsStorage.LOCALITY_NATIVE_ON, false).commit();
		QuizMixActivity quiz = open(QuizMixActivity.class);
		QuizTest.waitForCard(quiz, null);
		assertTrue(quiz.getModel() instanceof QuizGameModelImages);
	}

	@Test
	public void allPacksQuizTakesCardsOfEveryActivePack() {
		QuizMixAllPacksActivity quiz = open(QuizMixAllPacksActivity.class);
		QuizCardModel card = QuizTest.waitForCard(quiz, null);
		assertEquals(30, quiz.getModel().model.getCardCount());
		Set<String> packs = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			for (QuizCardModel shown : quiz.getModel().cards) {
				packs.add(shown._card.getParent().getId());
			}
			QuizTest.tap(quiz, card.getPosition());
			card = QuizTest.waitForCard(quiz, card);
		}
		assertEquals(2, packs.size());
	}
}
