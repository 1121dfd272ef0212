/*
 * Defines each play mode with its label string, white, black and gray icons, target activity, the
 * config property that can switch it off, and score-screen resources. The static gameSteps list
 * sets the order in which modes follow each other, and getNextGameStep walks it from the current
 * mode to the next mode that passes isCurrentlyEnabled. Availability is checked in two layers:
 * isAvailableInThisApp uses the menu flag, the app definition and the two-language need, and
 * isCurrentlyEnabled adds checks on the current pack, the settings and the played pack count. Most
 * checks read state through D, so their results change as the pack or settings change.
 */
package mobi.selvito.domain;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.AlphabetActivity;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.BingoActivity;
import mobi.selvito.activity.MemoryGameActivity;
import mobi.selvito.activity.PackReviewActivity;
import mobi.selvito.activity.PackViewerActivity;
import mobi.selvito.activity.QuizImageActivity;
import mobi.selvito.activity.QuizMixActivity;
import mobi.selvito.activity.QuizMixAllPacksActivity;
import mobi.selvito.activity.QuizTranslationActivity;
import mobi.selvito.activity.WordBubblesActivity;

public enum AppMode implements NavigationItem {


    /**
     * Arguments run label, white icon, black icon, gray icon, activity, enable property, score
     * title array and incoming string; LEARN passes 0 for the last. Entries ending in false fail
     * isAvailableInThisApp, so getValues, getEnabledMenuValues and findNext leave them out.
     */
    LEARN(R.string.Learn_Mode, R.drawable.book_white, R.drawable.book_black, R.drawable.flash_cards_gray, PackViewerActivity.class,
            R.string.play_mode_enabled_LEARN, R.array.packfinish_viewer, 0), 
    REVIEW(R.string.Review_Mode, R.drawable.book_white, R.drawable.book_black,R.drawable.window_layout_gray, PackReviewActivity.class,
            R.string.play_mode_enabled_REVIEW, R.array.packfinish_reviewer, R.string.next_review),
    BINGO(R.string.Bingo, R.drawable.book_white, R.drawable.book_black,R.drawable.gantt_chart_gray, BingoActivity.class,
            R.string.play_mode_enabled_BINGO, R.array.packfinish_bingo, R.string.next_bingo), 
    WORDBUBBLE(R.string.Word_Bubbles, R.drawable.book_white, R.drawable.book_black,R.drawable.speech_bubble_gray, WordBubblesActivity.class,
            R.string.play_mode_enabled_WORDBUBBLES, R.array.packfinish_wordbubbles, R.string.next_wordbubbles), 
    IMAGE_QUIZ(R.string.Word_Quiz, R.drawable.add_image_white, R.drawable.add_image,R.drawable.add_image_gray, QuizImageActivity.class,
            R.string.play_mode_enabled_IMAGE_QUIZ, R.array.packfinish_quiz, R.string.packfinish_next_viewer), 
    WORD_QUIZ(R.string.Word_Quiz, R.drawable.word, R.drawable.star,R.drawable.word_gray, QuizImageActivity.class,
            R.string.play_mode_enabled_WORD_QUIZ, R.array.packfinish_quiz, R.string.packfinish_quiz1, false),
    TRANSLATION_QUIZ(R.string.Translation_Quiz, R.drawable.geography_48, R.drawable.star,R.drawable.geography_gray, QuizTranslationActivity.class,
            R.string.play_mode_enabled_TRANSLATION_QUIZ, R.array.packfinish_quiz, R.string.packfinish_quiz2, false),
    MIXED_QUIZ(R.string.Mixed_Quiz, R.drawable.star_white, R.drawable.star,R.drawable.star_gray, QuizMixActivity.class,
            R.string.play_mode_enabled_MIXED_QUIZ, R.array.packfinish_quiz, R.string.packfinish_gotomix, false),
    MULTI_QUIZ(R.string.Multi_Quiz, R.drawable.star_white, R.drawable.star,R.drawable.star_gray, QuizMixAllPacksActivity.class,
            R.string.play_mode_enabled_MULTI_QUIZ, R.array.packfinish_quiz, R.string.packfinish_gotomulti, false),
    MEMORY(R.string.Memory_Game, R.drawable.brain_white, R.drawable.brain,R.drawable.brain_gray, MemoryGameActivity.class,
            R.string.play_mode_enabled_MEMORY, R.array.packfinish_memory, R.string.packfinish_next_letters),
    ALPHA(R.string.Shuffled_ABC, R.drawable.abc_white, R.drawable.abc_black,R.drawable.abc_gray,  AlphabetActivity.class,
            R.string.play_mode_enabled_ALPHA, R.array.packfinish_letters, R.string.packfinish_next_quiz, false);

