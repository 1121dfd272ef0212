/*
 * Translation quiz: each round loads only the current card's audio, and on success the card
 * replays in the first language before the next card starts after 2000 ms.
 */
package mobi.selvito.quizz;

import mobi.selvito.domain.Card;
import mobi.selvito.resources.CardLoadingInstruction;

public class QuizGameModelTranslation extends QuizGameModelBase {
    @Override
    public void playSuccess() {
        super.playSuccess();
        activity.playCardSoundOnlyInFirstLanguage(getCurrentCard());
        playNextCardInDelay(2000);
	}
	@Override
	public void loadCurrentPageResources() {
		// Any loading error is printed and ignored, so the round still reaches onPostLoading.
		try {
            getCurrentCard()._card.loadAudio(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    public CardLoadingInstruction getLoadingInstruction(Card card) {

        CardLoadingInstruction loadingInstruction = new CardLoadingInstruction(card);
        loadingInstruction.setAudioOnly( true);
        loadingInstruction.setFirstLanguageOnly( false);
        return loadingInstruction;
    }
    /**
     * First-language sounds play only on the easy level.
     */
    public boolean canPlayFlagSoundsForFirstLanguage() {

        return getQuizLevel().isEasy();
    }

}
