/*
 * Each constant ties a quiz type to its AppMode and to the setting key and default that choose it
 * for the mixed quiz. createModel builds the game for that type, and getAdapter builds the view
 * adapter over that model. The quizz package has a plain enum with the same three names.
 */
package mobi.selvito.domain;

import mobi.selvito.activity.QuizBaseActivity;
import mobi.selvito.quizz.QuizGameModelBase;
import mobi.selvito.quizz.QuizGameModelImages;
import mobi.selvito.quizz.QuizGameModelTranslation;
import mobi.selvito.quizz.QuizGameModelWords;
import mobi.selvito.quizz.QuizLevel;
import mobi.selvito.quizz.QuizzAdapterBase;
import mobi.selvito.quizz.QuizzAdapterImages;
import mobi.selvito.quizz.QuizzAdapterTranslations;
import mobi.selvito.quizz.QuizzAdapterWords;
import mobi.selvito.settings.SettingsStorage;

/**
 * The quiz types. The constant name is the game name, the level key and the score SOURCE; the
 * property says whether the mixed quiz plays the type.
 */
public enum QuizMode {
	IMAGE_QUIZ(AppMode.IMAGE_QUIZ, SettingsStorage.QUIZ_MIX_IMAGES, SettingsStorage.QUIZ_MIX_IMAGES_DEFAULT),
	WORD_QUIZ(AppMode.WORD_QUIZ, SettingsStorage.QUIZ_MIX_WORDS, SettingsStorage.QUIZ_MIX_WORDS_DEFAULT),
	TRANSLATION_QUIZ(AppMode.TRANSLATION_QUIZ, SettingsStorage.QUIZ_MIX_TRANSLATIONS, SettingsStorage.QUIZ_MIX_TRANSLATIONS_DEFAULT);

	private final AppMode mode;
	private final String propertyKey;
	private final boolean propertyDefaultValue;

	QuizMode(AppMode mode, String propertyKey, boolean propertyDefaultValue) {
		this.mode = mode;
		this.propertyKey = propertyKey;
		this.propertyDefaultValue = propertyDefaultValue;
	}

	public AppMode getMode() {
		return mode;
	}

	public String getPropertyKey() {
		return propertyKey;
	}

	public boolean isPropertyDefaultValue() {
		return propertyDefaultValue;
	}

	public QuizzAdapterBase getAdapter(QuizGameModelBase model, QuizBaseActivity activity) {
		// IMAGE_QUIZ takes the default branch, as would any constant added later.
		switch (this) {
		case WORD_QUIZ:
			return new QuizzAdapterWords(activity, model);
		case TRANSLATION_QUIZ:
			return new QuizzAdapterTranslations(activity, model);
		default:
			return new QuizzAdapterImages(activity, model);
		}
	}

	/**
	 * A game of cardCount cards at the given level, on the given cards.
	 */
	public QuizGameModelBase createModel(QuizLevel level, int cardCount, QuizBaseActivity activity, BaseCardsModel model) {
		QuizGameModelBase result;
		// Only the concrete class differs between types. The four shared fields are filled below,
		// so every type starts with the same activity, level, cards and card limit, the level
		// going to size and cardCount to maxcards.
		switch (this) {
		case WORD_QUIZ:
			result = new QuizGameModelWords();
			break;
		case TRANSLATION_QUIZ:
			result = new QuizGameModelTranslation();
			break;
		default:
			result = new QuizGameModelImages();
		}
		result.activity = activity;
		result.size = level;
		result.model = model;
		result.maxcards = cardCount;
		return result;
	}
}
