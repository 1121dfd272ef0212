/*
 * Game-side state of one memory card: its shared Card, whether it shows text, a link to its twin,
 * and the view holders currently showing it. Opening or closing sets the open flag and then
 * repaints every registered holder.
 */
package mobi.selvito.memory;

import java.util.ArrayList;
import java.util.List;

import mobi.selvito.domain.Card;
import mobi.selvito.domain.GameCardModel;

public class MemoryCardModel extends GameCardModel {

	boolean _label;
	/**
	 * MemoryGameModel sets this link both ways when dealing. isPairOf compares by identity, so
	 * only the twin built from the same Card matches.
	 */
	MemoryCardModel pair;

	List<MemoryViewHolder> myViews = new ArrayList<MemoryViewHolder>();

	public MemoryCardModel(Card card) {
		super(card);
		_card = card;
	}

	public boolean isLabel() {
		return _label;
	}

	public void setLabel(boolean label) {
		_label = label;
	}

	public MemoryCardModel getPair() {
		return pair;
	}

	public void setPair(MemoryCardModel pair) {
		this.pair = pair;
	}

	public boolean isPairOf(MemoryCardModel card) {
		return pair == card;
	}
	
	public void openCard() {
		super.setOpen(true);
		for (MemoryViewHolder h : myViews) {
			h.openCard();
		}
	}

	public void closeCard() {
		super.setOpen(false);
		for (MemoryViewHolder h : myViews) {
			h.closeCard();
		}
	}

	@Override
	public String toString() {
		return "MemoryCardModel [_card=" + _card + ", _isOpen=" + _isOpen + "]";
	}

	public void addView(MemoryViewHolder holder) {
		myViews.add(holder);
	}

	public void showCardInCurrentState() {
		if(isClosed()){
			closeCard();
		}else{
			openCard();
		}
	}

	public boolean hasPair() {
		return pair!=null;
	}

}
