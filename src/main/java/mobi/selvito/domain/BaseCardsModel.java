/*
 * Subclasses supply cards by position, and this class maps indices to positions through a
 * one-column order array, with a current index over it. reset builds a new order, while
 * resetNoReshuffle keeps the order unless the count has changed. Both go back to index 0.
 */
package mobi.selvito.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cards in a play order. Indices given to getCardByIndex and the current index run through that
 * order, which is shuffled unless noShuffle(). The order is built lazily and rebuilt when the card
 * count changes, since cards are added after the model exists.
 */
public abstract class BaseCardsModel {

	/**
	 * One column: row i holds the card position shown at index i.
	 */
	private int[][] order;
	private int currentIndex = 0;

	public abstract Card getCardAtPosition(int pos);

	public abstract int getCardsLength();

	public abstract boolean noShuffle();

	public abstract Pack getPack();

	public synchronized Card getCardByIndex(int index) {
		return getCardAtPosition(getOrder()[index][0]);
	}

	private int[][] getOrder() {
		// Only the lengths are compared. A model with 0 cards that later gets 10 builds a new
		// 10-row order, but swapping cards at an unchanged count keeps the old order.
		if (order == null || order.length != getCardsLength()) {
			order = newOrder(!noShuffle());
		}
		return order;
	}

	private int[][] newOrder(boolean shuffle) {
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < getCardsLength(); i++) {
			positions.add(i);
		}
		if (shuffle) {
			Collections.shuffle(positions);
		}
		int[][] result = new int[positions.size()][1];
		for (int i = 0; i < result.length; i++) {
			result[i][0] = positions.get(i);
		}
		return result;
	}

	public int getCardCount() {
		return getCardsLength();
	}

	/**
	 * Null only when there are no cards.
	 */
	public Card getCurrentCard() {
		return getCardsLength() == 0 ? null : getCardByIndex(currentIndex);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		// Not checked against the card count; an index beyond it fails later in getCardByIndex.
		this.currentIndex = currentIndex;
	}

	public void selectCardWithIndex(int index) {
		setCurrentIndex(index);
	}

	/**
	 * Past the last card it wraps to the first, so callers stepping over cards never run off the
	 * end.
	 */
	public void selectNextCard() {
		// With 3 cards the index runs 0, 1, 2, then back to 0.
		currentIndex = currentIndex + 1 >= getCardsLength() ? 0 : currentIndex + 1;
	}

	public boolean isLastCard() {
		// With no cards, 0 >= -1 holds, so this is true.
		return currentIndex >= getCardsLength() - 1;
	}

	/**
	 * A new order, shuffled unless noShuffle(), starting from its first card.
	 */
	public synchronized void reset() {
		order = newOrder(!noShuffle());
		currentIndex = 0;
	}

	public synchronized void resetNoReshuffle() {
		getOrder();
		currentIndex = 0;
	}

	/**
	 * Card sounds play only once the pack is loaded for both languages.
	 */
	public boolean isReady() {
		return getPack().isLoadedForCardsAndBothLanguages();
	}

	public boolean hasValidCards() {
		for (int i = 0; i < getCardsLength(); i++) {
			if (getCardAtPosition(i).isValid()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasLoadingExceptions() {
		for (int i = 0; i < getCardsLength(); i++) {
			Card card = getCardAtPosition(i);
			if (card.isInvalid() || card.audioNotLoadedAsException) {
				return true;
			}
		}
		return false;
	}

	/**
	 * howMany distinct random indices for getCardByIndex, one per row in column 0. With fewer
	 * cards than asked for, the indices repeat.
	 */
	public int[][] getRamdomCards(int howMany) {
		// Draws from a fresh shuffle and leaves the play order and current index alone. For
		// example, howMany 5 over 3 cards takes shuffled rows 0, 1, 2, 0, 1.
		int[][] shuffled = newOrder(true);
		int[][] result = new int[howMany][1];
		for (int i = 0; i < howMany; i++) {
			result[i][0] = shuffled[i % shuffled.length][0];
		}
		return result;
	}

	/**
	 * Reads the pack's cards if it has none yet, then loads every card's audio and image; a card
	 * that fails is skipped.
	 */
	public void loadCardsAudioAndImages() {
		if (getCardsLength() == 0) {
			// The loop below reads the length again, so it sees the cards that were just defined.
			getPack().loadPackDefinitions();
		}
		for (int i = 0; i < getCardsLength(); i++) {
			Card card = getCardAtPosition(i);
			try {
				// Audio comes first, so a card whose audio throws also skips its image. The catch
				// lets the loop go on to the next card.
				card.loadAudio();
				card.loadImage();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
