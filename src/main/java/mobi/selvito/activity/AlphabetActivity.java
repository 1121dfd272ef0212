/*
 * Screen for the alphabet game, where letters are dragged onto target grids. Drag listeners on the
 * banner, main image, main area and shuffled-letter canvas all act on the shared model. In play
 * mode it runs a countdown, keeps a score and shows three heart lives; otherwise it hides these
 * and shows drop-target colors. setCountDown picks the duration and score multiplier from the
 * difficulty label. startTimer only acts while countdownstartfirsttime is set, which onCreate,
 * onPause (when a timer was running) and resetTimer re-arm. Timer expiry and a third lost life
 * call packFinished; showScore saves a beaten high score before opening ScoreActivity.
 */
package mobi.selvito.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.aphabet.AlphaGameLevel;
import mobi.selvito.aphabet.AlphaLetterModel;
import mobi.selvito.aphabet.AlphabetModel;
import mobi.selvito.aphabet.AlphabetTargetAdapter;
import mobi.selvito.aphabet.MyDragListener;
import mobi.selvito.aphabet.ShuffledLettersWidget;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.GameActivity;
import mobi.selvito.ui.TextImageWidget;
import mobi.selvito.util.LayoutUtils;

public class AlphabetActivity
		extends
		AbstractGameActivity<AlphaGameLevel, AlphabetActivity, AlphabetModel>
		implements GameActivity {
	private ImageView imgLife1, imgLife2, imgLife3;
	private boolean hasTimerFinished;
	private int score;
	private TextView timerView;
	private CountDownTimer countDownTimer;
	public static final String ALPHABET = "alphabet";
	private ShuffledLettersWidget alphabets;
	View.OnTouchListener gestureListener;
	/**
	 * Countdown length in milliseconds; setCountDown sets 120000 for easy and normal and 180000
	 * for hard.
	 */
	private int COUNT_DOWN = 120000; // 120 seconds
	/**
	 * Score multiplier set by setCountDown: 1 easy, 2 normal, 3 hard; it is 0 until a level label
	 * matches.
	 */
	private int amount;
	/**
	 * Gate that lets startTimer create a timer; cleared as soon as one starts so repeated calls
	 * start no second timer.
	 */
	Boolean countdownstartfirsttime = false;
	private GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alphabet);

		setupDimensions();
		findViewById(R.id.alpha_topbanner).setOnDragListener(
				new MyDragListener(this, getModelFunction()));
		findViewById(R.id.alpha_mainImage).setOnDragListener(
				new MyDragListener(this, getModelFunction()));
		findViewById(R.id.alpha_main).setOnDragListener(
				new MyDragListener(this, getModelFunction()));
		setupFirstLanguageReplayImage(R.id.alpha_flag1);
		setUpLevelWithNever(R.id.alpha_level);
		initDrawer();
		setCountDown();

		// Must be set before setView, because setView calls startTimer in play mode and would do
		// nothing without it.
		countdownstartfirsttime = true;

		setView();

	}

	private void setView() {
		timerView = (TextView) findViewById(R.id.alpha_timer);
		imgLife1 = (ImageView) findViewById(R.id.alpha_life1);
		imgLife2 = (ImageView) findViewById(R.id.alpha_life2);
		imgLife3 = (ImageView) findViewById(R.id.alpha_life3);
		// The show-colors setting is changed on the shared EASY, NORMAL and HARD constants, so
		// every screen using those levels sees the change.
		if (getSettings().isPlayModeOn()) {
			AlphaGameLevel.EASY.setShowDropTargetColors(false);
			AlphaGameLevel.NORMAL.setShowDropTargetColors(false);
			AlphaGameLevel.HARD.setShowDropTargetColors(false);
			startTimer();
			AlphabetModel.failCount_life = 1;
		} else {
			AlphaGameLevel.EASY.setShowDropTargetColors(true);
			AlphaGameLevel.NORMAL.setShowDropTargetColors(true);
			AlphaGameLevel.HARD.setShowDropTargetColors(true);
			imgLife1.setVisibility(View.GONE);
			imgLife2.setVisibility(View.GONE);
			imgLife3.setVisibility(View.GONE);
			timerView.setVisibility(View.GONE);
			getScoreTextView().setVisibility(View.GONE);

		}

	}

	private void setCountDown() {
		// Levels are matched by their display labels. If none matches, COUNT_DOWN, amount and any
		// running timer are left as they were.
		if (D.getSettings().getAlphaGameLevel().getLabel(this)
				.equals(AlphaGameLevel.EASY.getLabel(this))) {
			COUNT_DOWN = 120000;
			amount = 1;
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
		} else if (D.getSettings().getAlphaGameLevel().getLabel(this)
				.equals(AlphaGameLevel.NORMAL.getLabel(this))) {
			COUNT_DOWN = 120000;
			amount = 2;
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
		} else if (D.getSettings().getAlphaGameLevel().getLabel(this)
				.equals(AlphaGameLevel.HARD.getLabel(this))) {
			COUNT_DOWN = 180000;
			amount = 3;
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
		}
	}

	private TextView getScoreTextView() {
		return (TextView) findViewById(R.id.alpha_score);
	}

	private void startTimer() {
		if (countdownstartfirsttime) {
			// A new timer always starts from the full COUNT_DOWN, not from time left on a
			// cancelled one.
			countDownTimer = null;
			countdownstartfirsttime = false;
			countDownTimer = new CountDownTimer(COUNT_DOWN, 1000) {

				public void onTick(long millisUntilFinished) {
					long millis = millisUntilFinished;
					// Example: 95000 ms left gives 95 s, so 1 minute and 35 seconds, shown as
					// "01:35".
					int seconds = (int) (millis / 1000);
					int minutes = seconds / 60;
					seconds = seconds % 60;
					timerView.setText(String.format("%02d:%02d", minutes,
							seconds));
				}

				public void onFinish() {
					// The flag makes the next resetTimer call restart the countdown even though no
					// timer object is left.
					hasTimerFinished = true;
					countDownTimer.cancel();
					countDownTimer = null;
					packFinished();
					Log.e("Done", "Timer finished");
				}

			}.start();
		}
	}

	protected void onPause() {
		// Re-arms the start gate only if a timer was running, so onResume restarts it. The restart
		// begins from the full duration.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			countdownstartfirsttime = true;
		}
		super.onPause();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// In play mode this starts the countdown that onPause cancelled.
		if (getSettings().isPlayModeOn()) {
			startTimer();
		}
	}

	@Override
	public void resetTimer(final boolean levelQuestionChanged) {

		// Timer and views are touched only on the UI thread, since refreshPack may call this from
		// elsewhere.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Restarts only after a level change while a timer runs, or after the timer ran
				// out. Otherwise the running countdown and the hearts are left alone.
				if ((levelQuestionChanged && countDownTimer != null)
						|| hasTimerFinished) {
					if (countDownTimer != null) {
						countDownTimer.cancel();
						countDownTimer = null;
					}
					// Re-reads the difficulty so a changed level gets its own duration and
					// multiplier before the timer starts.
					setCountDown();
					hasTimerFinished = false;
					countdownstartfirsttime = true;
					startTimer();
					FillLife();
				}
			}

		});

	}

	void FillLife() {
		// Shows all three hearts full and sets the model's shared fail counter back to 1.
		AlphabetModel.failCount_life = 1;
		imgLife1.setImageResource(R.drawable.ic_heart_fill);
		imgLife2.setImageResource(R.drawable.ic_heart_fill);
		imgLife3.setImageResource(R.drawable.ic_heart_fill);
	}

	@Override
	protected void resetScore(final boolean levelChanged) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Zeroed on every pack refresh, whether or not the level changed.
				score = 0;
				getScoreTextView()
						.setText(getString(R.string.score) + " : " + score);
			}

		});

	}

	private ShuffledLettersWidget getShuffledLetters() {
		// Looked up and given its drag listener once; later calls reuse the same widget.
		if (alphabets == null) {
			alphabets = (ShuffledLettersWidget) findViewById(R.id.alpha_alphabetcanvas);
			alphabets.setOnDragListener(new MyDragListener(this,
					getModelFunction()));

		}
		return alphabets;
	}

	private void setupDimensions() {
		TextImageWidget wrapper = (TextImageWidget) findViewById(R.id.alpha_mainImage);

		setTopBannerHeight(R.id.alpha_topbanner);
		LayoutUtils.setWidthTodevicewidth(this, R.id.alpha_alphabetcanvas);
		LayoutUtils.setWidthTodevicewidth(this, R.id.alpha_grid);
		LayoutUtils.seTopMarginToHeightOf(this, R.id.alpha_alphabetcanvas,
				R.id.alpha_topbanner);
		LayoutUtils.seTopMarginToHeightOf(this, R.id.alpha_mainImage,
				R.id.alpha_topbanner);

		// Main image and letter canvas get the same height so one can stand in for the other in
		// the same space.
		int dimen = getMainImageHeight();

		LayoutUtils.setWidthTodevicewidth(this, wrapper.getImage());
		LayoutUtils.setHeightTo(this, wrapper.getImage(), dimen);
		LayoutUtils.setHeightTo(this, R.id.alpha_alphabetcanvas, dimen);

	}

	public int getMainImageHeight() {
		// The height is the room below the top banner, less the target-grid dimension, less the
		// grid's top and bottom margins. Example: 1000 px available, a 200 px grid and 10 px
		// margins give 1000 - 200 - 20 = 780 px. The grid's layout params must be
		// FrameLayout.LayoutParams or the cast fails.
		int dimen1 = LayoutUtils.getAvailableHeight(this, R.id.alpha_topbanner)
				- (int) getResources().getDimension(
						R.dimen.alpha_targetgrid_height);
		GridView picsGripd = (GridView) findViewById(R.id.alpha_grid);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) picsGripd.getLayoutParams();
		return dimen1 - (layoutParams.bottomMargin + layoutParams.topMargin);
	}

	private TextImageWidget getMainImage() {
		return (TextImageWidget) findViewById(R.id.alpha_mainImage);
	}

	public void startPack() {
		// Sizes are recomputed before starting or resuming so the views match the current layout.
		setupDimensions();
		super.startPack();
	};

	public void resumeGame() {
		setupDimensions();
		super.resumeGame();
	}

	@Override
	protected AppMode getMyMode() {
		return AppMode.ALPHA;
	}

	public void finishGame() {
		showScore();
	}

	private GridView getGrid(List<AlphaLetterModel> letters) {
		GridView picsGripd = (GridView) findViewById(R.id.alpha_grid);
		picsGripd.setSelector(R.color.empty_selector);
		// One column per letter, so each letter of the word gets its own target cell.
		picsGripd.setNumColumns(letters.size());
		picsGripd.setBackgroundColor(Color.TRANSPARENT);

		return picsGripd;
	}

	public void setUpGridWithHintWord(List<AlphaLetterModel> letters) {
		setupGrid(letters, true);
	}

	private void setupGrid(List<AlphaLetterModel> letters, boolean hintWords) {
		GridView picsGripd = getGrid(letters);
		// hintWords tells the adapter whether the cells show the word as a hint or act as empty
		// drop targets.
		picsGripd.setAdapter(new AlphabetTargetAdapter(getModel(), this,
				hintWords, getShuffledLetters()));
	}

	public void setUpGridWithDropTargets(List<AlphaLetterModel> letters) {
		setupGrid(letters, false);
	}

	@Override
	protected String getGameName() {
		return "alphabet";
	}

	@Override
	protected AlphabetModel createModel() {
		BaseCardsModel model;
		// In all-packs mode the model draws cards from every pack; otherwise only from the current
		// pack.
		if (D.getAppState().isAllPacksMode()) {
			model = getMultiCardModel();
		} else {
			model = getCurrentPackCardsModel();
		}
		return new AlphabetModel(this, model , getShuffledLetters(),
				getMainImage());
	}

	@Override
	public int getDrawerImageId() {
		return R.id.alpha_context;
	}

	public void playCardSounds() {
		audioFlagsHelper.playCardSoundWithFirstLanguage(getCurrentCard());
	}

	public void updateScore(int letterCount) {
		// Each word adds 10 points per letter plus 20 points, times the level multiplier. Example:
		// on normal (amount 2), a 5-letter word adds 2*10*5 + 2*20 = 140.
		score = score + (amount * 10 * letterCount) + (amount * 20);
		getScoreTextView().setText(getString(R.string.score) + " : " + score);
	}

	/**
	 * count is the number of lives lost: 1 empties the first heart, 2 the first two, and 3 empties
	 * all and ends the pack. Other values, or play mode off, change nothing.
	 */
	public void updateLife(int count) {

		if (getSettings().isPlayModeOn()) {
			if (count == 1) {
				AlphabetModel.failCount_life = AlphabetModel.failCount_life + 1;
				imgLife1.setImageResource(R.drawable.ic_heart_empty);
			} else if (count == 2) {
				AlphabetModel.failCount_life = AlphabetModel.failCount_life + 1;
				imgLife1.setImageResource(R.drawable.ic_heart_empty);
				imgLife2.setImageResource(R.drawable.ic_heart_empty);
			} else if (count == 3) {
				// The shared counter goes back to 1 here because the pack ends.
				AlphabetModel.failCount_life = 1;
				imgLife1.setImageResource(R.drawable.ic_heart_empty);
				imgLife2.setImageResource(R.drawable.ic_heart_empty);
				imgLife3.setImageResource(R.drawable.ic_heart_empty);
				packFinished();
			}
		}

	}

	public void showScore() {
		Log.e("AlphabetActivity","showScore");
		// The high score is saved only when beaten. ScoreActivity gets this screen's own score,
		// not the model's move count used by the base class.
		int highScore = getSettings().getAlphaHighScore();
		if (highScore < score) {
			highScore = score;
			getSettings().setAlphaHighScore(score);
		}
		// Stopped before leaving so onFinish cannot call packFinished after the score screen has
		// opened.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		getCurrentPackCardsModel().reset();
		getAppState().clearGameModels();
		Intent i = new Intent(this, ScoreActivity.class);
		i.putExtra(ScoreActivity.SCORE, "" + score);
		i.putExtra("TIME", getTime());
		i.putExtra(ScoreActivity.SOURCE, getGameName());
		i.putExtra(ScoreActivity.MAXSCORE, "" + highScore);
		startActivityForResult(i, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancelled after the base handling so no tick or finish runs once the user has backed
		// out.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * A horizontal fling of more than 120 px at over 200 px/s moves to the next card (right to
	 * left) or the previous card (left to right). More than 250 px of vertical drift cancels it.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		AlphabetActivity activity;

		public MyGestureDetector(AlphabetActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Any exception from reading the events or moving cards is swallowed; false is
			// returned on every path, so the fling is never reported as consumed.
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					getModel().goNextCard();
				}// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					getModel().goPreviousCard();
				}
			} catch (Exception e) {
				// ignored
			}
			return false;
		}

	}
}
