/*
 * Positions run through the packs in list order and are summed again on every call, so cards added
 * to a pack later are counted at once.
 */
package mobi.selvito.domain;

import java.util.List;

import mobi.selvito.D;

/**
 * The cards of several packs in a row, read from the packs on every call.
 */
public class MultiPackCardsModel extends BaseCardsModel {

	private final List<Pack> packs;

	public MultiPackCardsModel(List<Pack> packs) {
		this.packs = packs;
	}

	@Override
	public Card getCardAtPosition(int pos) {
		// With packs of 3 and 5 cards and pos 4: 4 is not below 3, so rest becomes 1 and the
		// second pack's card 1 is returned.
		int rest = pos;
		for (Pack pack : packs) {
			if (rest < pack.cardsList.size()) {
				return pack.cardsList.get(rest);
			}
			rest -= pack.cardsList.size();
		}
		throw new IndexOutOfBoundsException("No card at " + pos);
	}

	@Override
	public int getCardsLength() {
		int length = 0;
		for (Pack pack : packs) {
			length += pack.cardsList.size();
		}
		return length;
	}

	@Override
	public boolean noShuffle() {
		return false;
	}

	@Override
	public Pack getPack() {
		// Not taken from packs: the app's current pack answers isReady and supplies the
		// definitions.
		return D.getAppState().getCurrentPack();
	}
}
