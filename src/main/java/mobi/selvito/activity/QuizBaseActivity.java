/*
 * The shared base for quiz screens: a subclass supplies the layout ids (grid, top banner, loading
 * image, overlay) and a QuizMode, and the base uses them to build the game model, the grid adapter
 * and the layout sizes. createModel takes its cards either from the multi-pack model or from the
 * freshly reset current-pack model, and passes them with the quiz card count from the settings to
 * the QuizMode. setupGame then wires the grid to that model, sizes the views and refreshes the
 * flag images. The show, hide and redraw methods post their view changes through runOnUiThread, so
 * the game model can call them from any thread. The sound methods play nothing until the current
 * pack's card model reports isReady.
 */
package mobi.selvito.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.GameActivity;
import mobi.selvito.domain.Locality;
import mobi.selvito.domain.QuizMode;
import mobi.selvito.quizz.QuizCardModel;
import mobi.selvito.quizz.QuizGameModelBase;
import mobi.selvito.quizz.QuizLevel;
import mobi.selvito.quizz.QuizzAdapterBase;
import mobi.selvito.util.LayoutUtils;
import mobi.selvito.util.TextUtils;

public abstract class QuizBaseActivity extends
        AbstractGameActivity<QuizLevel, QuizBaseActivity, QuizGameModelBase>
        implements GameActivity {

    @Override
    protected AppMode getMyMode() {
        return getMyQuizMode().getMode();
    }

    public abstract int getLoadingImageId();

    public abstract int getTopBannerId();

    public abstract int getGridId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes the available cell size for the model's rows and columns and scales it to 80%, or to
     * 70% for word-only packs. For example, 200 gives 160.0, or 140.0 for a word-only pack;
     * callers truncate the result.
     */
    protected double getOneRowDimension() {
        int imageDimension = LayoutUtils.getAvailableImageDimension(this,
                getModel().getRows(), getModel().getColumns(), getGridId());
        double dimension = imageDimension * 0.8;
        if (D.getAppState().getCurrentPack().isWordOnly()) {
            dimension = imageDimension * 0.7;
        }
        return dimension;
    }

    @Override
    protected String getGameName() {
        return getMyQuizMode().toString();
    }

    public QuizzAdapterBase getAdapter(QuizGameModelBase model) {
        QuizzAdapterBase adapter = getMyQuizMode()
                .getAdapter(model, this);
        return adapter;
    }

    abstract protected QuizMode getMyQuizMode();

    /**
     * In all-packs mode the multi-card model is used as it is; otherwise the current pack's model
     * is reset before it is handed over, so a new game does not reuse the state of the previous
     * one.
     */
    @Override
    protected QuizGameModelBase createModel() {
        BaseCardsModel model;
        if (D.getAppState().isAllPacksMode()) {
            model = getMultiCardModel();
        } else {
            getCurrentPackCardsModel().reset();
            model = getCurrentPackCardsModel();
        }
        QuizGameModelBase gameModel = getMyQuizMode().createModel(
                getCurrentLevel(), getSettings().getQuizCardCount(), this, model);

        Log.e("getSettings().getQuizCardCount()--", ""+getSettings().getQuizCardCount());
        Log.e("getCurrentLevel()--",""+getCurrentLevel());
        Log.e("getSettings().getQuizLevel()--",""+getSettings().getQuizLevel());
        Log.e("QuizBaseActivity--", "createModel invoked");
        Log.e("QuizBaseActivity--", "createModel invoked");
        return gameModel;
    }

    /**
     * The replay button plays the current card in the first language and refreshes the label, but
     * only while the model allows flag sounds. A null current card is skipped, and any exception
     * is printed rather than thrown, so one failed playback does not end the click handling.
     */
    @Override
    protected void setupFirstLanguageReplayImage(int replayImageId) {
        findViewById(replayImageId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getModel().canPlayFlagSounds()) {
                    try {
                        Card currentCard = getCurrentPackCardsModel().getCurrentCard();
                        if (currentCard != null) {
                            audioFlagsHelper.playCardSoundWithFirstLanguageWithTextRefresh(currentCard);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The helper always builds the bottom flag row. Only apps with two languages get a click
     * handler on each flag, and each handler first asks the model whether sound is allowed for
     * that flag's language.
     */
    protected void setupflags(int flag1Id, int flag2Id, int labelId,
                              int bottomFlagsId) {
        audioFlagsHelper.setupBottomFlags(flag1Id, flag2Id, labelId,
                bottomFlagsId, refreshCallback(), -1);
        if (D.getAppDefinition().has2Languages()) {
            findViewById(flag2Id).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (getModel().canPlayFlagSoundsForSecondLanguage()) {
                        audioFlagsHelper
                                .playCardSoundWithWithSecondLanguageRefreshText(getCurrentPackCardsModel()
                                        .getCurrentCard());
                    }
                }
            });
            showHideFlag2();
            findViewById(flag1Id).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (getModel().canPlayFlagSoundsForFirstLanguage()) {
                        audioFlagsHelper
                                .playCardSoundWithFirstLanguageWithTextRefresh(getCurrentPackCardsModel()
                                        .getCurrentCard());
                    }
                }
            });
        }
    }

    /**
     * Sound-picture matching packs play the sound alone; every other pack also refreshes the label
     * text.
     */
    public void playCardSounds(QuizCardModel card) {
        if (getCurrentPackCardsModel().isReady()) {
            if (D.getAppState().getCurrentPack().isSoundPicMatchingPack()) {
                audioFlagsHelper.playCardSoundWithFirstLanguage(card._card);
            } else {
                audioFlagsHelper.playCardSoundWithFirstLanguageWithTextRefresh(card._card);
            }

        };
    }

    public void playCardSoundOnly(QuizCardModel card) {
        if (getCurrentPackCardsModel().isReady()) {
            audioFlagsHelper.playCardSoundWithFirstLanguage(card._card);
        };
    }

    public void playFirstCardSoundsOnlyNoTextRefresh(QuizCardModel currentCard) {
        if (getCurrentPackCardsModel().isReady()) {
            audioFlagsHelper.playCardSoundWithFirstLanguage(currentCard._card);
        };
    }

    /**
     * In word games the label is cleared instead of being filled with the card's text.
     */
    public void refreshTextInUiThread(Locality languageId, Card card) {
        if (!getModel().isWords()) {
            audioFlagsHelper.refreshTextInUiThread(languageId, card);
        }
        else clearLabel();
    }

    /**
     * Re-reads the column count and builds a new adapter on the UI thread, so a grid shape the
     * model changed between rounds takes effect.
     */
    public void reDraw() {
        runOnUiThread(new Runnable() {

            public void run() {
                GridView picsGripd = (GridView) findViewById(getGridId());
                picsGripd.setNumColumns(getModel().getColumns());
                QuizGameModelBase model = getModel();
                setAdapter(model, picsGripd);
                reDrawGrid(getGridId());
            }
        });
    }

    /**
     * The grid and its adapter are set up first, then the banner and grid sizes, then the flag
     * images.
     */
    public void setupGame() {
        setupGrid();

        setupDimensions();

        refreshFlagImages();

    }

    private void setupGrid() {
        QuizGameModelBase model = getModel();
        GridView picsGripd = (GridView) findViewById(getGridId());
        // The game model itself handles taps on grid cells.
        picsGripd.setOnItemClickListener(model);
        setAdapter(model, picsGripd);
        picsGripd.setSelector(R.color.empty_selector);
        picsGripd.setNumColumns(model.getColumns());
    }

    private void setAdapter(QuizGameModelBase model, GridView picsGripd) {
        QuizzAdapterBase imageAdapter = getAdapter(model);
        picsGripd.setAdapter(imageAdapter);
    }

    /**
     * The grid spans the device width and takes whatever height is left after the flag row and the
     * top banner. It gets 4% padding, and its top margin equals the banner height so that it sits
     * below the banner.
     */
    protected void setupDimensions() {
        setTopBannerHeight(getTopBannerId());
        setBottomBannerHeight(audioFlagsHelper.getFlagRowId());

        LayoutUtils.setWidthTodevicewidth(this, getGridId());
        LayoutUtils.setHeightToRemaining(this, getGridId(),
                new int[]{audioFlagsHelper.getFlagRowId(),
                        getTopBannerId()});
        LayoutUtils.setPaddingsToPercentage(this, getGridId(), 0.04);
        LayoutUtils.seTopMarginToHeightOf(this, getGridId(), getTopBannerId());
    }

    public int getGridContentHeight() {
        return LayoutUtils.getHeightExcludingPadding(this, getGridId());
    }

    /**
     * Returns the available cell size unscaled; QuizImageActivity overrides this for single-row
     * word-only grids.
     */
    public int getGridImageDimen() {
        int imageDimension = LayoutUtils.getAvailableImageDimension(this,
                getModel().getRows(), getModel().getColumns(),
                getGridId());
        double dimension = imageDimension;
        return (int) (dimension);
    }

    /**
     * The loading image and the grid are always switched in opposite directions, so only one of
     * them is visible.
     */
    public void hideLoadingScreen() {
        runOnUiThread(new Runnable() {
            public void run() {
                LayoutUtils.hide(getMe(), getLoadingImageId());
                LayoutUtils.show(getMe(), getGridId());
            }
        });
    }

    public void showLoadingScreen() {
        runOnUiThread(new Runnable() {
            public void run() {
                LayoutUtils.show(getMe(), getLoadingImageId());
                LayoutUtils.hide(getMe(), getGridId());
            }
        });
    }

    public void clearLabel() {
        runOnUiThread(new Runnable() {
            public void run() {
                TextUtils.setText(getMe(), audioFlagsHelper.getLabelId(), "");
            }
        });
    }

    @Override
    public int getDrawerImageId() {
        return R.id.quizz_context;
    }

    /**
     * This base keeps no score; QuizImageActivity overrides this method to add points.
     */
    public void updateScore(int itemScore) {

    }

    protected abstract int getIMageOverlay();

    /**
     * The overlay view id comes from the subclass through getIMageOverlay.
     */
    public void showTryAgain() {
        runOnUiThread(new Runnable() {
            public void run() {
                LayoutUtils.show(getMe(), getIMageOverlay());
            }
        });
    }

    public void hideTryAgain() {
        runOnUiThread(new Runnable() {
            public void run() {
                LayoutUtils.hide(getMe(), getIMageOverlay());
            }
        });
    }

    public void hideWordQuizImage() {
        runOnUiThread(new Runnable() {
            public void run() {
                System.out.println("hideWordQuizImage");
                LayoutUtils.hide(getMe(), getWordQuizImageImageId());
            }
        });
    }

    /**
     * Subclasses that show a word-quiz picture return that picture's view id here.
     */
    public int getWordQuizImageImageId() {
        return 0;
    }

    /**
     * Sizes the word-quiz picture to the grid's content height and to the width of one cell, loads
     * the current card's bitmap at that size, and then shows it.
     */
    public void drawWordQuizPic() {
        runOnUiThread(new Runnable() {
            public void run() {
                int quizz_word_quiz_image = getWordQuizImageImageId();
                int quizz_word_picsGripd = getGridId();

                ImageView wrapper = (ImageView) findViewById(quizz_word_quiz_image);

                int h = getGridContentHeight();
                int w = LayoutUtils.getAvailableImageWidth(getMe(), getModel()
                        .getRows(), getModel().getColumns(), quizz_word_picsGripd);

                BitmapDrawable image = getCurrentPackCardsModel().getCurrentCard().getImage(
                        w, h);
                System.out.println("DRAW MIDLE IMAGE " + image + " " + h + " "
                        + w);
                LayoutUtils.setHeightTo(getMe(), quizz_word_quiz_image, h);
                LayoutUtils.setWidthTo(getMe(), quizz_word_quiz_image, w);
                LayoutUtils.show(getMe(), quizz_word_quiz_image);
                LayoutUtils.setPaddingsToPercentage(getMe(), quizz_word_quiz_image,
                        0.03);

                // The side and bottom padding is 7% of the height and the top padding is 0; for
                // example, h = 500 gives 35 px.
                int padding = (int) (h * 0.07);
                findViewById(quizz_word_quiz_image).setPadding(padding, 0,
                        padding, padding);

                wrapper.setImageDrawable(image);
            }
        });
    }

    /**
     * Plays the card's sound without refreshing the label, once the pack's card model is ready.
     */
    public void playCardSoundOnlyInFirstLanguage(QuizCardModel currentCard) {
        if (getCurrentPackCardsModel().isReady()) {
            audioFlagsHelper.playCardSoundWithFirstLanguage(currentCard._card);
        }
    }
}
