/*
 * Runs either the image quiz or the word quiz. A boolean preference, read once per activity,
 * chooses the layout, the QuizMode and every view id that the base class asks for. When play mode
 * is on, a countdown whose length depends on the quiz level runs next to a score that grows with a
 * level multiplier. When the countdown ends it calls packFinished. showScore stores a new high
 * score, resets the card and game models and opens ScoreActivity. The countdownstartfirsttime flag
 * lets startTimer create one timer at a time: startTimer clears the flag, and onPause and
 * resetTimer set it again.
 */
package mobi.selvito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.QuizMode;
import mobi.selvito.quizz.QuizCardModel;
import mobi.selvito.ui.MyDrawerMenu;
import mobi.selvito.util.HelperUtil;
import mobi.selvito.util.LayoutUtils;

public class QuizImageActivity extends QuizBaseActivity {

    /**
     * The countdown length in milliseconds; setCountDown must set it before startTimer reads it.
     */
    private int COUNT_DOWN;

    private CountDownTimer countDownTimer;
    private boolean hasTimerFinished;
    private int score;
    private TextView timerView;
    private int amount = 1;
    private final String TAG = "QuizImageActivity";
    /**
     * While true, the next startTimer call may create a timer; startTimer sets it to false.
     */
    Boolean countdownstartfirsttime = false;
    /**
     * Stays null until isImageQuiz first reads the preference; after that the cached value is
     * used.
     */
    private Boolean imageQuiz;

    /**
     * In both branches setCountDown runs before setWordView, because setWordView may start the
     * timer, which reads COUNT_DOWN.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImageQuiz()) {


            setContentView(R.layout.quizz_image);
            setUpLevelWithNever(R.id.quizz_image_level);
            setupflags(R.id.quizz_image_flag1, R.id.quizz_image_flag2,
                    R.id.quizz_image_label, R.id.quizz_image_bottom_flags);

            setupFirstLanguageReplayImage(R.id.quizz_image_replay);

            mDrawer = new MyDrawerMenu(R.id.quizz_image_context, this,
                    refreshCallback());
            setupDimensions();
            LayoutUtils.hide(getMe(), R.id.quizz_image_loading_img);
            HelperUtil.setupTextHelper(getMe(), R.id.quizz_image_label);

            Log.e("QuizImageActivity", "QuizImageActivity on create");

            setCountDown();
            countdownstartfirsttime = true;
            setWordView();


            Log.e("getQuizLevel", "" + getSettings().getQuizLevel().toString());
        } else {


            setContentView(R.layout.quizz_word);
            setUpLevelWithNever(R.id.quizz_word_level);
            setupFirstLanguageReplayImage(R.id.quizz_word_replay);
            LayoutUtils.hide(getMe(), R.id.quizz_word_loading_img);
            setupflags(R.id.quizz_word_flag1, R.id.quizz_word_flag2,
                    R.id.quizz_word_label, R.id.quizz_word_bottom_flags);
            mDrawer = new MyDrawerMenu(R.id.quizz_word_context, this,
                    refreshCallback());

            setupDimensions();
            countdownstartfirsttime = true;
            setCountDown();
            setWordView();


            Log.e("getQuizLevel", "" + getSettings().getQuizLevel().toString());
        }
    }

    /**
     * With play mode off, the timer and score views are set to GONE, so they take up no layout
     * space.
     */
    private void setWordView() {
        timerView = (TextView) findViewById(R.id.quiz_word_timer);

        if (getSettings().isPlayModeOn()) {
            startTimer();
            getScoreTextView().setText(
                    getString(R.string.score) + " : " + score);
        } else {
            timerView.setVisibility(View.GONE);
            getScoreTextView().setVisibility(View.GONE);
        }
    }

    private TextView getScoreTextView() {
        return (TextView) findViewById(R.id.quiz_word_score);
    }

    /**
     * Word-only packs play only the first-language sound, without the base's readiness check or
     * label refresh.
     */
    public void playCardSounds(QuizCardModel card) {
        if (isWordOnlyPack()) {
            audioFlagsHelper.playCardSoundWithFirstLanguage(card._card);
        } else {
            super.playCardSounds(card);
        }
    }

