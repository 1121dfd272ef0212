/*
 * Holds state common to every game: the owning screen and level, move and wrong-answer counts, the
 * target language the game started with, and a processing flag. reset restores the counts and the
 * flag and records the current target locality, which hasChangedLanguages later compares against.
 */
package mobi.selvito.aphabet;

import com.google.common.base.Function;

import java.util.Collection;

import mobi.selvito.D;
import mobi.selvito.domain.GameActivity;
import mobi.selvito.domain.GameLevel;
import mobi.selvito.domain.Locality;
import mobi.selvito.resources.CardLoadingInstruction;

/**
 * State shared by the game models: the screen, the level, the move count and the click lock that
 * keeps taps out while an answer is handled.
 */
public abstract class AbstractGameModel<S extends GameActivity> {

	public S activity;
	public GameLevel size;
	protected int moveCount;
	protected int badAnswerCount;
	protected Locality gameLocality;
	/**
	 * volatile, so a write on one thread is seen by the next isAllowedToClick check on another.
	 */
	protected volatile boolean processing;

	public abstract void startGame();

	public abstract void resumeGame();

	public abstract Function<Void, Collection<CardLoadingInstruction>> getCardsToLoad();

	public void reset() {
		// Records the language so hasChangedLanguages can tell whether the settings have moved on
		// since.
		gameLocality = D.getSettings().getTargetLocality();
		moveCount = 0;
		badAnswerCount = 0;
		processing = false;
	}

	public void upMoves() {
		moveCount++;
	}

	public int getMoveCount() {
		return moveCount;
	}

	/**
	 * No maximum by default.
	 */
	public int getMaxScore() {
		return 0;
	}

	public GameLevel getLevel() {
		return size;
	}

	public boolean isMiddleOfGame() {
		// True once at least one move has been counted; reset makes it false again.
		return moveCount > 0;
	}

	public boolean hasChangedLanguages() {
		// Also true before the first reset, when no language has been recorded yet.
		return gameLocality == null || !gameLocality.equals(D.getSettings().getTargetLocality());
	}

	public S getActivity() {
		return activity;
	}

	public boolean isAllowedToClick() {
		return !processing;
	}

	public void processing() {
		processing = true;
	}

	public void readyToProcess() {
		processing = false;
	}

	public void playSuccessSound() {
		activity.playCorrectAnswerSound();
	}

	public void playTryAgainSound() {
		activity.playWrongAnswerSound();
	}
}