    /**
     * Play order, which differs from declaration order: IMAGE_QUIZ follows REVIEW here but is
     * declared after WORDBUBBLE. All eleven constants are listed once each.
     */
    private static LinkedList<AppMode> gameSteps = new LinkedList<AppMode>();
    static {
        gameSteps.add(AppMode.LEARN);
        gameSteps.add(AppMode.REVIEW);
        gameSteps.add(AppMode.IMAGE_QUIZ);
        gameSteps.add(AppMode.WORD_QUIZ);
        gameSteps.add(AppMode.TRANSLATION_QUIZ);
        gameSteps.add(AppMode.BINGO);
        gameSteps.add(AppMode.WORDBUBBLE);
        gameSteps.add(AppMode.MIXED_QUIZ);
        gameSteps.add(AppMode.ALPHA);
        gameSteps.add(AppMode.MEMORY);
        gameSteps.add(AppMode.MULTI_QUIZ);
    }
    /**
     * enabledProperty is the resource id read by isModeEnabledByAppDefinition, scoreTitleProperty
     * an array resource and scoreIncomingStringProperty a string resource.
     */
    private int resourceId, iconIdWhite, iconIdBlack, scoreTitleProperty, enabledProperty;
    private int scoreIncomingStringProperty,iconIdGray;
    
    private Class<? extends BaseActivity> myTargetActivity;

    boolean showInMenu;

    AppMode(int resourceId, int iconIdWhite, int iconIdBlack, int iconIdGray, Class<? extends BaseActivity> myTargetActivity,
                    int enabledProperty, int scoreTitleProperty, int scoreIncomingStringProperty) {
        // Modes built with this shorter form are shown in the menu by default.
        this(resourceId, iconIdWhite, iconIdBlack, iconIdGray,myTargetActivity, enabledProperty, scoreTitleProperty, scoreIncomingStringProperty, true);
    }

    AppMode(int resourceId, int iconIdWhite, int iconIdBlack, int iconIdGray, Class<? extends BaseActivity> myTargetActivity,
                    int enabledProperty, int scoreTitleProperty, int scoreIncomingStringProperty, boolean showInMenu) {
        this.resourceId = resourceId;
        this.iconIdWhite = iconIdWhite;
        this.iconIdBlack = iconIdBlack;
        this.myTargetActivity = myTargetActivity;
        this.showInMenu = showInMenu;
        this.setEnabledProperty(enabledProperty);
        this.scoreTitleProperty = scoreTitleProperty;
        this.scoreIncomingStringProperty = scoreIncomingStringProperty;
        this.iconIdGray=iconIdGray;
    }

    /**
     * Only these three count as quiz types; MIXED_QUIZ and MULTI_QUIZ do not.
     */
    private boolean isQuizType() {
        return this == WORD_QUIZ || this == IMAGE_QUIZ || this == TRANSLATION_QUIZ;

    }

    public static boolean isWordQuizMode() {
        return D.getAppState().getMode() == WORD_QUIZ;
    }

    public int getIconId() {
        return iconIdBlack;
    }
    
    public int getIconIdWhite() {
        return iconIdWhite;
    }
    
    public int getIconIdGray() {
        return isTheOnlyQuiz()? R.drawable.star_gray : iconIdGray;
    }

    /**
     * True only when this is the mode held in app state; it says nothing about isCurrentlyEnabled.
     */
    public boolean isEnabled() {
        return D.getAppState().getMode().equals(this);
    }

    /**
     * IMAGE_QUIZ and WORD_QUIZ share QuizImageActivity, so both report running while that activity
     * is current.
     */
    public boolean isRunning() {
        return D.getAppState().getCurrentActivity().getClass().equals(myTargetActivity);
    }

    /**
     * Upper-cases with the default locale; getByLabel relies on this form.
     */
    public String getLabel(Context activity) {
        return activity.getResources().getString(resourceId).toUpperCase();
    }

    /**
     * True for a quiz type when at most one quiz type is available in this app, so a lone
     * available IMAGE_QUIZ gives a counter of 1 and shows star_gray. Modes that are not quiz types
     * always get false.
     */
    private boolean isTheOnlyQuiz() {
        boolean result = false;
        if (isQuizType()) {
            int counter = 0;
            for (AppMode m : AppMode.values()) {
                if (m.isAvailableInThisApp() && m.isQuizType())
                    counter++;
            }
            result = counter > 1 ? false : true;
        }
        return result;
    }

    /**
     * The key must match the upper-cased label. IMAGE_QUIZ and WORD_QUIZ share one label string,
     * so a match returns IMAGE_QUIZ, which is declared first. Returns null when nothing matches.
     */
    public static AppMode getByLabel(String key, Context activity) {
        AppMode[] modes = AppMode.values();
        for (AppMode mode : modes) {
            if (mode.getLabel(activity).equals(key)) {
                return mode;
            }
        }
        return null;
    }

    public String getTitleWithLineBreak(Activity activity) {
        // Puts each word on its own line, so a label "A B" becomes "A\nB".
        String label = getLabel(activity).replaceAll(" ", "\n");
        return label;

    }

    /**
     * Keeps declaration order, not gameSteps order, unlike getValues.
     */
    public static List<AppMode> getEnabledMenuValues() {
        List<AppMode> result = new ArrayList<AppMode>();
        for (AppMode m : values()) {
            if (m.isCurrentlyEnabled())
                result.add(m);
        }
        return result;
    }

