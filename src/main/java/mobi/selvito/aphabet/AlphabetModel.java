/*
 * Runs a spelling game over a deck of cards. It picks cards whose first-language label fits the
 * level and the screen, turns the label into letter models at random positions, and posts grid and
 * widget drawing to the UI thread. Flow: startGame resets, records the first acceptable card, then
 * playCard calls setupCard. After each drag, onDragEnded checks the placement and, on a correct
 * spelling, scores and advances through goForward. playedCards records deck indices so
 * goPreviousCard can step back and a repeated label is refused; the game ends at the deck's last
 * card or after the settings' card count of setups.
 */
package mobi.selvito.aphabet;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.AlphabetActivity;
import mobi.selvito.db.Activity;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.ScreenSize;
import mobi.selvito.resources.CardLoadingInstruction;
import mobi.selvito.ui.TextImageWidget;
import mobi.selvito.util.LayoutUtils;

/**
 * playedCards holds the deck indices of the cards played, from the first one on. Its last entry is
 * the current card.
 */
public class AlphabetModel extends AbstractGameModel<AlphabetActivity> {

	/**
	 * Static, so shared by all instances; it is the amount passed to updateLife when a card is
	 * redrawn after repeated wrong placements.
	 */
	public static int failCount_life = 1;

	/**
	 * Fraction of the per-letter share of width a cell uses, e.g. 1000 px for 10 letters gives 100
	 * * 0.9 = 90.
	 */
	private static final double CELL_SPACING = 0.9;

	private Random random = new Random();
	protected List<AlphaLetterModel> letters = new ArrayList<AlphaLetterModel>();
	private int letterCount;
	private BaseCardsModel cardsModel;
	private ShuffledLettersWidget alphaWidget;
	private TextImageWidget mainImage;
	/**
	 * Incremented by every setupCard call, including redraws of the same card from goPreviousCard
	 * and hasFinished; isFinished compares it with the settings' card count.
	 */
	private int playedCardCount;

	protected boolean processing = false;

	public List<AlphaLetterModel> getLetters() {
		return letters;
	}

	public AlphabetModel(AlphabetActivity activity, BaseCardsModel model,
			ShuffledLettersWidget alphaWidget, TextImageWidget mainImage) {
		this.activity = activity;
		this.cardsModel = model;
		this.alphaWidget = alphaWidget;
		this.mainImage = mainImage;
		// Rewinds the deck to its start without reshuffling.
		model.resetNoReshuffle();
	}

	@Override
	public void startGame() {
		reset();

		// if first card is not good, go to next one
		if (!isAcceptableCard(cardsModel.getCurrentCard())) {
			// selectNextCard records the card it settles on, but records nothing if the game is
			// already finished.
			selectNextCard();
		} else {
			playedCards.add(cardsModel.getCurrentIndex());
		}

		resumeGame();
	}

	@Override
	public void resumeGame() {
		playCard();
	}

	@Override
	public void upMoves() {
		moveCount++;

	}

	@Override
	public int getMoveCount() {

		return moveCount;
	}

	@Override
	public void reset() {
		gameLocality = D.getSettings().getTargetLocality();
		moveCount = 0;

		clearOldLetters();
		playedCards.clear();
		playedCardCount = 0;
		letters.clear();
		letterCount = 0;
		cardsModel.resetNoReshuffle();
	}

	public void playCard() {

		// Checked before each setup, so with a limit of 10 the tenth setup still happens and the
		// next playCard ends the game.
		if (isFinished()) {
			activity.finishGame();
		} else {
			setupCard();
		}

	}

	public void goNextCard() {
		selectNextCard();
		playCard();

	}

	public void goPreviousCard() {
		// Calls setupCard directly, skipping the finish check, and this still counts as a played
		// card.
		if (canSelectPrevious()) {
			selectPreviousCard();
			setupCard();
		}

	}

	private void selectPreviousCard() {
		// remove the currentcard
		playedCards.remove(playedCards.size() - 1);
		// After removing the current entry, the new last entry is the previous card, re-selected
		// by its deck index.
		cardsModel.selectCardWithIndex(playedCards.get(playedCards.size() - 1));
	}

