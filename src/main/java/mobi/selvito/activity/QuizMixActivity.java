/*
 * Runs a quiz whose type changes from card to card. createModel draws a type and registers this
 * screen as the model's listener. After a right answer, onDelegateSuccess waits two seconds, and
 * then playNextCardWithNewType draws a new type, builds a model of that type over the previous
 * model's cards, stores it in the app state and plays it. The sound, redraw and type overrides all
 * read quizMode, so they follow the latest draw.
 */
package mobi.selvito.activity;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.QuizMode;
import mobi.selvito.quizz.QuizCardModel;
import mobi.selvito.quizz.QuizEventListener;
import mobi.selvito.quizz.QuizGameModelBase;
import mobi.selvito.util.LayoutUtils;

/**
 * Mixed quiz: each card is played by a quiz type drawn from those enabled in the settings. After a
 * right answer the next card gets a newly drawn type, on the same cards.
 */
public class QuizMixActivity extends QuizBaseActivity implements QuizEventListener {

	/**
	 * Milliseconds between a right answer and the switch to the next card. onPause drops a pending
	 * switch.
	 */
	private static final int NEXT_CARD_DELAY = 2000;
	private QuizMode quizMode;
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizz);
		setUpLevelWithNever(R.id.quizz_level);
		setupflags(R.id.quizz_flag1, R.id.quizz_flag2, R.id.quizz_label, R.id.quizz_bottom_flags);
		setupFirstLanguageReplayImage(R.id.quizz_replay);
		initDrawer();
		setupDimensions();
		LayoutUtils.hide(getMe(), R.id.quizz_loading_img);
	}

	@Override
	protected QuizGameModelBase createModel() {
		// The type is drawn before the base model is built, so getMyQuizMode already returns the
		// new type while it is built.
		quizMode = drawQuizMode();
		QuizGameModelBase model = super.createModel();
		model.setListener(this);
		return model;
	}

	/**
	 * One of the types switched on in the settings that the pack and languages allow: the word
	 * quiz needs pictures, the translation quiz two different languages. Image quiz when none is.
	 */
	private QuizMode drawQuizMode() {
		List<QuizMode> modes = new ArrayList<QuizMode>();
		for (QuizMode mode : QuizMode.values()) {
			// A type counts when its setting is on (its own default is used when the setting is
			// unset) and isPlayable allows it. For example, with the image and word quizzes on and
			// a word-only pack, only the image quiz is left.
			if (getSettings().getBooleanProperty(mode.getPropertyKey(), mode.isPropertyDefaultValue()) && isPlayable(mode)) {
				modes.add(mode);
			}
		}
		// Uniform random pick among the allowed types, falling back to the image quiz when the
		// list is empty.
		return modes.isEmpty() ? QuizMode.IMAGE_QUIZ : modes.get(random.nextInt(modes.size()));
	}

	private boolean isPlayable(QuizMode mode) {
		switch (mode) {
		case WORD_QUIZ:
			return !getAppState().getCurrentPack().isWordOnly();
		case TRANSLATION_QUIZ:
			return getSettings().isLocalityNativeOn() && getSettings().areLocalitiesDifferent();
		default:
			return true;
		}
	}

	/**
	 * Translation cards are asked with the native word, as in the translation quiz.
	 */
	@Override
	public void playCardSounds(QuizCardModel card) {
		// Other types use the base prompt. A translation card plays its second-language sound with
		// a text refresh, and only once the cards are ready.
		if (quizMode != QuizMode.TRANSLATION_QUIZ) {
			super.playCardSounds(card);
		} else if (getCurrentPackCardsModel().isReady()) {
			audioFlagsHelper.playCardSoundWithSecondLanguageWithTextRefresh(card._card);
		}
	}

	@Override
	public void onDelegateSuccess() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playNextCardWithNewType();
			}
		}, NEXT_CARD_DELAY);
	}

	@Override
	public void onDelegateTryAgain() {
	}

	private void playNextCardWithNewType() {
		QuizGameModelBase previous = getModel();
		quizMode = drawQuizMode();
		// Passing previous.model keeps the same cards under the new type. Storing the model under
		// the game name replaces the old model there.
		model = quizMode.createModel(getCurrentLevel(), getSettings().getQuizCardCount(), this, previous.model);
		model.setListener(this);
		getAppState().setGameModel(getGameName(), model);
		// Rebuilds the screen for the new type before the card is played.
		setupGame();
		model.playCard();
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void reDraw() {
		super.reDraw();
		// The word-quiz picture is shown only for the word quiz; for any other type it is hidden.
		if (quizMode == QuizMode.WORD_QUIZ) {
			drawWordQuizPic();
		} else {
			hideWordQuizImage();
		}
	}

	@Override
	protected QuizMode getMyQuizMode() {
		// Before the first draw quizMode is null, so the image quiz is reported.
		return quizMode == null ? QuizMode.IMAGE_QUIZ : quizMode;
	}

	@Override
	protected AppMode getMyMode() {
		return AppMode.MIXED_QUIZ;
	}

	@Override
	protected String getGameName() {
		return "quizzmix";
	}

	@Override
	public int getWordQuizImageImageId() {
		return R.id.quizz_word_quiz_image;
	}

	@Override
	public int getGridId() {
		return R.id.quizz_picsGripd;
	}

	@Override
	public int getLoadingImageId() {
		return R.id.quizz_loading_img;
	}

	@Override
	public int getTopBannerId() {
		return R.id.quizz_topbanner;
	}

	@Override
	protected int getIMageOverlay() {
		return R.id.quizz_overlay;
	}
}
