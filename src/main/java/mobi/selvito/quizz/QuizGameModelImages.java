/*
 * Image quiz: on success it moves on after the default 1500 ms delay, and each round loads the
 * current card's audio and the image of every grid card in the background.
 */
package mobi.selvito.quizz;

import mobi.selvito.D;
import mobi.selvito.domain.Card;
import mobi.selvito.resources.CardLoadingInstruction;
import mobi.selvito.resources.LocalResourceNotAvailableAndRemoteLoadingFailedException;

public class QuizGameModelImages extends QuizGameModelBase {
    @Override
    public void playSuccess() {
        super.playSuccess();
        playNextCardInDelay();
	}

    @Override
    public void loadCurrentPageResources() {
        getCurrentCard()._card.loadAudio(true);
        try {
            for (QuizCardModel c : cards) {

                c._card.loadImage();
            }
        } catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e) {
            activity.showLoadingWarning();//no need to load the image.. show warning that images are not available.
        }

    }
    /**
     * Requests both images and audio, limited to the first language unless native locality is on.
     */
    public CardLoadingInstruction getLoadingInstruction(Card card) {

        boolean loc2On = D.getSettings().isLocalityNativeOn();
        CardLoadingInstruction loadingInstruction = new CardLoadingInstruction(card);
        loadingInstruction.setAudioOnly( false);
        loadingInstruction.setFirstLanguageOnly(!loc2On);
        loadingInstruction.setImageOnly( false);
        return loadingInstruction;
    }


}
