/*
 * Makes the mixed quiz play on cards from all active packs. refreshPack makes sure each pack's
 * definitions are read, and createModel swaps in the multi-pack cards model.
 * getCurrentPackCardsModel and the audio helper then follow those cards instead of the current
 * pack.
 */
package mobi.selvito.activity;

import mobi.selvito.D;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.Locality;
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
			// Only packs whose card list is still empty are read, so packs already loaded are not
			// read again.
			if (pack.cardsList.isEmpty()) {
				pack.loadPackDefinitions();
			}
		}
		super.refreshPack();
	}

	@Override
	protected QuizGameModelBase createModel() {
		QuizGameModelBase model = super.createModel();
		// Replaces the cards model built by the base with the one holding every active pack's
		// cards.
		model.model = getMultiCardModel();
		return model;
	}

	/**
	 * The prompt, picture and replay follow the quiz's own cards, whichever pack they come from.
	 */
	@Override
	protected BaseCardsModel getCurrentPackCardsModel() {
		// Before any model exists, the current pack's cards are used.
		return model == null ? super.getCurrentPackCardsModel() : model.model;
	}

	/**
	 * Cards of every pack are heard and labelled, not only those of the current pack.
	 */
	@Override
	protected void setupflags(int flag1Id, int flag2Id, int labelId, int bottomFlagsId) {
		// The helper is replaced before the base setup runs. Its override takes each card's audio
		// path for the given language from the card itself.
		audioFlagsHelper = new AudioFlagsHelper(this, _player) {
			@Override
			protected void playCardSound(Locality languageId, Card card, int delay, Runnable atPlay,
					boolean replayIfBusy, int replaydelay) {
				playCardSound(card.getAudioPath(languageId), delay, atPlay, replayIfBusy, replaydelay);
			}
		};
		super.setupflags(flag1Id, flag2Id, labelId, bottomFlagsId);
	}

	@Override
	protected AppMode getMyMode() {
		return AppMode.MULTI_QUIZ;
	}

	@Override
	protected String getGameName() {
		// A separate name keeps this game's stored model apart from the single-pack mixed quiz's.
		return "quizzmixall";
	}
}
