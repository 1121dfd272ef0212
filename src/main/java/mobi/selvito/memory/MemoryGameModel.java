/*
 * Runs one memory game. It deals each chosen Card as two linked models, maps grid positions to
 * them through a shuffled index table, and judges clicks in pairs. A click sets processing, and
 * each path ends in readyToProcess or packFinished. The second card of a pair is judged by a timer
 * 500 ms later, off the UI thread. Card views change only through posts to the UI thread, but
 * firstOpenCard is also read and written on the timer thread.
 */
package mobi.selvito.memory;

import android.view.View;
import android.widget.AdapterView;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mobi.selvito.D;
import mobi.selvito.activity.MemoryGameActivity;
import mobi.selvito.aphabet.AbstractGameModel;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.resources.CardLoadingInstruction;

public class MemoryGameModel extends AbstractGameModel<MemoryGameActivity> implements AdapterView.OnItemClickListener {
	protected List<MemoryCardModel> cards = new ArrayList<MemoryCardModel>();
	/**
	 * Row i holds, in column 0, the cards index shown at grid position i. For example, with six
	 * cards shuffled to 4,0,5,1,3,2, position 0 shows cards[4].
	 */
	protected int[][] shuffledOrder;
	private MemoryCardModel firstOpenCard;
	private boolean imageOnlyMode;
	/**
	 * Kept until a pack is finished, so a restarted game re-deals the same cards in a new order.
	 * getCardsToLoad reads this same list, so the loaded images match the dealt cards.
	 */
	List<Card> randomCards;
	private BaseCardsModel cardsModel;
		
	
	public MemoryGameModel(MemoryGameActivity memoryGameActivity, BaseCardsModel baseCardsModel, MemoryGameLevel currentLevel,boolean imageOnlyMemoryGame) {
		super();
		imageOnlyMode = imageOnlyMemoryGame;
		activity =memoryGameActivity;
		gameLocality = D.getSettings().getTargetLocality();
		size = currentLevel;
		cardsModel = baseCardsModel;
	}
	
	public void shuffle() {
		// Built once per game, sized from cards, so cards must already be filled; setupRandomCards
		// adds them before calling this.
		if(shuffledOrder==null) {
			shuffledOrder = new int[getCardsLength()][1];
			List<Integer> p = new ArrayList<Integer>();
			for(int i = 0; i<getCardsLength();i++){
				p.add(i);
			}
			Collections.shuffle(p);
			int index =0 ;
			for (Integer integer : p) {
				shuffledOrder[index][0] = integer;
				index++;
			}
		}
	}
	

	private List<Card> getRandomCards() {
		if(randomCards==null){
			randomCards = getRandomCards(getLevel().getSingleCardAmount());
		}
		return randomCards;
	}
	
	@Override
	public MemoryGameLevel getLevel() {
		return (MemoryGameLevel) size;
	}

	@Override
	public void startGame() {
		setupRandomCards();
		drawGrid();
	}

