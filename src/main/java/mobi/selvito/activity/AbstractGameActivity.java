/*
 * Base activity for card games that keeps one lazily built game model per screen and reloads the
 * current pack for it. getModel builds the model on first use and registers it in the app state
 * under the game name. resetModel clears both, so the next getModel call builds a fresh model.
 * That happens on a level change and on resume when the activity is at the front. onchangeLevel
 * raises levelChanged, which refreshPack passes to the resetTimer and resetScore hooks and then
 * clears. showScore hands the model's move count, the time and the max score to ScoreActivity.
 */
package mobi.selvito.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.common.base.Function;

import mobi.selvito.D;
import mobi.selvito.aphabet.AbstractGameModel;
import mobi.selvito.domain.GameActivity;
import mobi.selvito.domain.GameLevel;

public abstract class AbstractGameActivity<O extends GameLevel, S extends GameActivity, T extends AbstractGameModel<S>>
		extends CardsBaseActivity {
	protected T model;
	private boolean levelChanged;
	private Handler handler = new Handler();

	/**
	 * Posted by setUpLevelWithNever after a 200 ms delay, so the level reload runs later on the
	 * handler's thread rather than inside the level callback.
	 */
	final Runnable r = new Runnable() {

		@Override
		public void run() {
			onchangeLevel();
		}
	};

	protected void onPause() {
		super.onPause();
		timer.pauseTimer();
	};

	protected void onResume() {
		super.onResume();
		// The model is dropped and the pack reloaded only when isRunningAtFront() holds; otherwise
		// the existing model and its progress are kept.
		if (isRunningAtFront()) {
			resetModel();
			refreshPackAsync();
		}
	};

	public void onchangeLevel() {
		resetModel();
		refreshPackAsync();
		levelChanged = true;
	}

	private void resetModel() {
		model = null;
		getAppState().clearGameModels();
	}

	/**
	 * The level change runs through the delayed runnable instead of directly, and never() is
	 * passed where setUpLevel passes its mid-game check.
	 */
	public void setUpLevelWithNever(int id) {
		setUpLevel(id, new Function<GameLevel, Void>() {
			@Override
			public Void apply(GameLevel arg0) {
				// reload the level after a short delay
				handler.postDelayed(r, 200);
				return null;
			};
		}, never(), (GameLevel) getCurrentLevel());
	}

	/**
	 * The level change is applied at once. The mid-game check calls getModel(), which builds a
	 * model first if none exists.
	 */
	public void setUpLevel(int id) {
		setUpLevel(id, new Function<GameLevel, Void>() {
			@Override
			public Void apply(GameLevel input) {
				onchangeLevel();
				return null;
			}
		}, new Function<Void, Boolean>() {
			@Override
			public Boolean apply(Void arg0) {
				return getModel().isMiddleOfGame();
			}
		}, (GameLevel) getCurrentLevel());
	}

	/**
	 * A game can resume only if a model exists, is mid-game, saw no language change and still
	 * matches the level currently chosen in settings.
	 */
	protected boolean canResumeGame() {
		return model != null && model.isMiddleOfGame()
				&& !model.hasChangedLanguages() && isSameLevel();
	}

	private boolean isSameLevel() {
		// Compares level objects by reference, not by label or value.
		return model.getLevel() == getCurrentLevel();
	}

	protected O getCurrentLevel() {
		// Unchecked cast: the settings must return a level of type O for this game name, or a
		// ClassCastException appears where the result is used.
		return (O) D.getSettings().getLevel(getGameName());
	}

	protected Function<Void, T> getModelFunction() {
		return new Function<Void, T>() {
			@Override
			public T apply(Void arg0) {
				return getModel();
			}
		};
	}

	public void startPack() {
		super.startPack();
		// Without a loaded pack there is nothing to play, so the user is sent to pick one instead
		// of a game starting.
		if (!D.getAppState().isCurrentPackLoaded()) {
			getNavigator().goToPackSelector();
		} else {
			_player.cancelAnyQueueSounds();

			getModel().startGame();
		}
	};

	protected T getModel() {
		// Built only once per reset; every caller shares this instance until resetModel nulls it.
		if (model == null) {
			model = createModel();
			getAppState().setGameModel(getGameName(), model);
		}
		return model;
	}

	protected void refreshPack() {
		if (!D.getAppState().isCurrentPackSelected()) {
			getNavigator().goToPackSelector();
		} else {
			D.getPackResourcesLoader().loadCurrentPack(
					getModel().getCardsToLoad());
			// Both hooks see the flag before it is cleared, so only the first refresh after a
			// level change reports true.
			resetTimer(levelChanged);
			resetScore(levelChanged);
			levelChanged = false;
			Log.e("Abstractgame - level name --",
					D.getSettings().getLevel(getGameName()).getLabel(this));
		}
	}

	/**
	 * Hook with no default behaviour; subclasses override it to clear their score.
	 */
	protected void resetScore(boolean levelChanged) {

	}

	/**
	 * Hook with no default behaviour; subclasses override it to restart their timer.
	 */
	protected void resetTimer(boolean levelChanged) {

	}

	public void resumeGame() {
		getModel().resumeGame();
	}

	public void showScore() {
		Log.e("AbstractGameActivity","showScore");
		getCurrentPackCardsModel().reset();
		// Only the app-state copy is cleared here. The model field stays set, so the getModel()
		// calls below still read the finished game.
		getAppState().clearGameModels();
		Intent i = new Intent(this, ScoreActivity.class);
		i.putExtra(ScoreActivity.SCORE, "" + getModel().getMoveCount());
		i.putExtra("TIME", getTime());
		i.putExtra(ScoreActivity.SOURCE, getGameName());
		i.putExtra(ScoreActivity.MAXSCORE, "" + getModel().getMaxScore());
		startActivityForResult(i, 0);
	}

	protected abstract T createModel();

}
