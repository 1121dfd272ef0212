/*
 * Runs a multiple-choice card quiz. Each round places the model's current card in a random grid
 * cell and fills the other cells with distinct random cards. It then loads resources on a
 * background task and waits for a tap. onItemClick checks the tapped cell against currentCard: a
 * correct tap scores, hides the other cards and sets isSuccess, while a wrong tap lowers the next
 * score, records wrongindex and replays the card sounds. playCard advances the shared model,
 * skipping cards flagged isBetweenLetter, until the pack ends or maxcards is reached. Subclasses
 * supply resource loading, loading instructions and what follows a success.
 */
package mobi.selvito.quizz;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import mobi.selvito.D;
import mobi.selvito.activity.QuizBaseActivity;
import mobi.selvito.aphabet.AbstractGameModel;
import mobi.selvito.db.Activity;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.CardsModel;
import mobi.selvito.domain.GameCardModel;
import mobi.selvito.resources.CardLoadingInstruction;
import mobi.selvito.util.AsyncTask;

public abstract class QuizGameModelBase extends AbstractGameModel<QuizBaseActivity> implements AdapterView.OnItemClickListener {


    protected static final int RESERVEDPOSITION = 0;
    public QuizCardModel currentCard;
    public boolean isSuccess;
    public Random random = new Random();
    public boolean retry = false;
	/**
	 * Cards shown this round, each tagged with its grid cell; rebuilt by playCurrentCard and
	 * searched by position in getCardByIndex.
	 */
	public List<QuizCardModel> cards = new ArrayList<QuizCardModel>();
    public int maxcards;
    public BaseCardsModel model;
    /**
     * Starts the next round after delay milliseconds, but only when no listener is set; with a
     * listener nothing is scheduled here. playCard then runs on the Timer's thread, not the
     * caller's.
     */
    protected void playNextCardInDelay(int delay) {
        if(getListener()==null) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    playCard();
                }
            }, delay);
        }

	}
    protected void playNextCardInDelay() {
        playNextCardInDelay( 1500);
	}
    /**
     * The task runs in three stages: onPreExecute redraws, doInBackground loads this round's
     * resources at maximum thread priority, and onPostExecute calls onPostLoading.
     */
    AsyncTask<String, String, String> getCardTask() {
		return new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				loadCurrentPageResources();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				onPostLoading();
			}

			@Override
			protected void onPreExecute() {
				activity.reDraw();
				super.onPreExecute();
			}
		};
	}

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A correct tap adds the current itemScore and resets it to 50 for the next card. A wrong
		// tap stores the cell in wrongindex for drawing and lowers itemScore through calcScore.
		if (isAllowedToClick() && isClickableCell(position)) {
            processing();
			if (isCorrect(position)) {
                playSuccess();
				activity.updateScore(itemScore);
				itemScore = 50;
			} else {
				Drawable drawable = view.getBackground();
				Log.e("drawable", "drawable " + drawable);
                wrongindex = position;
                playTryAgain();
                calcScore();
			}
		}

	}
	/**
	 * Points the next correct answer earns; it starts at 50 and steps down on each wrong tap.
	 */
	private int itemScore = 50;
	/**
	 * Steps 50 to 40 to 20 to 10 to 5, and any other value, including 5 and 0, becomes 0. For
	 * example, three wrong taps before the right one leave 10 points.
	 */
	private void calcScore() {
        switch (itemScore) {
		case 10:
			itemScore =5;
			break;
		case 20:
			itemScore =10;
			break;
		case 40:
			itemScore =20;
			break;

		case 50:
			itemScore =40;
			break;
		default:
			itemScore =0;
			break;

		}

	}
    /**
     * Grid cell of the last wrong tap, read through wrongindex(); it is set back to 15 once the
     * try-again display ends.
     */
    int wrongindex=15;
    /**
     * True only during the short try-again display after a wrong tap; read through isnotSuccess().
     */
    boolean afterclick=false;
	protected boolean isClickableCell(int position) {
		return true;
	}

	/**
	 * Clears retry and isSuccess first. isFinished is checked before advancing, so the card the
	 * model is on decides whether the pack is over.
	 */
	public void playCard() {
		init();
		if (isFinished()) {
			activity.packFinished();
		} else {
            selectNextValidCard();
            playCurrentCard();

        }

	}

    /**
     * Always advances at least once, then keeps advancing while the model's card is flagged
     * isBetweenLetter.
     */
    private void selectNextValidCard() {
        model.selectNextCard();
        while (model.getCurrentCard().isBetweenLetter()) {
            model.selectNextCard();
        }
    }

    public void init() {
        retry = false;
        isSuccess = false;
    }

    @Override
	public void startGame() {
        init();
        activity.setupGame();
        playCurrentCardBase();

	}

	/**
	 * The pack ends when the model is on its last card or when the next index would reach
	 * maxcards.
	 */
	private boolean isFinished() {

        return model.isLastCard()
                || isMaxCards();

    }

    protected boolean isMaxCards() {
        // For example, with maxcards 10 and current index 9, 9 + 1 >= 10, so no further card is
        // played.
        return model.getCurrentIndex() + 1 >= maxcards;
    }


    /**
     * Counts rounds started; getMaxScore returns it.
     */
    int playedCardCount=0;


    /**
     * The current card is added before the others so that currentCard is set when addOtherCards
     * and the random picks compare against it. The background task then loads resources for the
     * filled cards list.
     */
    public void playCurrentCard() {
        playedCardCount++ ;
        getActivity().getProgressManager().addCardEvent(model.getCurrentCard(), Activity.ActivityType.VISIT_CARD);
        cards.clear();
        showLoadingScreen();
        int currentCardLocationInGrid = getNextSelectedCardLocationInGrid();
        addCurrentCard(currentCardLocationInGrid);
        addOtherCards(currentCardLocationInGrid);
        getCardTask().execute(new String[]{null, null,null});
	}
    /**
     * A cell from 0 to getCardsLength() - 1.
     */
    public int getNextSelectedCardLocationInGrid() {
        return random.nextInt(getCardsLength());
    }
    /**
     * Skips leading between-letter cards without moving past a valid current card; playCurrentCard
     * repeats the clear and loading-screen steps.
     */
    public void playCurrentCardBase() {
        while (model.getCurrentCard().isBetweenLetter()) {
            model.selectNextCard();
        }
        cards.clear();
        showLoadingScreen();
        playCurrentCard();

    }

	/**
	 * Clicks are only allowed again after the loading screen is hidden and the card sounds have
	 * started.
	 */
	void onPostLoading() {

        hideLoadingScreen();
        playCardSounds();
        readyToProcess();

	}


    private void hideLoadingScreen() {
        activity.hideLoadingScreen();
    }

    protected void showLoadingScreen() {
        activity.showLoadingScreen();
    }

    public abstract void loadCurrentPageResources();
	public abstract CardLoadingInstruction getLoadingInstruction(Card card);
    /**
     * Builds the first round's distractors as if the answer sat in cell 0 and keeps them in
     * ramdomCards, so the first addOtherCards reuses them rather than drawing new ones.
     */
    private Collection<? extends CardLoadingInstruction> getOtherImagesForTheFirstPage() {
        ramdomCards = getOtherCards(0);
        ArrayList<CardLoadingInstruction> result = new ArrayList<CardLoadingInstruction>();
        for (Integer x : ramdomCards.keySet()) {
            Card card = ramdomCards.get(x);
            result.add(new CardLoadingInstruction(card,true,false) );
        }
        return result;
    }


    /**
     * Reuses ramdomCards when set (playSuccess clears it), else draws around
     * currentCardLocationInGrid. A distractor keyed at the answer's cell moves to cell 0: a cache
     * built for cell 0 on a 3x1 grid holds keys 1 and 2, so with the answer now in cell 2 that
     * card goes to 0. A distractor equal to the current card is replaced by another random card.
     */
    protected void addOtherCards(int currentCardLocationInGrid) {
        if(ramdomCards==null) {
            ramdomCards = getOtherCards(currentCardLocationInGrid);
        }
        for (Integer x : ramdomCards.keySet()) {
            Card card = ramdomCards.get(x);
            if (x == currentCardLocationInGrid) {
                x = 0;
            }
            if(card.equals(currentCard._card)) {
                card = getNextRandomCard(ramdomCards.values());
            }
            cards.add(new QuizCardModel(card, x));
        }
	}


    /**
     * Fills getCardsLength() - 1 cells, and each step skips at most one position that
     * isInValidPosition rejects. For example, on a 3x2 grid with the answer in cell 2, the keys
     * become 0, 1, 3, 4 and 5.
     */
    protected Map<Integer, Card> getOtherCards(int currentCardLocationInGrid) {
        Map<Integer, Card> result = new HashMap<Integer, Card>();
        int positionCount = 0;
        for (int i = 0; i < getCardsLength() - 1; i++) {
            if (isInValidPosition(currentCardLocationInGrid, positionCount))
                positionCount++;
            int position = positionCount;

            Card randomCard = selectNextValidOtherCardCard(result);

            positionCount++;
            result.put(position, randomCard);
        }
        return result;
    }

    /**
     * Draws again while the card is a between-letter card; each draw already excludes the current
     * card and the cards in result.
     */
    private Card selectNextValidOtherCardCard(Map<Integer, Card> result) {
        Card randomCard = getNextRandomCard(result.values());
        while (randomCard.isBetweenLetter()){
            randomCard = getNextRandomCard(result.values());
        }
        return randomCard;
    }

    protected boolean isInValidPosition(int currentCardLocationInGrid, int positionCount) {
        return positionCount == currentCardLocationInGrid;
    }

    Map<Integer, Card> ramdomCards;


    /**
     * Draws a uniform index over the whole cards model and retries by recursion while
     * isValidNewRandomCard rejects the card, so each retry adds a stack frame.
     */
    protected Card getNextRandomCard(Collection<Card> cards) {
        int index = random.nextInt(model.getCardsLength());

        Card randomCard = model.getCardByIndex(index);
        if (!isValidNewRandomCard(randomCard, cards))
            randomCard = getNextRandomCard( cards);
        return randomCard;
    }


	/**
	 * Rejects a card matching this round's card (when one is set) or any card in list.
	 */
	public boolean isValidNewRandomCard(Card randomCard, Collection<Card> list) {
		if (currentCard!=null && areCardsMatching(currentCard._card, randomCard))
			return false;
		for (Card c : list) {
			if (areCardsMatching(randomCard, c))
				return false;
			
		}
		return true;
	}

	/**
	 * Cards match on equal id. When both target and native locality are set, cards with the same
	 * first-language label also match, so two cards with one word never share a grid.
	 */
	public boolean areCardsMatching(Card randomCard, Card c) {

		boolean result = randomCard.id.equals(c.id);
		if (result)
			return true;
		boolean isWordQuiz = D.getSettings().getTargetLocality() != null && D.getSettings().getNativeLocality()!=null;
		return isWordQuiz ? randomCard.getLabelInLanguage1().equals(c.getLabelInLanguage1()) : false;

	}



    /**
     * Cell count of the level held in size, rows times columns.
     */
    public int getCardsLength() {
        return ((QuizLevel)size).getCardCount();
    }

    protected void addCurrentCard(int currentCardLocationInGrid) {
		Card current = model.getCurrentCard();
        QuizCardModel quizCardModel = new QuizCardModel(current, currentCardLocationInGrid);
        cards.add(quizCardModel);
        currentCard = quizCardModel;
	}

    /**
     * Linear search of this round's cards by grid cell; returns null when no card sits at index.
     */
    public GameCardModel getCardByIndex(int index) {
        for (QuizCardModel c : cards) {
            if (c.getPosition() == index) {
                return  c;
            }
        }
        return null;
    }
    public void playCardSounds() {
		if (canPlayFlagSounds())
			activity.playCardSounds(getCurrentCard());

	}

	protected void markOtherCardsAsHidden() {
        for ( QuizCardModel m :cards) {
            if (isNotCurrent(m)) {
                m.setHide(true);
			}
        }

	}

	private boolean isNotCurrent(QuizCardModel m) {

		return  !m.getCard().id.equals(currentCard._card.id);
	}

	/**
	 * Compares by id, so a tapped card counts as correct whenever its id equals the current
	 * card's.
	 */
	private boolean isCorrect(int position) {
		return getCardByIndex(position).getCard().id.equals(currentCard._card.id);
	}
	/**
	 * Clears ramdomCards so the next round draws fresh distractors. upMoves is called only when no
	 * wrong tap happened this round, then the distractors are hidden and isSuccess is set before
	 * redrawing.
	 */
	public void playSuccess() {
		if(getListener()!=null)
		getListener().onDelegateSuccess();
        ramdomCards=null;
		if (notReshuffled()) {
			upMoves();
		}
		playSuccessSound();
        markOtherCardsAsHidden();
        isSuccess=true;
		reDraw();

	}


    public void reDraw() {
        activity.reDraw();
    }

	protected boolean notReshuffled() {
		return !retry;
	}

	/**
	 * Counts the wrong answer and cancels queued sounds after the try-again sound starts. The grid
	 * keeps the same cards.
	 */
	private void playTryAgain() {
		if(getListener()!=null)
		getListener().onDelegateTryAgain();
		badAnswerCount++;
		playTryAgainSound();
        cancelAnyQueueSounds();

        playTryAgainImage();
		reshuffleWithSameCard();
	}

	/**
	 * Sets retry so that a later correct answer skips upMoves, and replays the card sounds after
	 * 1500 ms on a Timer thread; the grid itself is left as is.
	 */
	protected void reshuffleWithSameCard() {
		retry = true;
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                playCardSounds();
            }
        }, 1500);

    }

    /**
     * Shows the wrong-tap state for 500 ms, then re-enables clicks, restores wrongindex and
     * afterclick and redraws; that reset runs on the Timer's thread.
     */
    protected void playTryAgainImage() {
        afterclick = true;
        isSuccess= false;
        reDraw();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {

                readyToProcess();
                isSuccess= false;
                wrongindex = 15;
                afterclick = false;
                reDraw();
            }
        }, 500);
        }




    protected void cancelAnyQueueSounds() {
        activity.cancelAnyQueueSounds();
    }





	public  QuizCardModel getCurrentCard() {
		return currentCard;
	}

    /**
     * Hook that subclasses override to silence card sounds at round start.
     */
    public boolean canPlayFlagSounds() {
        return true;
    }
    public boolean canPlayFlagSoundsForSecondLanguage() {
        return true;
    }
    public boolean canPlayFlagSoundsForFirstLanguage() {
        return canPlayFlagSounds();
    }
    public boolean isSuccess() {
        return isSuccess;
    }

    public int wrongindex() {
        return wrongindex;
    }

    /**
     * True only during the try-again display, not whenever isSuccess is false.
     */
    public boolean isnotSuccess() {
        return  afterclick;
    }



    @Override
    public void reset() {

        super.reset();
        init();
    }

    @Override
    public void resumeGame() {

    }
    @Override
    public Function<Void, Collection<CardLoadingInstruction>> getCardsToLoad() {
        return new Function<Void, Collection<CardLoadingInstruction>>() {
            @Override
            public Collection<CardLoadingInstruction> apply(Void input) {

                Collection<CardLoadingInstruction> cardIds = getFirstNCards( 3);
                cardIds.addAll(getOtherImagesForTheFirstPage());
                return cardIds;
            }
        };
    }
    @Override
    public int getMaxScore() {
        return playedCardCount;
    }


    public int getColumns() {
        return getQuizLevel().getColumns();
    }

    protected QuizLevel getQuizLevel() {
        return (QuizLevel) getLevel();
    }

    public int getRows() {
        return getQuizLevel().getRows();
    }
    /**
     * Reads cards 0 to number - 1 from the current pack's cards model in D's app state and asks
     * the subclass for each loading instruction.
     */
    public Collection<CardLoadingInstruction> getFirstNCards(int number) {

        CardsModel model1=D.getAppState().getCardsModelFromCurrentPack();
        List<CardLoadingInstruction> urls = new ArrayList<CardLoadingInstruction>();
        for (int i = 0; i < number; i++) {
            Card card = model1.getCardByIndex( i);
            CardLoadingInstruction loadingInstruction = getLoadingInstruction(card);
            urls.add(loadingInstruction);
        }
        return urls;
    }

    public boolean isWords() {
        return AppMode.isWordQuizMode();
    }

    /**
     * When set, success and try-again are reported to it and playNextCardInDelay does not schedule
     * the next card.
     */
    private QuizEventListener listener;
    public QuizEventListener getListener() {
        return listener;
    }

    public void setListener(QuizEventListener listener) {

        this.listener = listener;
    }
}