    /**
     * True if any of the three blockers holds. A missing pack blocks every mode.
     */
    public boolean isTemporaralyDisabled() {
        return hasNoPack() || isWordOnlyPackWithGameRequiringImages() || requires2DifferentLanguages();
    }

    private boolean hasNoPack() {
        return D.getAppState().getCurrentPack() == null;
    }

    /**
     * Needs the app to have two languages, native locality on and the two localities to differ; if
     * native locality is off, both this and has2SameLanguages are false.
     */
    private static boolean has2DifferentLanguages() {
        return D.getAppDefinition().has2Languages() && D.getSettings().isLocalityNativeOn() && D.getSettings().areLocalitiesDifferent();
    }

    public boolean isAvailableInThisApp() {
        return showInMenu && isModeEnabledByAppDefinition() && hasApp2LanguagesWhenNecessary();
    }

    /**
     * The else below belongs to the inner if, so TRANSLATION_QUIZ depends only on the language
     * check and never on the pack or play-count checks.
     */
    public boolean isCurrentlyEnabled() {
        boolean result = false;
        if (isAvailableInThisApp())
            if (this == TRANSLATION_QUIZ) {
                result = has2DifferentLanguages();
            } else if (!isWordOnlyPackWithGameRequiringImages() && !isMultiQuizAndHasNOtPlayedManyPakcs()) {
                result = true;
            }
        return result;

    }

    private boolean hasApp2LanguagesWhenNecessary() {
        return this == TRANSLATION_QUIZ ? D.getAppDefinition().has2Languages() : true;
    }

    private boolean isMultiQuizAndHasNOtPlayedManyPakcs() {
        // MULTI_QUIZ stays off until at least three packs have been played.
        return this == MULTI_QUIZ && D.getAppState().getPlayedPacksCount() < 3;
    }

    /**
     * Only WORD_QUIZ requires images. The null check keeps this false, not throwing, when no pack
     * is selected.
     */
    public boolean isWordOnlyPackWithGameRequiringImages() {
        return isQuizRequiringImages() && D.getAppState().getCurrentPack() != null && D.getAppState().getCurrentPack().isWordOnly();
    }

    public boolean isQuizRequiringImages() {
        return this == WORD_QUIZ;
    }

    public boolean requires2DifferentLanguages() {
        return this == TRANSLATION_QUIZ && has2SameLanguages();
    }

    private boolean has2SameLanguages() {
        return D.getAppDefinition().has2Languages() && D.getSettings().isLocalityNativeOn() && !D.getSettings().areLocalitiesDifferent();
    }
    

    /**
     * Keeps gameSteps order and filters only on static availability, not on the current pack or
     * settings.
     */
    public static List<AppMode> getValues() {
        List<AppMode> result = new ArrayList<>();
        for (AppMode m : gameSteps) {
            if (m.isAvailableInThisApp())
                result.add(m);
        }
        return result;
    }

    /**
     * Finds the current mode in gameSteps, then passes the same iterator on so the search starts
     * just after it. Every constant is in the list, so the throw is reached only when the current
     * mode is not found, for example when it is null.
     */
    public static AppMode getNextGameStep() {
        AppMode step;
        for (Iterator<AppMode> i = gameSteps.iterator(); i.hasNext();) {
            step = i.next();
            if (step == D.getAppState().getMode()) {
                return findNext(i);
            }
        }
        throw new RuntimeException("getNextGameStep " + D.getAppState().getMode());
    }

    /**
     * Returns null when no later step is enabled; the search never wraps back to LEARN. For
     * example, from MEMORY only MULTI_QUIZ remains to be checked.
     */
    private static AppMode findNext(Iterator<AppMode> i) {
        AppMode mode;
        while(i.hasNext()){
            mode = i.next();
            if (mode.isCurrentlyEnabled()) {
                return mode;
            }
        }
        return null;
    }


    private boolean isModeEnabledByAppDefinition() {        
        // true is passed as the fallback argument for a property the definition does not set.
        return D.getAppDefinition().getConfigDefaultPropertyBoolean(getEnabledProperty(), true);
    }


    public int getScoreTitleProperty() {
        return scoreTitleProperty;
    }

    /**
     * Enum constants are shared for the whole process, so this change is seen by every later
     * reader.
     */
    public void setScoreTitleProperty(int scoreTitleProperty) {
        this.scoreTitleProperty = scoreTitleProperty;
    }

    public int getScoreIncomingStringProperty() {
        return scoreIncomingStringProperty;
    }

    public void setScoreIncomingStringProperty(int scoreIncomingStringProperty) {
        this.scoreIncomingStringProperty = scoreIncomingStringProperty;
    }

    public Class<? extends BaseActivity> getMyActivity() {
        return myTargetActivity;
    }

    public int getEnabledProperty() {
        return enabledProperty;
    }

    public void setEnabledProperty(int enabledProperty) {
        this.enabledProperty = enabledProperty;
    }


}
