/*
 * Word quiz on a three-column grid in which cells 1, 4, 7 and 10, the middle cell of each row,
 * stay empty. Those cells can't be tapped, never hold the answer and are skipped when distractors
 * are placed. Card sounds at round start play only on the easy level; otherwise the label is
 * cleared. On success the first-language sound plays and the next card follows after 2000 ms.
 */
package mobi.selvito.quizz;

import mobi.selvito.D;
import mobi.selvito.domain.Card;
import mobi.selvito.resources.CardLoadingInstruction;

public class QuizGameModelWords extends QuizGameModelBase {

    @Override
    protected boolean isClickableCell(int position) {
        return !isEmptyPosition(position);
    }


    @Override
    protected boolean isInValidPosition(int currentCardLocationInGrid, int positionCount) {
        return positionCount == currentCardLocationInGrid|| isEmptyPosition(positionCount);
    }

    public boolean isEmptyPosition(int positionCount) {
        return positionCount==1 || positionCount==4 || positionCount==7 || positionCount==10;
    }

    @Override
    public int getNextSelectedCardLocationInGrid() {
        boolean isValid = false;
        while (!isValid) {
            int i = random.nextInt(getCardsLength());
            if (!isEmptyPosition(i)) {
                return i;
            }
        }

        return 0;
    }
    public void playSuccess() {
        super.playSuccess();
        activity.playCardSoundOnlyInFirstLanguage(getCurrentCard());

        playNextCardInDelay(2000);
	}
    public int getColumns() {
        return 3;
    }
    public int getRows() {
        // Hard is fixed at four rows of the three fixed columns, 12 cells, which is why cell 10 is
        // listed as empty.
        return getQuizLevel().isHard() ? 4 : getQuizLevel().getRows();
    }
    public boolean canPlayFlagSounds() {

        return playsWordSoundsAtStart();
    }
    public boolean canPlayFlagSoundsForSecondLanguage() {

        return true;
    }

    protected boolean playsWordSoundsAtStart() {

        return getQuizLevel().isEasy();
    }

    /**
     * Unlike the base class, this plays only the card sound and clears the label when
     * start-of-round sounds are off.
     */
    public void playCardSounds() {
        if(canPlayFlagSounds())
            activity.playCardSoundOnly(getCurrentCard());
        else
            activity.clearLabel();
    }
    public void loadCurrentPageResources() {
        getCurrentCard()._card.loadAudio(true);
    }

    public CardLoadingInstruction getLoadingInstruction(Card card) {

        boolean loc2On = D.getSettings().isLocalityNativeOn();
        CardLoadingInstruction loadingInstruction = new CardLoadingInstruction(card);
        loadingInstruction.setAudioOnly( false);
        loadingInstruction.setFirstLanguageOnly(!loc2On);
        loadingInstruction.setImageOnly( false);
        return loadingInstruction;
    }



}
