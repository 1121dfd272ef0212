/*
 * Base for card game screens that run a pack's cards, play answer sounds and time the game.
 * onCreate sets the app mode from getMyMode and sends the user to the pack selector if no pack is
 * chosen. refreshPackAsync runs a LoadingTask that calls the subclass's refreshPack in the
 * background while the loading dialog shows. onPostLoading then starts the pack, warns about
 * unloadable resources, or returns to the pack selector. startPack starts the background pack
 * loading service and the game timer, and packFinished records the finish and shows the score.
 */
package mobi.selvito.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.google.common.base.Function;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.db.Activity;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.GameLevel;
import mobi.selvito.domain.MultiPackCardsModel;
import mobi.selvito.domain.Pack;
import mobi.selvito.resources.LocalResourceNotAvailableAndRemoteLoadingFailedException;
import mobi.selvito.ui.LevelChangeWidget;
import mobi.selvito.ui.QueuedSoundPlayer;
import mobi.selvito.util.FeedbackUtils;
import mobi.selvito.util.FlurryUtils;
import mobi.selvito.util.SoundPlayer;
import mobi.selvito.util.TimerUtils;

public abstract class CardsBaseActivity extends BaseActivity {

    /**
     * Null when no load is pending; finishLoading resets it so the next refreshPackAsync creates a
     * new task.
     */
    protected LoadingTask _loadingTask;
    /**
     * Game timer started by startPack and read by getTime.
     */
    protected TimerUtils timer;
    protected QueuedSoundPlayer _player;
    /**
     * Cached by getCurrentPackCardsModel on first use.
     */
    protected BaseCardsModel _model;


    protected Random random = new Random();
    AudioFlagsHelper audioFlagsHelper;

    public void cancelAnyQueueSounds() {
        _player.cancelAnyQueueSounds();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The player is created before the helper, which takes it.
        super.onCreate(savedInstanceState);
        _player = new QueuedSoundPlayer(this);
        audioFlagsHelper = new AudioFlagsHelper(this, _player);

        // The mode is set before the pack check, which may navigate away.
        D.getAppState().setMode(getMyMode());
        goToPackSelectorIfNoPackSelected();
        FlurryUtils.logEvent(this, "LOAD_GAME", FeedbackUtils.getLogParamsForGame(getGameName()));
        timer = new TimerUtils();
    }


    protected abstract String getGameName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("CardsBaseActivity", "onActivityResult");
        // The mode is applied again before the base class makes this the current activity once
        // more.
        D.getAppState().setMode(getMyMode());
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void playCardSoundWithFirstLanguage(final Card card) {
        audioFlagsHelper.playCardSoundWithFirstLanguage(card);

    }

    public void refreshFlagImages() {
        audioFlagsHelper.refreshFlags();
    }

    protected abstract AppMode getMyMode();

    public void setupFlagDimension() {
        audioFlagsHelper.setupFlagDimension();

    }


    public void showHideFlag2() {
        audioFlagsHelper.showHideFlag2();

    }

    @Override
    protected void onDestroy() {
        // The base onDestroy dismisses the dialog first; clearing the player makes the posted
        // sound runnables skip playback.
        super.onDestroy();
        this._player.cleanup();
        _player = null;
    }

