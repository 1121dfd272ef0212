/*
 * Runs a bingo round over three pieces of shared state: board holds the dealt cards, found holds
 * the cards already matched, and called is the card being asked for, or null between calls.
 * refreshPack deals a board and has the pack loader fetch its pictures and first-language sounds.
 * startPack resets found and called and rebuilds the grid. The start button and grid taps then
 * drive the calls. Every delayed call goes through one Handler, whose queue is emptied on pause
 * and on a level change, so no stale call fires over a new board.
 */
package mobi.selvito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.bingo.BingoGameLevel;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.GameLevel;
import mobi.selvito.resources.CardLoadingInstruction;
import mobi.selvito.util.LayoutUtils;

/**
 * Bingo: a board of the pack's pictures. Start calls out a card not yet found, by its sound and
 * word; tapping that picture marks it and calls the next, a wrong tap repeats the call. When the
 * whole board is found the pack is finished.
 */
public class BingoActivity extends CardsBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Game name, used by getGameName and passed as the score screen's source extra.
	 */
	public static final String BINGO = "bingo";
	/**
	 * Milliseconds before the next card is called after a right tap, or before the same card is
	 * repeated after a wrong one.
	 */
	private static final int CALL_DELAY = 1000;

	private BingoGameLevel level;
	/**
	 * Cards of the current board in grid order. dealBoard replaces the list as a whole, and a
	 * level change clears it.
	 */
	private List<Card> board = new ArrayList<Card>();
	/**
	 * Board cards already tapped correctly. Being a HashSet, membership relies on Card's equals
	 * and hashCode.
	 */
	private Set<Card> found = new HashSet<Card>();
	/**
	 * Null before the first call and right after a correct tap; grid taps are ignored while it is
	 * null.
	 */
	private Card called;
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bingo);
		level = getSettings().getBingoLevel();
		// On a level change, pending calls are dropped and the board is emptied before a new deal
		// is requested, so no delayed call picks from the old cards.
		setUpLevel(R.id.bingo_level, new Function<GameLevel, Void>() {
			@Override
			public Void apply(GameLevel newLevel) {
				level = (BingoGameLevel) newLevel;
				handler.removeCallbacksAndMessages(null);
				board.clear();
				refreshPackAsync();
				return null;
			}
		}, never(), level);
		findViewById(R.id.bingo_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing called the button starts the round; otherwise it repeats the
				// current call.
				if (called == null) {
					callNext();
				} else {
					call();
				}
			}
		});
		setupDimensions();
		initDrawer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPackAsync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops delayed calls so none plays while the screen is away.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Deals a new board from the pack and loads its pictures and first-language sounds.
	 */
	@Override
	protected void refreshPack() {
		// Without a selected pack the player is sent to choose one and nothing is dealt.
		if (!D.getAppState().isCurrentPackSelected()) {
			getNavigator().goToPackSelector();
		} else {
			D.getPackResourcesLoader().loadCurrentPack(new Function<Void, Collection<CardLoadingInstruction>>() {
				@Override
				public Collection<CardLoadingInstruction> apply(Void input) {
					return dealBoard();
				}
			});
		}
	}

	/**
	 * Draws level.getCardCount() random cards and uses only the first entry of each index array as
	 * the card index. Each card is loaded with first-language data only, which matches the sound
	 * call() plays. The new list is assigned to board only after the loop, so board is never
	 * half-filled.
	 */
	private Collection<CardLoadingInstruction> dealBoard() {
		BaseCardsModel cards = getCurrentPackCardsModel();
		List<Card> newBoard = new ArrayList<Card>();
		List<CardLoadingInstruction> instructions = new ArrayList<CardLoadingInstruction>();
		for (int[] index : cards.getRamdomCards(level.getCardCount())) {
			Card card = cards.getCardByIndex(index[0]);
			newBoard.add(card);
			CardLoadingInstruction instruction = new CardLoadingInstruction(card);
			instruction.setFirstLanguageOnly(true);
			instructions.add(instruction);
		}
		board = newBoard;
		return instructions;
	}

	@Override
	public void startPack() {
		// Only when this screen is in front. found and called are reset so a new board starts with
		// nothing found and the button back to its play text.
		if (isRunningAtFront()) {
			super.startPack();
			found.clear();
			called = null;
			((TextView) findViewById(R.id.bingo_start)).setText(R.string.txt_play_game);
			setupGrid();
		}
	}

	private void setupGrid() {
		setupDimensions();
		GridView grid = getGrid();
		grid.setNumColumns(level.getColumns());
		grid.setSelector(R.color.empty_selector);
		grid.setOnItemClickListener(this);
		grid.setAdapter(new BoardAdapter());
	}

	/**
	 * Gives the grid the full device width and the height left below the top banner, with 4%
	 * padding and a top margin equal to the banner's height.
	 */
	private void setupDimensions() {
		setTopBannerHeight(R.id.bingo_topbanner);
		LayoutUtils.setWidthTodevicewidth(this, R.id.bingoGripd);
		LayoutUtils.setHeightToRemaining(this, R.id.bingoGripd, new int[] { R.id.bingo_topbanner });
		LayoutUtils.setPaddingsToPercentage(this, R.id.bingoGripd, 0.04);
		LayoutUtils.seTopMarginToHeightOf(this, R.id.bingoGripd, R.id.bingo_topbanner);
	}

	private GridView getGrid() {
		return (GridView) findViewById(R.id.bingoGripd);
	}

	/**
	 * Square cell side derived from the level's rows and columns and the grid's size. BoardAdapter
	 * uses it for both the layout params and the image size.
	 */
	private int getCellDimension() {
		return LayoutUtils.getAvailableImageDimension(this, level.getRows(), level.getColumns(), R.id.bingoGripd);
	}

	/**
	 * Calls out a random card of the board that has not been found yet.
	 */
	private void callNext() {
		// Board minus found. For example, with 9 cards and 7 found, 2 are left and one of them is
		// picked at random.
		List<Card> left = new ArrayList<Card>(board);
		left.removeAll(found);
		called = left.get(random.nextInt(left.size()));
		call();
	}

	private void call() {
		((TextView) findViewById(R.id.bingo_start)).setText(called.getLabelInLanguage1Formatted());
		playCardSoundWithFirstLanguage(called);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps before any call, and taps on an already found card, are ignored.
		if (called == null || found.contains(board.get(position))) {
			return;
		}
		// Identity comparison: the tapped entry must be the very object that was called.
		if (board.get(position) == called) {
			found.add(called);
			// Cleared at once, so taps made during the delay are ignored.
			called = null;
			playCorrectAnswerSound();
			// Redraws the grid so the found card shows faded.
			getGrid().invalidateViews();
			// For example, on a board of 12, the 12th correct tap finishes the pack instead of
			// scheduling another call.
			if (found.size() == board.size()) {
				packFinished();
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						callNext();
					}
				}, CALL_DELAY);
			}
		} else {
			playWrongAnswerSound();
			// A wrong tap keeps called as it is and repeats it after the delay.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					call();
				}
			}, CALL_DELAY);
		}
	}

	@Override
	protected AppMode getMyMode() {
		return AppMode.BINGO;
	}

	@Override
	protected String getGameName() {
		return BINGO;
	}

	@Override
	public void showScore() {
		Intent intent = new Intent(this, ScoreActivity.class);
		intent.putExtra(ScoreActivity.SOURCE, getGameName());
		startActivityForResult(intent, 0);
	}

	@Override
	public int getDrawerImageId() {
		return R.id.bingo_context;
	}

	/**
	 * A picture per board card; found ones are faded on the visited border.
	 */
	private class BoardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return board.size();
		}

		@Override
		public Object getItem(int position) {
			return board.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built for every position, because convertView is not reused; each view
			// is square with side getCellDimension.
			int dimension = getCellDimension();
			ImageView image = new ImageView(BingoActivity.this);
			image.setLayoutParams(new AbsListView.LayoutParams(dimension, dimension));
			image.setImageDrawable(board.get(position).getImage(dimension, dimension));
			if (found.contains(board.get(position))) {
				image.setBackgroundResource(R.drawable.visited_border);
				// Alpha 80 of 255.
				image.setImageAlpha(80);
			}
			return image;
		}
	}
}
