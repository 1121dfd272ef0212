/*
 * Reads and writes the app's user preferences through the SettingsStorage obtained from D, turning
 * stored strings, booleans and ints into typed values such as localities, game levels and card
 * counts. Getters read synchronously and return a default when a key is absent. Setters hand the
 * write to SettingsStorage, which commits it on a background thread, so a value just set may not
 * show up in a read made right away. Locality getters first ask the app state to load its native
 * or target locality list, then match the stored language against that list. Several answers are
 * also gated by the app definition, which can override or disable a stored setting.
 */
package mobi.selvito.settings;

import android.util.Log;

import com.google.common.base.Function;

import java.util.Locale;

import mobi.selvito.D;
import mobi.selvito.MyApplication;
import mobi.selvito.R;
import mobi.selvito.aphabet.AlphaGameLevel;
import mobi.selvito.bingo.BingoGameLevel;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.GameLevel;
import mobi.selvito.domain.Locality;
import mobi.selvito.domain.QuizMode;
import mobi.selvito.memory.MemoryGameLevel;
import mobi.selvito.quizz.QuizLevel;

public class Settings {




    /**
     * Returns true when either locality is missing, so an unknown pair counts as different.
     * Otherwise only the spoken languages are compared, so two localities with different ids but
     * the same spoken language count as equal.
     */
    public boolean areLocalitiesDifferent() {
        Locality node = getNativeLocality();
        Locality target = getTargetLocality();
        if (target == null || node == null) {
            return true;
        }
        return !node.getSpokenLanguage().equals(target.getSpokenLanguage());
    }


    public void setLocalityTarget(Locality loc) {


        if(D.getAppDefinition().isSepareteLanguagePackagesFiles()){


        }
        // The target id is committed in the background, and the callback runs only after that
        // commit. When the app uses separate pack files, the callback reloads all language packs,
        // so the reload sees the new target. The callback runs on the background thread, not the
        // UI thread.
        getSettingsStorage().setStringProperty(SettingsStorage.LOCAL_TARGET, loc.getId(), new Function<Void, Void>() {
            @Override
            public Void apply(Void input) {
                if(D.getAppDefinition().isSepareteLanguagePackagesFiles()) {
                    D.getAppState().reloadAllPacks();
                }
                return null;
            }
        });




    }

    public boolean hasAppBeenInitialisedOnThisDevice() {
        return getSettingsStorage().getBooleanProperty(SettingsStorage.APPINITIALISED,
                false);
    }

    public void setAppBeenInitialisedOnThisDevice() {
        setBooleanProperty(SettingsStorage.APPINITIALISED, true);
    }


    public Locale getDeviceLocale() {
        Locale locale = Locale.getDefault();
        return locale;
    }

    public Locality getNativeLocality() {
        // The native list is loaded before the lookup so the match runs against a populated array.
        D.getAppState().loadNativeLocalities();
        return getLocalityRevertToSystemDefault(SettingsStorage.LOCAL_NATIVE,
                D.getAppState().getNativeLocalities());
    }

    /**
     * A stored language code is turned into a Locale and matched against the given list. With no
     * stored code (null), the device's default locale is matched instead. The matching, and any
     * fallback when nothing matches, are left to Locality.
     */
    private Locality getLocalityRevertToSystemDefault(String key, Locality[] localities) {
        String lang = getSettingsStorage().getStringProperty(key, "");
        if (lang == null) {
            return Locality.getLocalityByLangugeRevertToDefault(getDeviceLocale(), localities);
        }

        Locale locLange=new Locale(lang);
         return Locality.getLocalityByLangugeRevertToDefault(locLange, localities);
    }

    /**
     * Unlike the native lookup, a missing key falls back to the list's own default rather than the
     * device locale, and the stored value is passed as a raw string instead of a Locale.
     */
    public Locality getLocalityRevertToLocalitiesDefault(String key, Locality[] localities) {
        String lang = getSettingsStorage().getStringProperty(key, null);
        if (lang == null) {
            return Locality.getLocalityByLangugeRevertToListDefault(localities);
        }
        return Locality.getLocalityByLangugeRevertToListDefault(lang, localities);
    }

