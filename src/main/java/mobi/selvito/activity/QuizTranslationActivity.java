/*
 * Sets up the translation quiz screen on the quiz base. onCreate wires the level selector, flags,
 * replay button, drawer and sizes to this layout's ids, and the id getters point the base at the
 * same layout. The prompt is overridden to play the card's second-language sound.
 */
package mobi.selvito.activity;

import android.os.Bundle;

import mobi.selvito.R;
import mobi.selvito.domain.QuizMode;
import mobi.selvito.quizz.QuizCardModel;
import mobi.selvito.ui.MyDrawerMenu;
import mobi.selvito.util.LayoutUtils;

/**
 * Translation quiz: the native word is the prompt and the grid shows target-language words.
 */
public class QuizTranslationActivity extends QuizBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizz_translation);
		setUpLevelWithNever(R.id.quizz_translation_level);
		setupflags(R.id.quizz_translation_flag1, R.id.quizz_translation_flag2, R.id.quizz_translation_label,
				R.id.quizz_translation_bottom_flags);
		setupFirstLanguageReplayImage(R.id.quizz_translation_replay);
		// The drawer is built directly with this screen's context-image id and the refresh
		// callback.
		mDrawer = new MyDrawerMenu(R.id.quizz_translation_context, this, refreshCallback());
		setupDimensions();
		// The loading image starts hidden.
		LayoutUtils.hide(getMe(), R.id.quizz_translation_loading_img);
	}

	/**
	 * The prompt: the card's word and sound in the native language.
	 */
	@Override
	public void playCardSounds(QuizCardModel card) {
		// Nothing plays until the pack's cards are ready.
		if (getCurrentPackCardsModel().isReady()) {
			audioFlagsHelper.playCardSoundWithSecondLanguageWithTextRefresh(card._card);
		}
	}

	@Override
	protected QuizMode getMyQuizMode() {
		return QuizMode.TRANSLATION_QUIZ;
	}

	@Override
	public int getGridId() {
		return R.id.quizz_translation_picsGripd;
	}

	@Override
	public int getLoadingImageId() {
		return R.id.quizz_translation_loading_img;
	}

	@Override
	public int getTopBannerId() {
		return R.id.quizz_translation_topbanner;
	}

	@Override
	protected int getIMageOverlay() {
		return R.id.quizz_translation_overlay;
	}

	@Override
	public int getDrawerImageId() {
		return R.id.quizz_translation_context;
	}
}
