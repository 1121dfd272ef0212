/*
 * Wraps a Card with an open flag. canOpenCard holds exactly while the card is closed, and
 * subclasses may read the flag directly.
 */
package mobi.selvito.domain;

/**
 * A card as one game shows it. It starts closed.
 */
public class GameCardModel {

	public Card _card;
	protected boolean _isOpen;

	public GameCardModel(Card card) {
		_card = card;
	}

	public Card getCard() {
		return _card;
	}

	public boolean isOpen() {
		return _isOpen;
	}

	public void setOpen(boolean open) {
		_isOpen = open;
	}

	public boolean isClosed() {
		return !_isOpen;
	}

	public boolean canOpenCard() {
		return isClosed();
	}
}