    public Locality getTargetLocality() {
        D.getAppState().loadTargetLocalities();
        return getLocalityRevertToLocalitiesDefault(SettingsStorage.LOCAL_TARGET, D.getAppState().getTargetLocalities());
}


    /**
     * Stored under the literal key "CONFIGVERSION", which equals SettingsStorage.CONFIGVERSION. A
     * null from the getter means no config version has been recorded.
     */
    public void setConfigHasBeenAppliedWithVersion(String version) {
        getSettingsStorage().setStringProperty("CONFIGVERSION",version);
    }
    public String getConfigHasBeenAppliedWithVersion() {
        return getSettingsStorage().getStringProperty("CONFIGVERSION",null);
    }

    /**
     * Read, increment, write: the count reads as 1 when nothing is stored, so the first call
     * writes 2. The write is asynchronous, so two calls in quick succession can both read the same
     * value and store the same result.
     */
    public void increaseAppLoadedTimes() {
        int loadedTimes =getAppLoadedTimes();
        loadedTimes++;
        getSettingsStorage().setIntValue("APPLOADED",loadedTimes);
    }


    public int getAppLoadedTimes() {
        return getSettingsStorage().
                getIntValue(SettingsStorage.APPLOADED, 1);
    }

    /**
     * The id is saved in the background while the app locale is switched at once, so the UI
     * language changes before the setting is committed.
     */
    public void setLocalityNative(Locality loc) {
        getSettingsStorage().setStringProperty(SettingsStorage.LOCAL_NATIVE, loc.getId());
        changeAppLocale(loc);
    }

private void changeAppLocale(final Locality expectedLang) {
    // Requires a current activity whose Application is a MyApplication. The locality's label
    // language, not its spoken language, is what sets the locale.
    MyApplication myApp = (MyApplication) (D.getAppState().getCurrentActivity().getApplication());
    myApp.setlocale(expectedLang.getStringLabelsLanguage());
}

    public boolean isAudio() {
        return getSettingsStorage().getBooleanProperty(SettingsStorage.AUDIOON,SettingsStorage.AUDIOON_DEFAULT);
    }





    public boolean isGameAudio() {
        return getSettingsStorage().getBooleanProperty(SettingsStorage.GAMEAUDIOON, true);
    }
    public boolean isLocalityNativeOn() {
        // Apps without two languages always report the native locality as off, whatever is stored.
        if(!D.getAppDefinition().has2Languages()){
            return false;
        }

        return getSettingsStorage().getBooleanProperty(SettingsStorage.LOCALITY_NATIVE_ON,
                SettingsStorage.LOCALITY_NATIVE_ON_DEFAULT);
    }

    public boolean isLocalityRomanisedOn() {
        return getSettingsStorage().getBooleanProperty(SettingsStorage.LOCALITY_ROMANISED_ON,
                SettingsStorage.LOCALITY_ROMANISED_ON_DEFAULT);
    }


    public boolean isTimerOn() {
        return getSettingsStorage().getBooleanProperty(SettingsStorage.TIMERON, true);
    }
    public boolean isPlayModeOn() {
        return getSettingsStorage().getBooleanProperty(SettingsStorage.prefs_play_game, false);
    }

    public int getMemoryHighScore() {
        return getSettingsStorage().getIntValue(SettingsStorage.prefs_memory_high_score, 0);
    }

    public void setMemoryHighScore(final int score) {
        getSettingsStorage().setIntValue(SettingsStorage.prefs_memory_high_score, score);
    }

    public int getQuizHighScore() {
        return getSettingsStorage().getIntValue(SettingsStorage.prefs_quiz_high_score, 0);
    }

    public void setQuizHighScore(final int score) {
        getSettingsStorage().setIntValue(SettingsStorage.prefs_quiz_high_score, score);
    }