    /**
     * Cancels and drops the running timer and opens the gate again, so a later startTimer call can
     * create a new one.
     */
    @Override
    protected void onPause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            countdownstartfirsttime = true;
        }
        super.onPause();
    }

    /**
     * Only single-row grids of word-only packs use the scaled size, which for a word-only pack is
     * 70%; for example, 300 gives 210. All other grids use the base size.
     */
    public int getGridImageDimen() {
        int dimension;
        if ((getModel().getRows() == 1)
                && D.getAppState().getCurrentPack().isWordOnly()) {
            double oneRowDimension = getOneRowDimension();
            dimension = (int) (oneRowDimension);
        } else {
            dimension = super.getGridImageDimen();
        }
        return dimension;
    }

    private boolean isWordOnlyPack() {
        return D.getAppState().getCurrentPack().isWordOnly();
    }

    public int getGridId() {
        return isImageQuiz() ? R.id.quizz_image_picsGripd : R.id.quizz_word_picsGripd;
    }

    public int getLoadingImageId() {
        return isImageQuiz() ? R.id.quizz_image_loading_img : R.id.quizz_word_loading_img;
    }

    public int getTopBannerId() {
        return isImageQuiz() ? R.id.quizz_image_topbanner : R.id.quizz_word_topbanner;
    }

    /**
     * The quiz type this screen was built with: the preference is read once, so a choice made in
     * the settings meanwhile reaches the next quiz opened, not this one.
     */
    private boolean isImageQuiz() {
        if (imageQuiz == null) {
            // The preference defaults to true, so the image quiz is used when the key was never
            // saved.
            imageQuiz = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isImageQuiz", true);
        }
        return imageQuiz;
    }

    @Override
    protected QuizMode getMyQuizMode() {
        if (isImageQuiz())
            return QuizMode.IMAGE_QUIZ;
        else return QuizMode.WORD_QUIZ;
    }

    @Override
    protected int getIMageOverlay() {
        return isImageQuiz() ? R.id.quizz_image_overlay : R.id.quizz_word_overlay;
    }

    @Override
    public void reDraw() {
        super.reDraw();
        if (!isImageQuiz()) drawWordQuizPic();
    }

    @Override
    public int getWordQuizImageImageId() {
        return R.id.quizz_word_image;
    }

    /**
     * The mapping is the same for both quiz types: easy gives 60 s, hard gives 20 s, and any other
     * level gives 40 s.
     */
    private void setCountDown() {
        if (isImageQuiz()) {

            if (getSettings().getQuizLevel().isEasy()) {
                COUNT_DOWN = 60000;
            } else if (getSettings().getQuizLevel().isHard()) {
                COUNT_DOWN = 20000;

            } else {
                COUNT_DOWN = 40000;
            }
        } else {
            if (getSettings().getQuizLevel().isEasy()) {
                COUNT_DOWN = 60000;
            } else if (getSettings().getQuizLevel().isHard()) {
                COUNT_DOWN = 20000;

            } else {
                COUNT_DOWN = 40000;
            }
        }
    }

    /**
     * Does nothing unless the gate is open. The timer ticks once a second, and when it finishes it
     * records that fact, cancels itself and calls packFinished. Any exception during creation is
     * logged, not thrown.
     */
    private void startTimer() {

        if (countdownstartfirsttime) {
            try {
                countdownstartfirsttime = false;
                countDownTimer = new CountDownTimer(COUNT_DOWN, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        long millis = millisUntilFinished;
                        // For example, 59500 ms left gives 59 s and shows "00:59", and 60000 ms
                        // shows "01:00".
                        int seconds = (int) (millis / 1000);
                        int minutes = seconds / 60;
                        seconds = seconds % 60;
                        timerView.setText(String.format("%02d:%02d", minutes, seconds));
                    }

                    @Override
                    public void onFinish() {
                        hasTimerFinished = true;
                        countDownTimer.cancel();
                        packFinished();

                        Log.e("Done", "Timer finished");
                    }
                }.start();
            } catch (Exception e) {
                Log.e(TAG, "Error in startTimer");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void resetTimer(final boolean levelQuestionChanged) {
        runOnUiThread(new Runnable() {

            public void run() {
                if ((levelQuestionChanged && countDownTimer != null)
                        || hasTimerFinished) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    countdownstartfirsttime = true;
                    setCountDown();
                    startTimer();
                }

            }
        });
    }

    /**
     * The score returns to zero whatever the value of levelChanged.
     */
    @Override
    protected void resetScore(boolean levelChanged) {
        runOnUiThread(new Runnable() {

            public void run() {
                score = 0;
                getScoreTextView().setText(
                        getString(R.string.score) + " : " + score);
            }
        });
    }


    /**
     * Each item's score is multiplied by 1 on easy, 3 on hard and 2 otherwise; for example,
     * itemScore 5 on hard adds 15.
     */
    @Override
    public void updateScore(final int itemScore) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (getSettings().getQuizLevel().isEasy()) {
                    amount = 1;
                } else if (getSettings().getQuizLevel().isHard()) {
                    amount = 3;
                } else {
                    amount = 2;
                }
                score = score + (itemScore * amount);

                getScoreTextView().setText(
                        getString(R.string.score) + " : " + score);
            }
        });
    }

    /**
     * The stored high score is replaced only when it is beaten. The timer is stopped and the
     * models are cleared before ScoreActivity receives the score, time, game name and best score
     * as extras.
     */
    @Override
    public void showScore() {
        Log.e(TAG, "showScore");
        int highScore = getSettings().getQuizHighScore();
        if (highScore < score) {
            highScore = score;
            getSettings().setQuizHighScore(score);
        }

        if (countDownTimer != null)
            countDownTimer.cancel();
        getCurrentPackCardsModel().reset();
        getAppState().clearGameModels();

        Intent intent = new Intent(this, ScoreActivity.class);
        intent.putExtra(ScoreActivity.SCORE, "" + score);
        intent.putExtra("TIME", getTime());
        intent.putExtra(ScoreActivity.SOURCE, getGameName());
        intent.putExtra(ScoreActivity.MAXSCORE, "" + highScore);
        ScoreActivity.QUIZ_MODE = AppMode.IMAGE_QUIZ;
        startActivityForResult(intent, 0);
    }

    @Override
    public void onBackPressed() {
        // The timer is cancelled after the default back handling, so it does not keep ticking
        // after the user leaves.
        super.onBackPressed();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }


}
