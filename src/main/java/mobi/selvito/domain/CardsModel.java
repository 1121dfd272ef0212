/*
 * Adapts a Pack to BaseCardsModel, reading positions, count, shuffle and word-only flags straight
 * from the pack, so pack changes show at once.
 */
package mobi.selvito.domain;

public class CardsModel extends BaseCardsModel {
	public Pack pack;
	public CardsModel(Pack pack) {
		this.pack = pack;
	}

	@Override
	public Card getCardAtPosition(int pos) {
		// pos must lie within 0 to size minus 1, otherwise the list throws.
		return pack.cardsList.get(pos);
	}

	@Override
	public int getCardsLength() {
		return pack.cardsList.size();
	}

	@Override
	public boolean noShuffle() {
		return pack.isNoShuffle();
	}

	public boolean isWordsOnly() {
		return pack.isWordOnly();
	}

	@Override
	public Pack getPack() {
		return pack;
	}

}