    public int getAlphaHighScore() {
        return getSettingsStorage().getIntValue(SettingsStorage.prefs_alpha_high_score, 0);
    }

    public void setAlphaHighScore(final int score) {
        getSettingsStorage().setIntValue(SettingsStorage.prefs_alpha_high_score, score);
    }

   private SettingsStorage getSettingsStorage() {
        return D.getSettingsStorage();
    }

    public void setBooleanProperty(String propertyName, boolean isChecked) {
        getSettingsStorage().setBooleanProperty(propertyName, isChecked);
    }
    public void setStringProperty(String propertyName,String string) {
        getSettingsStorage().setStringProperty(propertyName, string);
    }

    /**
     * In play mode the count follows the quiz level: easy gives 5, hard gives 15, anything else
     * gives 10. Otherwise the stored raw value is used: "all" means 1000, and any other text is
     * parsed as an integer. For example, "20" gives 20, and a non-numeric value throws
     * NumberFormatException.
     */
    public int getQuizCardCount() {
        int card_number = 10;
        if (D.getSettings().isPlayModeOn()) {
            if (getQuizLevel().isEasy()) {
                Log.e("isEasy--","inside easy");
                card_number = 5;
            } else if (getQuizLevel().isHard()) {
                Log.e("isHard--","inside hard");
                card_number = 15;
            } else {
                Log.e("normal--","inside normal");
                card_number = 10;

            }
        } else {
            String quizCardCountRaw = getQuizCardCountRaw();
            if ("all".equalsIgnoreCase(quizCardCountRaw)) {
                card_number = 1000;
            } else {
                card_number = new Integer(quizCardCountRaw);
            }
        }
        return card_number;
    }


    public String getQuizCardCountRaw() {
        return getSettingsStorage().getStringProperty(SettingsStorage.QUIZ_HOW_MANY_CARDS, "10");
    }
    /**
     * valueOf throws IllegalArgumentException if the stored name is not a QuizLevel constant. With
     * nothing stored, the default is STANDARD.
     */
    public QuizLevel getQuizLevel(){
        return QuizLevel.valueOf(getSettingsStorage().getStringProperty(SettingsStorage.QUIZLEVEL, QuizLevel.STANDARD.toString()));
    }

    public boolean getBooleanProperty(String propertyName, boolean b) {
        return getSettingsStorage().getBooleanProperty(propertyName, b);
    }



    /**
     * Same scheme as getQuizCardCount, but levels are compared by name and the fall-through value
     * is 15: EASY gives 5, NORMAL gives 10 and any other level gives 15.
     */
    public int getLettersCardCount() {
        int card_number = 10;
        if (D.getSettings().isPlayModeOn()) {
            if (getAlphaGameLevel().toString().equals(AlphaGameLevel.EASY.toString())) {
                Log.e("isEasy--","inside easy");
                card_number = 5;
            } else if (getAlphaGameLevel().toString().equals(AlphaGameLevel.NORMAL.toString())) {
                card_number = 10;
                Log.e("normal--","inside normal");
            } else {
                Log.e("isHard--","inside hard");
                card_number = 15;
            }
        } else {
            String quizCardCountRaw = getLettersCardCountRaw();
            if ("all".equalsIgnoreCase(quizCardCountRaw)) {
                card_number = 1000;
            } else {
                card_number = new Integer(quizCardCountRaw);
            }
        }
        return card_number;
    }
    public String getLettersCardCountRaw() {
        return getSettingsStorage().getStringProperty(SettingsStorage.LETTERS_HOW_MANY_CARDS, "10");
    }

