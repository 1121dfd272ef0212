/*
 * Holds the preference keys with their defaults and wraps Android's default SharedPreferences for
 * the application of the current activity. Reads are synchronous calls on those preferences. Every
 * write goes through setPropertyInBackround, where an AsyncTask opens an editor and lets a
 * PropertyCallBack put one value. It then commits and runs an optional Function callback, all on
 * the background thread. Because of this split, a read made right after a setter may still return
 * the old value.
 */
package mobi.selvito.settings;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.common.base.Function;

import mobi.selvito.AppState;
import mobi.selvito.D;

public class SettingsStorage {

    /**
     * Some stored keys differ from their constant names; the native-locality flag, for instance,
     * lives under "locality2on". Changing a key string means values already saved under the old
     * key are no longer read.
     */
    public static String LOCALITY_NATIVE_ON = "locality2on";
    public static String LOCALITY_ROMANISED_ON = "LOCALITY_ROMANISED_ON";

    public static boolean LOCALITY_NATIVE_ON_DEFAULT = true;
    public static boolean LOCALITY_ROMANISED_ON_DEFAULT = true;

    public static String AUDIOON = "audioon";
    public static boolean AUDIOON_DEFAULT = true;

    /**
     * Key for the target locality id; LOCAL_NATIVE holds the native locality id.
     */
    public static String LOCAL_TARGET = "local1";
    public static String LOCAL_NATIVE = "LOCAL_APP";

    public static final String TIMERON = "TIMERON";
    public static final String CONFIGVERSION = "CONFIGVERSION";
    public static final String APPLOADED = "APPLOADED";
    public static String APPINITIALISED = "APPINITIALISED";


    public static final String prefs_play_game = "play_game";
    public static final String prefs_memory_high_score = "memory_high_score";
    public static final String prefs_quiz_high_score = "quiz_high_score";
    public static final String prefs_alpha_high_score = "alpha_high_score";

    public static final String QUIZ_HOW_MANY_CARDS="QUIZ_HOW_MANY_CARDS";
    public static final String ALPHAGAMELEVEL = "ALPHAGAMELEVEL";
    public static final String QUIZLEVEL = "QUIZLEVEL";
    public static final String MEMORYGAMELEVEL = "MEMORYGAMELEVEL";
    public static final String BINGOLEVEL = "BINGOLEVEL";
    public static final String LETTERS_HOW_MANY_CARDS = "LETTERS_HOW_MANY_CARDS";

    public static final String QuizMode = "QuizMode";

    public static final String IMAGEONLYMEMORYGAME = "IMAGEONLYMEMORYGAME";
    public static final boolean IMAGEONLYMEMORYGAME_DEFAULT = false;
    public static final String UPPEPRCASE = "UPPEPRCASE";
    public static final boolean UPPEPRCASE_DEFAULT = false;

    public static final String GAMEAUDIOON = "GAMEAUDIOON";
    public static final boolean GAMEAUDIOON_DEFAULT = true;

    public static final String QUIZ_MIX_IMAGES = "QUIZ_MIX_IMAGES";
    public static final boolean QUIZ_MIX_IMAGES_DEFAULT = true;
    public static final String QUIZ_MIX_WORDS = "QUIZ_MIX_WORDS";
    public static final boolean QUIZ_MIX_WORDS_DEFAULT = true;
    public static final String QUIZ_MIX_TRANSLATIONS = "QUIZ_MIX_TRANSLATIONS";
    public static final boolean QUIZ_MIX_TRANSLATIONS_DEFAULT = true;

    /**
     * Returns the product name followed by ":SettingsStorage".
     */
    public String getStoraName() {

        return D.getAppState().getProductName() + ":" + "SettingsStorage";


    }

    /**
     * Needs a current activity. Its Application is used, so every caller gets the same app-wide
     * default preference set.
     */
    public SharedPreferences getPreferences()	{
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getAppState().getCurrentActivity().getApplication());
        return settings;
    }

    private AppState getAppState() {
        return D.getAppState();
    }

    public String getStringProperty(String propertyName,String defaultValue) {
        SharedPreferences settings = getPreferences();
        return settings.getString(propertyName, defaultValue);
    }

    /**
     * Like the other setters, returns before the value is stored.
     */
    public void setBooleanProperty(final String property, final boolean isChecked) {
        setPropertyInBackround(new PropertyCallBack() {
            @Override
            public void setProperty(final Editor edit) {
                edit.putBoolean(property, isChecked);
            }
        });

    }

    /**
     * commit() writes synchronously inside doInBackground. The function callback is invoked with
     * null only after that commit, so it can rely on the new value. The callback runs off the main
     * thread, so it must not touch UI objects.
     */
    public void setPropertyInBackround(final PropertyCallBack callback,final  com.google.common.base.Function<Void, Void> functionCallBack) {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {}

            @Override
            protected String doInBackground(String... params) {
                Editor edit = getPreferences().edit();
                callback.setProperty(edit);
                edit.commit();
                if(functionCallBack!=null){
                    functionCallBack.apply(null);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String res) {

            }
        }.execute("");
    }
    /**
     * Write with no completion callback.
     */
    public void setPropertyInBackround(final PropertyCallBack callback) {
        setPropertyInBackround(callback,null);
    }

    /**
     * Supplies the single put to apply to the editor before the commit.
     */
    interface PropertyCallBack{
        void setProperty(Editor edit);
    }

    public void setStringProperty(final String property, final String value) {

        setPropertyInBackround(new PropertyCallBack() {
            @Override
            public void setProperty(final Editor edit) {
                edit.putString(property, value);
            }
        });

    }
    /**
     * Variant whose callback runs after the commit; Settings.setLocalityTarget uses it to reload
     * language packs.
     */
    public void setStringProperty(final String property, final String value,Function<Void, Void> callabck) {

        setPropertyInBackround(new PropertyCallBack() {
            @Override
            public void setProperty(final Editor edit) {
                edit.putString(property, value);
            }
        },callabck);
    }



    public boolean getBooleanProperty(String propertyName,boolean defaultv) {

        return getPreferences().getBoolean(propertyName, defaultv);


    }

    /**
     * SharedPreferences.getInt throws ClassCastException if the key holds a value that is not an
     * int.
     */
    public int getIntValue(String propertyName, int defaultValue) {
        SharedPreferences settings = getPreferences();
        return settings.getInt(propertyName, defaultValue);
    }

    public void setIntValue(final String property, final int value) {
        setPropertyInBackround(new PropertyCallBack() {
            @Override
            public void setProperty(final Editor edit) {
                edit.putInt(property, value);
            }
        });

    }


}
