/*
 * Shows the current pack's cards in a four-column grid in which each tap plays the card's
 * first-language sound and marks the cell as visited. onResume clears the visited set and
 * refreshes the pack through refreshPackAsync. refreshPack either sends the user to the pack
 * selector or hands the loader instructions for the pack's first five cards. startPack builds the
 * grid only while the activity is in front. Once every card has been tapped at least once, the
 * score screen opens after one second; tapping the title opens it at once.
 */
package mobi.selvito.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.aphabet.AutoResizeTextView;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.Card;
import mobi.selvito.resources.CardLoadingInstruction;
import mobi.selvito.util.GridUtils;
import mobi.selvito.util.LayoutUtils;
import mobi.selvito.util.TextUtils;

public class WordBubblesActivity extends CardsBaseActivity {

	private static final int COLUMNS = 4;

	public static final String VIEWER = "packreviewer";

	private GridView _gallery;

	/**
	 * Cards tapped since the last resume; the adapter paints these cells with the visited border,
	 * and shouldFinish compares the set's size with the card count.
	 */
	private Set<Card> playedCards = new HashSet<Card>();

	MyAdapter myAdapter = new MyAdapter(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pack_review);
		// The title view doubles as a finish button that opens the score screen.
		TextView v = (TextView) findViewById(R.id.pack_review_app_title);
		v.setText(R.string.finish);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showScore();
			}
		});
	}

	public void playCard(int no) {
		// Queued sounds are cancelled before anything else, even when the user is then sent to the
		// pack selector.
		_player.cancelAnyQueueSounds();
		if (!D.getAppState().isCurrentPackLoaded()) {
			getNavigator().goToPackSelector();
		} else {
			playCardSounds(getCurrentPackCardsModel().getCardAtPosition(no));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh set on each resume, so coming back to this screen starts the tapping round over.
		playedCards = new HashSet<Card>();
		refreshPackAsync();
	}

	@Override
	public void startPack() {
		// Skipped when the activity is not in front, so no grid is built for a background
		// activity.
		if (isRunningAtFront()) {
			super.startPack();
			setupGallery();
		}
	}

	private void setupGallery() {
		_gallery = (GridView) findViewById(R.id.review_grid);
		_gallery.setAdapter(new MyAdapter(this));
		_gallery.setNumColumns(COLUMNS);
		_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playCard(position);
			}
		});

		// The height is set explicitly from the card count and column count; the grid is shown and
		// the loading image hidden only after it is configured.
		_gallery.getLayoutParams().height = getGridHeight();
		LayoutUtils.show(getMe(), R.id.review_grid);
		LayoutUtils.hide(getMe(), R.id.pack_review_loading_img);

	}

	private int getGridHeight() {
		return GridUtils.getGridHeight(this, getNonUsableHeight(), getAppState().getCardsModelFromCurrentPack().getCardCount(), COLUMNS);
	}

	/**
	 * Splits the cell height 30/70 between label and image: with cellHeight 200 the title gets 60
	 * and the image 140.
	 */
	private int setupDimensions(View container, TextView title, Card card) {
		int cellHeight = getCellHeight();
		int titleHeight = (int) (cellHeight * 0.3);

		int spaceForCells = LayoutUtils.getDeviceWidth(this) - GridUtils.getNonUsableWidthInsideGrid(this, COLUMNS);

		// Integer division comes before the float subtraction: device width 1080 minus 40
		// non-usable gives 1040, 1040 / 4 = 260, minus a border of 10 gives 250.
		int imageWidth = (int) (spaceForCells / COLUMNS - getResources().getDimension(R.dimen.general_item_border));

		title.setHeight(titleHeight);
		System.out.println("titleHeight: " + titleHeight);
		int iamgeHeight = (int) (cellHeight * 0.7);

		ImageView image = ((mobi.selvito.ui.TextImageWidget) container.findViewById(R.id.review_badge)).getImage();
		image.setImageDrawable(card.getImage(imageWidth, iamgeHeight));
		image.getLayoutParams().width = imageWidth;
		image.getLayoutParams().height = iamgeHeight;

		System.out.println("imagewidth: " + imageWidth);
		System.out.println("imageheight: " + iamgeHeight);

		return imageWidth;
	}

	private int getCellHeight() {
		return GridUtils.getCellHeight(this, getNonUsableHeight(), getCurrentPackCardsModel().getCardCount(), COLUMNS);
	}

	/**
	 * Height of the top banner, which is 0 until the banner has been laid out.
	 */
	private int getNonUsableHeight() {
		View top = findViewById(R.id.pack_review_top_banner);
		return top.getHeight();
	}

	@Override
	protected AppMode getMyMode() {
		return AppMode.WORDBUBBLE;
	}

	@Override
	public void showScore() {
		Intent i = new Intent(this, ScoreActivity.class);
		i.putExtra(ScoreActivity.SOURCE, getGameName());
		startActivityForResult(i, 0);
	}

	@Override
	protected String getGameName() {
		return VIEWER;
	}

	@Override
	protected void refreshPack() {
		if (!D.getAppState().isCurrentPackSelected()) {
			getNavigator().goToPackSelector();
		} else {
			Log.d(Constants.TAG, "refreshPackIfNeeded");
			loadCurrentPack();
			Log.d(Constants.TAG, "refreshPackIfNeeded:DONE");
		}
	}

	public void loadCurrentPack() {
		// Both branches pass the loader a function rather than a list, so the instructions are
		// built when the loader applies it; each asks for the first 5 cards.
		if (D.getAppState().getCurrentPack().isWordOnly()) {
			D.getPackResourcesLoader().loadCurrentPack(getFirsNCardsAudioOnly(5));
		} else {
			D.getPackResourcesLoader().loadCurrentPack(getFirsNCards(5));
		}
	}

	public Function<Void, Collection<CardLoadingInstruction>> getFirsNCards(int n) {
		return new Function<Void, Collection<CardLoadingInstruction>>() {
			@Override
			public Collection<CardLoadingInstruction> apply(Void input) {
				return getCardIds(n);
			}
		};
	}

	private Function<Void, Collection<CardLoadingInstruction>> getFirsNCardsAudioOnly(final int n) {
		return new Function<Void, Collection<CardLoadingInstruction>>() {
			@Override
			public Collection<CardLoadingInstruction> apply(Void input) {
				List<CardLoadingInstruction> rr = new ArrayList<CardLoadingInstruction>();
				for (int i = 0; i < n; i++) {
					CardLoadingInstruction cardLoadingInstruction = getCardLoadingIns(i);
					rr.add(cardLoadingInstruction);
				}
				return rr;
			}
		};
	}

	public Collection<CardLoadingInstruction> getCardIds(int n) {
		List<CardLoadingInstruction> rr = new ArrayList<CardLoadingInstruction>();
		for (int i = 0; i < n; i++) {
			CardLoadingInstruction cardLoadingInstruction = getCardLoadingIns(i);
			rr.add(cardLoadingInstruction);
		}
		return rr;
	}

	/**
	 * Asks for the card's first language only, with neither the audio-only nor the image-only
	 * restriction.
	 */
	private CardLoadingInstruction getCardLoadingIns(int i) {
		CardLoadingInstruction cardLoadingInstruction = new CardLoadingInstruction(getCurrentPackCardsModel().getCardByIndex(i), false, false);
		cardLoadingInstruction.setAudioOnly(false);
		cardLoadingInstruction.setImageOnly(false);
		cardLoadingInstruction.setFirstLanguageOnly(true);
		return cardLoadingInstruction;
	}

	@Override
	public int getDrawerImageId() {
		return R.id.packreview_context;
	}

	private void playCardSounds(final Card card) {
		// Taps are ignored until the cards model reports ready; the sound, set update and redraw
		// run on the UI thread.
		if (getCurrentPackCardsModel().isReady()) {
			runOnUiThread(new Runnable() {
				public void run() {
					// add returns true only for a card's first tap, so the finish check runs once
					// per card and a repeated tap cannot schedule the score again.
					boolean firstTap = playedCards.add(card);
					if (card.isWordOnly()) {
						audioFlagsHelper.playCardSoundWithFirstLanguage(card);
					} else {
						audioFlagsHelper.playCardSoundWithFirstLanguage(card);
					}
					// Redraws every cell so the tapped one switches to the visited border.
					_gallery.invalidateViews();
					if (firstTap && shouldFinish()) {
						finishInDelay();
					}
				}
			});
		}
	}

	/**
	 * With 12 cards, this becomes true when the twelfth distinct card is tapped.
	 */
	private boolean shouldFinish() {
		return playedCards.size() == getCurrentPackCardsModel().getCardCount();
	}

	private void finishInDelay() {
		// Created on the UI thread, so the delayed showScore runs there after 1000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showScore();
			}
		}, 1000);
	}

	/**
	 * Items and ids are just positions, and getCount reads the live card count of the current
	 * pack.
	 */
	public class MyAdapter extends BaseAdapter {
		Activity ct;

		public MyAdapter(Activity ct) {
			this.ct = ct;
		}

		@Override
		public int getCount() {
			return getCurrentPackCardsModel().getCardCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final Card card = getAppState().getCardsModelFromCurrentPack().getCardAtPosition(position);

			// Inflates only when no recycled view is supplied; a recycled view keeps its old size,
			// image and background, so each is reset below.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.pack_review_item, null);
			}
			final TextView title = (TextView) view.findViewById(R.id.pack_review_label);

			setupDimensions(view, title, card);

			// Both branches set a background because a recycled view may still carry another
			// card's state.
			if (playedCards.contains(card)) {
				view.setBackground(getResources().getDrawable(R.drawable.visited_border));
			} else {
				view.setBackground(getResources().getDrawable(R.drawable.light_border));
			}

			setLabel(card, title);

			return view;
		}

		private void setLabel(final Card card, final TextView title) {
			// The cast requires pack_review_label to be an AutoResizeTextView, whose text size is
			// then capped at the badge title dimension.
			String text = TextUtils.splitUpcase(card.getLabelInLanguage1Formatted(), 1);
			title.setText(text);
			((AutoResizeTextView) title).setMaxTextSize(getResources().getDimension(R.dimen.badge_title_size));
		}

	}

}