    /**
     * Chooses the level by mode name, case-insensitively, checking "memory", then "alphabet", then
     * any name containing "quiz". The quiz-mode branches below therefore only apply to names
     * without "quiz". The cast to O is unchecked, so a caller expecting the wrong level type fails
     * with ClassCastException where the result is used. An unmatched name throws RuntimeException.
     */
    @SuppressWarnings("unchecked")
    public<O extends GameLevel> O getLevel(String mode){
        O level;
        if (mode.equalsIgnoreCase("memory")) {
         level =  (O)getMemoryGameLevel();
        }
        else if (mode.equalsIgnoreCase("alphabet")) {
            level =  (O)getAlphaGameLevel();
        }
        else if ( mode.toLowerCase().contains("quiz")){
            level =  (O)getQuizLevel();
        }
        else if (mode.equalsIgnoreCase(QuizMode.IMAGE_QUIZ.toString())) {
            level =  (O)getQuizLevel();
        }

        else if (mode.equalsIgnoreCase(QuizMode.TRANSLATION_QUIZ.toString())) {
            level =  (O)getQuizLevel();
        }
        else if (mode.equalsIgnoreCase(QuizMode.WORD_QUIZ.toString())) {
            level =  (O)getQuizLevel();
        }
        else if (mode.equalsIgnoreCase(AppMode.MIXED_QUIZ.toString())) {
            level =  (O)getQuizLevel();
        }
        else if (mode.equalsIgnoreCase(AppMode.MULTI_QUIZ.toString())) {
            level =  (O)getQuizLevel();
        }
        else{
            throw new RuntimeException("unknonwn gameName  "+mode);
        }
        return level;
    }

    /**
     * Defaults are EASY for memory, STANDARD for bingo and NORMAL for alphabet. Each getter throws
     * IllegalArgumentException if the stored name is not a constant of its enum.
     */
    public MemoryGameLevel getMemoryGameLevel() {
        return MemoryGameLevel.valueOf(getStringProperty(SettingsStorage.MEMORYGAMELEVEL, MemoryGameLevel.EASY.toString()));
    }
    public BingoGameLevel getBingoLevel() {
        return BingoGameLevel.valueOf(getStringProperty(SettingsStorage.BINGOLEVEL, BingoGameLevel.STANDARD.toString()));
    }
    

    public AlphaGameLevel getAlphaGameLevel() {
        return AlphaGameLevel.valueOf(getStringProperty(SettingsStorage.ALPHAGAMELEVEL, AlphaGameLevel.NORMAL.toString()));
    }

    

    public String getStringProperty(String propertyName,String defaultValue) {
        return getSettingsStorage().getStringProperty(propertyName,defaultValue);
    }

    public void setQuizMode(mobi.selvito.quizz.QuizMode quizMode) {
        setStringProperty(SettingsStorage.QuizMode, quizMode.toString());

    }
    /**
     * The default comes from the app's config resource, which itself falls back to
     * IMAGEONLYMEMORYGAME_DEFAULT.
     */
    public boolean isImageOnlyMemoryGame() {
        return getBooleanProperty(SettingsStorage.IMAGEONLYMEMORYGAME,
                D.getAppDefinition().getConfigDefaultPropertyBoolean(
                        R.string.config_default_memory_imageonly,
                        SettingsStorage.IMAGEONLYMEMORYGAME_DEFAULT));
    }

    /**
     * Re-saves the currently resolved native locality through the settings instance held by D,
     * which also reapplies the app locale.
     */
    public void refreshLocality() {
        D.getSettings().setLocalityNative(getNativeLocality());


    }


    public boolean isUpperCase() {
        // An app definition that only has upper-case labels forces true regardless of the stored
        // choice.
        if(D.getAppDefinition().hasOnlyUpperCaseLabels()) {
            return true;
        }
        return getBooleanProperty(SettingsStorage.UPPEPRCASE, SettingsStorage.UPPEPRCASE_DEFAULT);
    }

    /**
     * These feature switches come from the app definition's config, not from user preferences, and
     * default to enabled.
     */
    public boolean isMemoryGameEnabled() {
        return D.getAppDefinition().getConfigDefaultPropertyBoolean(AppMode.MEMORY.getEnabledProperty(),true);
    }
    public boolean isShuffledAbcEnabled() {
        return D.getAppDefinition().getConfigDefaultPropertyBoolean(AppMode.ALPHA.getEnabledProperty(),true);
    }

}