	private void drawGrid() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.initUI();
			}
		});
	}

	private void setupRandomCards() {
		// Each game deals its own cards and shuffle table.
		cards.clear();
		shuffledOrder = null;
		for (Card card : getRandomCards()) {
			MemoryCardModel card1 = new MemoryCardModel(card);
			MemoryCardModel card2 = new MemoryCardModel(card);
			// Each Card yields two models linked to each other. Outside image-only mode the second
			// is flagged as a label, so a match pairs a picture with its text.
			card1.setPair(card2);
			card2.setPair(card1);
			if(!imageOnlyMode){
				card2.setLabel(true);
			}
			cards.add(card1);
			cards.add(card2);
		}
		shuffle();
	}
	
	private List<Card> getRandomCards(int howMany) {
		int[][] ramdomCards = cardsModel.getRamdomCards(howMany);
		List<Card> cards = new ArrayList<Card>();
		for (int i = 0; i< howMany; i++) {
			cards.add(cardsModel.getCardByIndex(ramdomCards[i][0]));
		}
		return cards;
	}
	
	private Collection<CardLoadingInstruction> getCardsToLoadF() {
		ArrayList<CardLoadingInstruction> result = new ArrayList<CardLoadingInstruction>();
		for (Card c : getRandomCards()) {
			result.add(new CardLoadingInstruction(c));
		}
		return result;
	}
	
	@Override
	public Function<Void, Collection<CardLoadingInstruction>> getCardsToLoad() {
		// The list is built when the function is applied, not when it is returned.
		return new Function<Void, Collection<CardLoadingInstruction>>() {
			@Override
			public Collection<CardLoadingInstruction> apply(Void arg0) {
				return getCardsToLoadF();
			}
		};
	}

	@Override
	public void resumeGame() {
		// A lone open card, the first of an unfinished pair, is closed in the model and
		// firstOpenCard is cleared; matched pairs stay open. The redraw is posted after initUI, so
		// the rebuilt grid shows each card's state.
		closeAllNonPairedCards();
		drawGrid();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				redrawAllCards();
			}
		});
	}

	private void redrawAllCards() {
		for (MemoryCardModel model : cards) {
			model.showCardInCurrentState();
		}
	}
	
	private void closeAllNonPairedCards() {
		for (MemoryCardModel model : cards) {
			if(model.isOpen() && !model.getPair().isOpen()){
				model.setOpen(false);
				firstOpenCard = null;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
		// processing is set before any work. Each branch below ends in readyToProcess, either
		// directly or after the verdict or the end of the pack.
		if(isAllowedToClick()){
			processing = true;
			final MemoryCardModel card = getCardByIndex(position);
			if(card.canOpenCard()){
			openCard(card);
			if(isFirstClick()){
				processFirstClick(card);
			}else{
				runVerdictInDelay(card);
			}
			}else{
				// A tap on an open card only replays its sound; a closed card that cannot open
				// just releases the click.
				if(card.isOpen()){
					getMyActivity().playCardSound(D.getSettings().getTargetLocality(), card.getCard());	
					readyToProcess();
				}else{
					readyToProcess();
				}
			}
		}
	}
	
	
	public int getCardsLength() {
		return cards.size();
	}
	
	public MemoryCardModel getCardByIndex(int index) {
		int i = shuffledOrder[index][0];
		return cards.get(i);
	}
	
	@Override
	public void upMoves() {
		moveCount++;
		activity.updateScore(""+moveCount);
	}

	private void openCard(final MemoryCardModel card) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				card.openCard();
			}
		});
				// This runs at once on the calling thread while the view update is still queued.
				// In label mode the picture card plays no sound unless its Card is word-only.
				if(card.isLabel() || imageOnlyMode || card._card.isWordOnly()){
					getMyActivity().playCardSound(D.getSettings().getTargetLocality(), card.getCard());	
				}
	}

	private MemoryGameActivity getMyActivity() {
		return activity;
	}

	private void processFirstClick(MemoryCardModel card) {
			firstOpenCard = card;
			readyToProcess();
	}

	private void runVerdictInDelay(final MemoryCardModel card) {
		// The verdict waits 500 ms so both cards stay visible. cancel stops the timer's thread
		// after this single task, and runVerdict then runs on that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				runVerdict(card);
			}
		}, 500);
	}

	private void runVerdict(MemoryCardModel card) {
		// Checked again because firstOpenCard may be null when the timer fires; in that case only
		// the click is released.
		if(isSecondClick()){
			upMoves();
			if(isPair(card)){
				playSuccess(card);
			}else{
				playTryAgain(card);
			}
		}else{
			readyToProcess();
		}
	}

	private void playTryAgain(MemoryCardModel card) {
		badAnswerCount++;
		playTryAgainSound();
		closeBothCards(card);
		
	}

	private void playSuccess(MemoryCardModel card) {
		playSuccessSound();
		firstOpenCard = null;
		if(isFinished()){
			randomCards = null;
			activity.packFinished();
		}else{
		readyToProcess();
		}
	}

	private boolean isFinished() {
		// True only when no card is closed; every matched pair stays open.
		boolean result = true;
		for (MemoryCardModel model : cards) {
			if(model.isClosed()){
				result = false;
				break;
			}
		}
		return result;
	}

	private boolean hasPermanentlyOpenCards() {
		boolean result = false;
		for (MemoryCardModel model : cards) {
			// Any open card other than the pending first card counts, so a matched pair or a card
			// awaiting its verdict makes this true.
			if(model.isOpen() && firstOpenCard != model){
				result = true;
				break;
			}
		}
		return result;
	}
	

	private void closeBothCards(final MemoryCardModel card) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				card.closeCard();
				firstOpenCard.closeCard();
				firstOpenCard = null;
				readyToProcess();
			}
		});
		
	}


	private boolean isPair(MemoryCardModel card) {
		return firstOpenCard.isPairOf(card);
	}
	
	private boolean isSecondClick() {
		return firstOpenCard != null;
	}
	
	private boolean isFirstClick() {
		return firstOpenCard == null;
	}
	
	public boolean isLabelImageMode() {
		return !imageOnlyMode;
	}
	
	@Override
	public boolean isMiddleOfGame() {
		return super.isMiddleOfGame() && hasPermanentlyOpenCards();
	}
	


}
