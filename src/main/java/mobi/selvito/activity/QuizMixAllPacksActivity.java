package mobi.selvito.activity;

import mobi.selvito.D;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.Pack;
import mobi.selvito.quizz.QuizGameModelBase;

/**
 * The mixed quiz over the cards of every active pack.
 */
public class QuizMixAllPacksActivity extends QuizMixActivity {

	/**
	 * Every active pack's cards are read before the game is built on them.
	 */
	@Override
	protected void refreshPack() {
		for (Pack pack : D.getAppState().getActivePacks()) {
			if (pack.cardsList.isEmpty()) {
				pack.loadPackDefinitions();
			}
		}
		super.refreshPack();
	}

	@Override
	protected QuizGameModelBase createModel() {
		QuizGameModelBase model = super.createModel();
		model.model = getMultiCardModel();
		return model;
	}

	@Override
	protected AppMode getMyMode() {
		return AppMode.MULTI_QUIZ;
	}

	@Override
	protected String getGameName() {
		return "quizzmixall";
	}
}
