/*
 * Defines three quiz levels, each with a grid width, a height, a label string resource and a color
 * resource. The card count is width times height: 3 for EASY, 6 for STANDARD and 12 for HARD.
 * Settings store the chosen level under the property name, and isEnabled is true for every level
 * except the one currently selected.
 */
package mobi.selvito.quizz;

import android.app.Activity;
import android.content.Context;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.GameLevel;

public enum QuizLevel implements GameLevel {
    EASY(3, 1, R.string.Easy , Constants.COLOR_EASY),   STANDARD(3, 2, R.string.Normal, Constants.COLOR_NORMAL),
    HARD(4, 3, R.string.Hard ,Constants.COLOR_HARD);
    int w;
    int h;
    int resourceId;
    int color;

    QuizLevel(int w, int h, int resourceId, int color) {
        this.w = w;
        this.h = h;
        this.resourceId  =resourceId;
        this.color =color;
    }

    public int getColumns() {

        return w;
    }

    public int getRows() {
        return h;
    }

    @Override
    public String getLabel(Context activity) {
        // The label is the localized string in upper case.
        return activity.getResources().getString(this.resourceId).toUpperCase();
    }

    @Override
    public String getColor(Activity activity) {
        // color holds a string resource id, so the color comes back as that resource's text.
        return activity.getResources().getString(this.color);
    }

    public int getCardCount() {
        return  getRows() * getColumns();
    }

    @Override
    public GameLevel[] getValues() {
        return QuizLevel.values();
    }

    @Override
    public String getPropertyName() {
        return  "QUIZLEVEL";
    }

    @Override
    public boolean isEnabled() {
        return !D.getSettings().getQuizLevel().equals(this);
    }
    /**
     * Twice the width, ignoring the height: 6 for EASY and STANDARD, 8 for HARD.
     */
    public int getCardCountForWordQuiz() {
        return w * 2;
    }

    public boolean isHard() {
        return this == HARD;
    }

    public boolean isEasy() {
        return this == EASY;
    }
}