    protected void setupFirstLanguageReplayImage(int viewId) {

        findViewById(viewId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Exceptions, for example when there is no current card, are printed rather
                    // than ending the click handler.
                    audioFlagsHelper.playCardSoundWithFirstLanguageWithTextRefresh(getCurrentPackCardsModel().getCurrentCard());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void setUpLevel(int anchorId, Function<GameLevel, Void> levelChangeCallback, final Function<Void, Boolean> enabledCheck, GameLevel initialLevel) {
        new LevelChangeWidget(anchorId, this, levelChangeCallback, enabledCheck, initialLevel);

    }


    protected abstract void refreshPack();

    /**
     * Posting to the UI thread lets callers on any thread use it.
     */
    public void showLoadingWarning() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showLoadingNOtPossibleMessage();
            }
        });

    }


    private void showLoadingNOtPossibleMessage() {
        // Nothing is shown unless the screen is running; a failing show is printed and ignored.
        if (getMe().isRunning()) {
            try {

                new AlertDialog.Builder(getMe())
                        .setTitle(R.string.resource_loading_not_possible)
                        .setMessage(R.string.resource_loading_not_possible_text)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startPackOrGoBackIfNoResources();
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After the warning, the pack starts if the model reports valid cards; otherwise the user goes
     * back to the selector.
     */
    private void startPackOrGoBackIfNoResources() {
        if (getCurrentPackCardsModel().hasValidCards()) {
            startPack();
        } else {
            getNavigator().goToPackSelector();
        }
    }


    /**
     * If the pack is not loaded, the user goes to the selector. If it is loaded but has card
     * loading exceptions or unloadable resources, the warning shows. Otherwise the pack starts.
     * Example: pack loaded, no exceptions, flag false, so startPack runs.
     */
    protected void onPostLoading(boolean unLoadableResources) {
        Log.d(Constants.TAG, "onPostExecute");
        finishLoading();
        if (getAppState().isCurrentPackLoaded()) {
            if (getCurrentPackCardsModel().hasLoadingExceptions()) {
                showLoadingWarning();

            } else if (unLoadableResources) {
                showLoadingWarning();
            } else {
                startPack();
            }
        } else {
            getNavigator().goToPackSelector();
        }
    }

    private void finishLoading() {
        if (_loadingTask != null) {
            // Cancelling and dropping the task lets the next refreshPackAsync start a new one.
            _loadingTask.cancel(true);
        }
        _loadingTask = null;
    }

    public class LoadingTask extends mobi.selvito.util.AsyncTask<String, String, String> {
        boolean unLoadableResources = false;

        @Override
        protected String doInBackground(String... params) {
            Log.d(Constants.TAG, "doInBackground");
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            try {
                refreshPack();
                Log.d(Constants.TAG, "refreshpackDone");
            } catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e) {
                Log.d(Constants.TAG, "unLoadableResources");
                unLoadableResources = true;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(Constants.TAG, "doInBackground:DONE");
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(Constants.TAG, "onPostExecute");
            // A destroyed screen skips the dialog dismissal and the follow-up.
            if (!getMe().isDestroyed()) {
                dismissLoadingDialog();
                onPostLoading(unLoadableResources);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(Constants.TAG, "onPreExecute");
            // The dialog stays up until onPostExecute dismisses it, or until cancelling it sends
            // the user to the pack selector.
            showLoadingDialog();
        }
    }

    protected void refreshPackAsync() {
        // The background service is stopped before any load in the foreground.
        getNavigator().stopPackLoadingService();

        // Calls made while the screen is not at the front do nothing. If a task exists, an
        // unfinished one is left running and a finished one leads straight to startPack.
        if (isRunningAtFront()) {
            Log.d(Constants.TAG, "refreshPackAsync");
            if (_loadingTask == null) {
                Log.d(Constants.TAG, "loadingTask == null");
                _loadingTask = new LoadingTask();
                _loadingTask.execute("");
            } else {
                Log.d(Constants.TAG, "loadingTask != null");
                if (!(_loadingTask.getStatus().equals(AsyncTask.Status.FINISHED))) {
                    Log.d(Constants.TAG, "running");
                } else {
                    startPack();
                }
            }
        }
    }


    protected BaseCardsModel getCurrentPackCardsModel() {
        // Later calls return the same model even if the current pack changes, unless _model is set
        // back to null.
        if (_model == null) {
            _model = getAppState().getCardsModelFromCurrentPack();
            Log.e("level change", "inside getCurrentPackCardsModel - null");
        }

        return _model;
    }

    protected Card getCurrentCard() {
        return getCurrentPackCardsModel().getCurrentCard();
    }

    protected void onResume() {
        super.onResume();

        // The pack check runs only when this screen is at the front.
        if (isRunningAtFront()) {
            Log.d(Constants.TAG, "onResume " + hashCode() + " " + getClass().getName());
            goToPackSelectorIfNoPackSelected();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // _player is still set here, since onDestroy comes after onPause.
        _player.cancelAnyQueueSounds();
    }

    public abstract void showScore();

    /**
     * Starts the background pack loading service, which onResume and refreshPackAsync stop, then
     * starts the game timer.
     */
    public void startPack() {
        Log.d(Constants.TAG, "startPack: ");
        startLoadingResourcesInBackGround();
        timer.startTimer();
    }

    private void startLoadingResourcesInBackGround() {
        getNavigator().startPackLoadingService();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Posted to the UI thread so it can be called from any thread. It plays only when game audio
     * is enabled and the screen is not destroyed, which drops its player.
     */
    public void playCorrectAnswerSound() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (D.getSettings().isGameAudio() && _player != null) {
                    _player.playSound(SoundPlayer.CORRECT_ANSWER);
                }
            }
        });

    }


    public void playWrongAnswerSound() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (D.getSettings().isGameAudio() && _player != null) {
                    _player.playSound(SoundPlayer.WRONG_ANSWER);
                }

            }
        });

    }

    public void hideField(final View qmark) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                qmark.setVisibility(View.GONE);

            }
        });
    }


    public void hideField(int overlayId) {
        hideField(findViewById(overlayId));
    }


    /**
     * Records the finish, then after 300 ms resets the model and shows the score on the UI thread.
     * The local Timer is separate from the timer field that measures game time.
     */
    public void packFinished() {
        getProgressManager().addPackEvent(getCurrentPackCardsModel().getPack(), Activity.ActivityType.FINISH_PACK);

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Its one task has run, so the timer's thread ends.
                timer.cancel();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getCurrentPackCardsModel().reset();
                        showScore();

                    }
                });
            }
        }, 300);
    }

    public String getTime() {
        return timer.getTime();
    }

    /**
     * invalidateViews makes the grid redraw all its item views; posting lets any thread call it.
     */
    public void reDrawGrid(final int gridId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ((GridView) findViewById(gridId)).invalidateViews();
            }
        });
    }

    /**
     * Builds a new model over all active packs on each call; it is not cached in _model.
     */
    public BaseCardsModel getMultiCardModel() {

        List<Pack> activePacks = D.getAppState().getActivePacks();
        return new MultiPackCardsModel(activePacks);
    }


}