	private boolean canSelectPrevious() {
		// the current card is removed first, so another one must remain
		if (playedCards.size() > 1) {
			return true;
		}
		return false;
	}

	private boolean isFinished() {
		return (cardsModel.isLastCard() || playedCardCount >= D.getSettings()
				.getLettersCardCount());
	}

	/**
	 * Skips unacceptable cards and records only the accepted one; when no acceptable card remains,
	 * it relies on isFinished turning true at the deck's last card to stop.
	 */
	private void selectNextCard() {
		boolean done = false;
		while (!done) {
			if (isFinished()) {
				done = true;
			} else {
				cardsModel.selectNextCard();
				if (isAcceptableCard(cardsModel.getCurrentCard())) {
					done = true;
					playedCards.add(cardsModel.getCurrentIndex());
				}
			}

		}
	}

	/**
	 * The scan stops at the deck's end, so a deck with fewer acceptable cards gives fewer.
	 * Acceptability also depends on playedCards at call time.
	 */
	private Collection<CardLoadingInstruction> getFirstNCardNames(int howmany) {
		List<CardLoadingInstruction> result = new ArrayList<CardLoadingInstruction>();
		boolean done = false;
		int i = 0;
		while (!done && i < cardsModel.getCardCount()) {
			if (isAcceptableCard(cardsModel.getCardByIndex(i))) {
				result.add(new CardLoadingInstruction(cardsModel
						.getCardByIndex(i)));
				if (result.size() >= howmany) {
					done = true;
				}
			}
			i++;
		}
		return result;
	}

	/**
	 * The function ignores its Void input and returns loading instructions for the first two
	 * acceptable cards in deck order.
	 */
	public Function<Void, Collection<CardLoadingInstruction>> getCardsToLoad() {
		return new Function<Void, java.util.Collection<CardLoadingInstruction>>() {
			@Override
			public java.util.Collection<CardLoadingInstruction> apply(
					Void input) {
				return getFirstNCardNames(2);
			}
		};
	}

