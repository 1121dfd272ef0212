/*
 * Adds the grid cell number, fixed at construction, and a hide flag to the open state of
 * GameCardModel.
 */
package mobi.selvito.quizz;

import mobi.selvito.domain.Card;
import mobi.selvito.domain.GameCardModel;

/**
 * A card in one cell of the quiz grid.
 */
public class QuizCardModel extends GameCardModel {

	private final int position;
	private boolean hide;

	public QuizCardModel(Card card, int position) {
		super(card);
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}
}
