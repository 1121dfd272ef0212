/*
 * Shows the current game level as text on an anchor view and lets the user pick another level from
 * a dropdown opened by tapping it. The choices come from current.getValues(). A picked position is
 * turned into an uppercase label and matched back to a level by comparing labels without regard to
 * case. The chosen level is saved in the settings storage under the level's property name, written
 * to the anchor and passed to the caller's callback.
 */
package mobi.selvito.ui;

import android.widget.TextView;

import com.google.common.base.Function;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.domain.GameLevel;

public class LevelChangeWidget {


    private BaseActivity activity;
    private int anchorId;
    private GameLevel current;
    private Function<Void, Boolean> shouldPromptForChange;


    public LevelChangeWidget(int anchorId, final BaseActivity activity, final Function<GameLevel, Void> changeLevelCallback,
                             Function<Void, Boolean> shouldPromptForChange, final GameLevel current) {
        this.current = current;
        this.activity = activity;
        this.anchorId = anchorId;
        this.shouldPromptForChange = shouldPromptForChange;


        Function<Integer, Void> callback = new Function<Integer, Void>() {

            @Override
            public Void apply(Integer position) {

                // position indexes getValues, which is built in the same order as getItems. A
                // level labelled "Easy" arrives here as "EASY".
                changeLevel(getValues()[position], changeLevelCallback);
                return null;
            }

        };
        refresh(current);
        // The dropdown is not kept in a field. It stays reachable through the click listener it
        // sets on the anchor.
        new StringListPopupDropDown2(anchorId, activity,

                getItems(), callback);
    }


    private void refresh(final GameLevel current) {


        // The anchor view must be a TextView.
        TextView anchor = (TextView) activity.findViewById(anchorId);

        anchor.setText(current.getLabel(activity));
        anchor.setTextColor(activity.getResources().getColor(R.color.color_grey1));


    }

    private String[] getValues() {
        String[] array = new String[getItems().length];
        int i = 0;
        for (GameLevel a : getItems()) {
            array[i] = a.getLabel(activity).toUpperCase();
            i++;
        }
        return array;
    }

    private GameLevel[] getItems() {
        // Element-by-element copy of current.getValues() in the same order. These are the items
        // handed to the dropdown, so GameLevel must be usable as a LabelItem.
        GameLevel[] array = new GameLevel[current.getValues().length];
        int i = 0;
        for (GameLevel a : current.getValues()) {
            array[i] = a;
            i++;
        }
        return array;
    }

    private String[] getColors() {
        String[] array = new String[getItems().length - 1];
        int i = 0;
        for (GameLevel a : getItems()) {

            array[i] = a.getColor(activity);
            i++;

        }
        return array;
    }

    private void changeLevel(String label, Function<GameLevel, Void> changeLevelCallback) {
        for (GameLevel level : current.getValues()) {
            // Every level whose label matches without regard to case is applied, so "EASY" matches
            // "Easy". With no match, nothing happens.
            if (label.equalsIgnoreCase(level.getLabel(activity))) {
                maybeChangeLevel(changeLevelCallback, level);

            }
        }

    }

    private void maybeChangeLevel(final Function<GameLevel, Void> changeLevelCallback, final GameLevel level) {
        changeLevel(changeLevelCallback, level);
    }

    private void changeLevel(final Function<GameLevel, Void> changeLevelCallback, final GameLevel level) {
        // Stored as level.toString() under the property name of the constructor's level. current
        // is not reassigned; it only supplies the level list and the property name.
        D.getSettingsStorage().setStringProperty(current.getPropertyName(), level.toString());

        refresh(level);
        changeLevelCallback.apply(level);
    }
}