	/**
	 * Letters are cleared before setupLetters, so new letters are placed only relative to each
	 * other. All view work is posted to the UI thread.
	 */
	private void setupCard() {
		this.playedCardCount++;
		letters.clear();
		clearOldLetters();
		setupLetters();

		reDrawMainImage();
		playCardSounds();

		getActivity()
				.getProgressManager()
				.addCardEvent(cardsModel.getCurrentCard(),
						Activity.ActivityType.VISIT_CARD);

		// With the hint-word option, the word is shown first and the grid is swapped to drop
		// targets 2000 ms later.
		if (getLevel().isShowWordAtStart()) {
			setUpGridWithHintWord();
			// The Timer runs on its own thread, ended once its one task runs. Both steps post
			// themselves to the UI thread after 2000 ms.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					setUpGridWithDropTargets();
					showShuffledLetters();

				}
			}, 2000);
		} else {
			setUpGridWithDropTargets();
			showShuffledLetters();
		}
	}

	private void setUpGridWithHintWord() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The list is copied when the runnable runs, so the widget gets its own list that
				// later clears of letters do not change; the letter objects are shared.
				activity.setUpGridWithHintWord(getCopyOfLetters());
			}
		});
	}

	private void setUpGridWithDropTargets() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.setUpGridWithDropTargets(getCopyOfLetters());
			}
		});
	}

	private void showShuffledLetters() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				alphaWidget.reDrawView(getCopyOfLetters(),
						getTargetCellWidth(),
						getTargetCellHeightWithOverlap(), activity);
			}
		});
	}

	private void reDrawMainImage() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Word-only cards show their second-language label when the app has two languages,
				// otherwise the first-language label.
				if (cardsModel.getCurrentCard().isWordOnly()) {
					String labelInLanguage2;
					if (D.getAppDefinition().has2Languages()) {
						labelInLanguage2 = cardsModel.getCurrentCard()
								.getLabelInLanguage2Formatted();
					} else {
						labelInLanguage2 = cardsModel.getCurrentCard()
								.getLabelInLanguage1Formatted();
					}
					mainImage.showText();
					LayoutUtils.drawMiddleImageAsWord(activity,
							mainImage.getText(), labelInLanguage2);

				} else {
					// The image is requested at device width and the activity's main image height.
					BitmapDrawable image = cardsModel.getCurrentCard()
							.getImage(LayoutUtils.getDeviceWidth(activity),
									activity.getMainImageHeight());
					mainImage.setImageDrawable(image);
					mainImage.showImage();
				}
			}
		});
	}

	/**
	 * An article becomes a single model at location 0 and shifts the letters right, and
	 * letterCount includes it. A four-letter word with an article gives five models at locations 0
	 * to 4 and letterCount 5.
	 */
	private void setupLetters() {
		String labelInLanguage1 = cardsModel.getCurrentCard()
				.getLabelInLanguage1Formatted();
		MyLetters myWord = new MyLetters(labelInLanguage1);
		if (shouldBeSplitByWord(myWord)) {
			myWord = new MyLetters(labelInLanguage1, true);
		}
		letterCount = myWord.length();

		int location = 0;

		if (myWord.hasArticle()) {
			letters.add(new AlphaLetterModel(0, myWord.getArticle(), true));
			letterCount++;
			location++;
		}

		for (int i = 0; i < myWord.length(); i++) {

			String letter = myWord.charAt(i) + "";
			letters.add(new AlphaLetterModel(location, letter, false));
			location++;
		}

		// randomly place the letters
		for (AlphaLetterModel letter : getCopyOfLetters()) {
			calculatePosition(letter);
		}

	}

	private boolean shouldBeSplitByWord(MyLetters myWord) {
		// Splitting by word needs more than two words and a length above the device threshold.
		return (myWord.wordCount() > 2 && myWord.length() > getWordSplitThresholdForDevice());
	}

	/**
	 * Example: usable width 1000 and device height 1280 give 900 / (0.45 * 384 = 172.8) = 5.2,
	 * truncated to 5 letters.
	 */
	private int getWordSplitThresholdForDevice() {
		final double TOOSMALLCELLTHRESHOLD = 0.45;
		double availableSpace = CELL_SPACING
				* getAvailableSpaceForTargetLetters();
		double cellHeight = TOOSMALLCELLTHRESHOLD
				* getTargetCellHeightWithOverlap();
		double thresholdNUmber = availableSpace / cellHeight;

		return (int) thresholdNUmber;
	}

	private int getCellWidth(int remainingWidth, int wordLength) {
		// The division is integer before scaling: 1000 / 7 = 142, then 142 * 0.9 = 127. The result
		// is capped at a quarter of the device width.
		int r = (int) (remainingWidth / wordLength * CELL_SPACING);
		return Math.min(r, getMaxCellWidth());
	}

	private boolean isUnderMaxWordLenghtForDevice(int length) {
		int threshold = getWordSplitThresholdForDevice();
		return length <= threshold;
	}

	/**
	 * A card is refused if its label was already played. Otherwise it passes if it will be split
	 * by word, or if its length fits both the level's maximum and the device threshold. With
	 * NORMAL (9) and a threshold of 5, an unsplit seven-letter word is refused.
	 */
	private boolean isAcceptableCard(Card card) {
		boolean result = true;

		if (hasTranslationBeenPlayedAlready(card)) {
			result = false;
		} else {

			String labelInLanguage1 = card.getLabelInLanguage1();
			MyLetters myWord = new MyLetters(labelInLanguage1);

			if (shouldBeSplitByWord(myWord)
					|| (isUnderLevelMaxWordLength(myWord.length()) && isUnderMaxWordLenghtForDevice(myWord
							.length()))) {
				// good card
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Matches on first-language label text, so distinct cards with the same label count as played,
	 * and so does a card whose own index is already recorded.
	 */
	private boolean hasTranslationBeenPlayedAlready(Card card) {
		boolean result = false;
		for (int cardIndex : playedCards) {
			if (cardsModel.getCardByIndex(cardIndex).getLabelInLanguage1()
					.equals(card.getLabelInLanguage1())) {
				result = true;
				break;
			}
		}
		return result;
	}

	private boolean isUnderLevelMaxWordLength(int labelInLanguage1) {
		return labelInLanguage1 <= getLevel().getMaxWordLength();
	}

	/**
	 * 30% of device height, e.g. 384 px at 1280. It also serves as the minimum spacing between
	 * random letter positions.
	 */
	public int getTargetCellHeightWithOverlap() {
		return (int) (0.30 * LayoutUtils.getDeviceHeight(activity));
	}

	public int getTargetCellWidth() {
		int availableSpace = getAvailableSpaceForTargetLetters();
		// Before any card is set up, letterCount is 0, so the maximum cell width is used instead
		// of dividing by zero.
		return (letterCount == 0) ? getMaxCellWidth() : getCellWidth(
				availableSpace, letterCount);
	}

	private int getAvailableSpaceForTargetLetters() {
		float dimension = activity.getResources().getDimension(
				R.dimen.alpha_grid_margin);
		int availableSpace = (int) (LayoutUtils.getDeviceWidth(activity) - dimension);
		return availableSpace;
	}

	private void clearOldLetters() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				alphaWidget.removeAllViews();
				alphaWidget.invalidate();
			}
		});
	}

	private void playCardSounds() {
		activity.playCardSounds();

	}

	/**
	 * Shallow copy: a new list holding the same letter objects.
	 */
	private List<AlphaLetterModel> getCopyOfLetters() {
		List<AlphaLetterModel> destination = new ArrayList<AlphaLetterModel>();
		destination.addAll(getLetters());

		return destination;
	}

	public AlphaLetterModel getLetter(int i) {
		return null;
	}

	public int getLetterCount() {
		return letterCount;
	}

	public void onDragEnded() {
		// hasFinished may itself redraw the card and update lives before returning false. Only a
		// fully correct grid reaches the UI-thread scoring.
		if (hasFinished()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					playCorrect();
				}
			});

		}
	}

	private void playCorrect() {
		Log.e("letterCount--", letterCount + "");
		// The score grows by letterCount, so an article counts as one letter.
		activity.updateScore(letterCount);
		showSuccess();

	}

	public AlphaGameLevel getLevel() {
		return D.getSettings().getAlphaGameLevel();
	}

	public void goForward() {
		selectNextCard();
		playCard();

	}

	private void showSuccess() {
		upMoves();
		activity.playCorrectAnswerSound();
		goForward();
	}

	private void playCorrectSound() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.playCorrectAnswerSound();
			}
		});
	}

	/**
	 * Counts full-but-wrong checks. With 5 letters it goes 1 to 5 over four wrong checks, and the
	 * fifth wrong check (5 > 4) redraws the card, resets it to 1 and updates lives. It carries
	 * over between cards, since it is reset only in that branch.
	 */
	int desionmaker_letter_count = 1;

	/**
	 * Returns false as soon as any letter's drag view does not sit in an occupied cell. If all are
	 * placed, it returns true only when every letter is at its target.
	 */
	private boolean hasFinished() {
		boolean result = true;
		Boolean temp_spellcorrect = true;
		for (AlphaLetterModel model : letters) {
			Log.e("model", "letters size: " + letters.size());
			if (model.getDragView().getOccupyingCell() != null
					&& model.getDragView().getOccupyingCell().isOccupied()) {
				if (!model.isAtTarget()) {
					Log.e("AlphabetModel--- ", "inside if - hasFinished invoked");
					temp_spellcorrect = false;
				}
				continue;
			} else {
				Log.e("model", "not occupide ");
				result = false;
				return result;
			}
		}
		if (temp_spellcorrect) {
			Log.e("true", "out sidetrue");
		} else {
			Log.e("true", "out sidefalse");
			if (desionmaker_letter_count > letters.size() - 1) {
				setupCard();
				desionmaker_letter_count = 1;
				activity.updateLife(failCount_life);
			} else {
				desionmaker_letter_count++;
			}
			result = false;
		}

		return result;
	}

	@Override
	public boolean isMiddleOfGame() {
		boolean result = false;
		for (AlphaLetterModel model : letters) {
			if (model.isAtTarget()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Candidates for tries 0 to 20 are tested (21 in all). The 22nd random spot is then kept
	 * unchecked. Random.nextInt needs both maximums above zero or it throws
	 * IllegalArgumentException.
	 */
	private void calculatePosition(AlphaLetterModel alphaLetterModel) {

		int left = 0;
		int top = 0;
		boolean positionOk = false;
		final int maxtries = 20;
		int counter = 0;

		while (!positionOk) {

			left = random.nextInt(getMaxRightPositionForLetter());
			top = random.nextInt(getMaxTopPositionForLetter());

			if (counter > maxtries) {
				break;
			}
			if (isOk(left, top)) {
				positionOk = true;
			}
			counter++;

		}
		alphaLetterModel.setTop(top);
		alphaLetterModel.setLeft(left);
		Log.d(Constants.TAG, "Adding " + alphaLetterModel);

	}

	private boolean isOk(int left, int top) {
		boolean result = false;
		for (AlphaLetterModel letter : getCopyOfLetters()) {
			// A spot fails if it is too close to any letter or falls in the central zone.
			if (isTooClose(left, top, letter) || isTooMuchInMiddle(left, top)) {
				return result;
			}
		}
		result = true;
		return result;
	}

	private boolean isTooClose(int left, int top, AlphaLetterModel letter) {
		// Too close only when both axes are within the threshold, i.e. inside a square around the
		// other letter.
		return (isWithin(letter.getLeft(), left, getWithinthreshold()) && isWithin(
				letter.getTop(), top, getWithinthreshold()));
	}

	private boolean isWithin(int first, int second, int threshold) {
		return Math.abs(first - second) < threshold;
	}

	private int getWithinthreshold() {
		return getTargetCellHeightWithOverlap();
	}

	private boolean isTooMuchInMiddle(int left, int top) {
		// With fraction 0.5, the vertical band spans 0 to the maximum top, so nearly every top
		// qualifies. The test in effect excludes a central strip 40% of the screen width wide.
		return (isWithInFromCenter(left, 0.2, LayoutUtils
				.getDeviceWidth(activity)) && isWithInFromCenter(top, .5,
				getMaxTopPositionForLetter()));
	}

	private boolean isWithInFromCenter(int value, double fraction, int size) {
		// Strict bounds around the centre: width 1000 with fraction 0.2 rejects 300 < value < 700.
		int howmuch = (int) (size * fraction);
		int topBoundary = size / 2 + howmuch;
		int bottomBoundary = size / 2 - howmuch;
		return value < topBoundary && value > bottomBoundary;
	}

	/**
	 * Widget height minus the target grid height and 10% padding, e.g. 800 - 200 - 20 = 580. On
	 * extra-large screens the padding is a full grid height.
	 */
	public int getMaxTopPositionForLetter() {
		int bottom = (int) activity.getResources().getDimension(
				R.dimen.alpha_targetgrid_height);
		double padding = bottom * .10;
		if (ScreenSize.isXLarge(activity)) {
			padding = bottom;
		}
		return alphaWidget.getLayoutParams().height - bottom - (int) padding;
	}

	public int getMaxRightPositionForLetter() {
		int boundRIght = LayoutUtils.getDeviceWidth(activity);
		// Leaves room for one full cell so a letter placed at the rightmost spot stays on screen.
		return boundRIght - getTargetCellWidth();
	}

	public int getMaxCellWidth() {
		return (int) ((LayoutUtils.getDeviceWidth(activity)) * 0.25);
	}

	/**
	 * Initialised with the other fields before the constructor body runs, despite sitting at the
	 * end.
	 */
	private List<Integer> playedCards = new ArrayList<Integer>();

	/**
	 * Counts recorded cards, which can differ from playedCardCount, since redraws add setups but
	 * no entries.
	 */
	public int getTotalPlayedCardCount() {
		return playedCards.size();
	}

}
