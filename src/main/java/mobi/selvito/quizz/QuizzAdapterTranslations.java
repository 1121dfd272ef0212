/*
 * Fills the translation-quiz grid with text cells, building new views and ignoring convertView. It
 * checks only the success state. After a correct answer, the current card's position shows the
 * word success cell and every other cell is white. In every other state each cell is a TextView
 * holding the card's label, sized like the rest of the grid.
 */
package mobi.selvito.quizz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.selvito.R;
import mobi.selvito.activity.QuizBaseActivity;
import mobi.selvito.domain.Card;

public class QuizzAdapterTranslations extends QuizzAdapterBase {


    public QuizzAdapterTranslations(QuizBaseActivity activity,
                                    QuizGameModelBase model) {
        super(activity, model);
    }
    public QuizzAdapterTranslations(){

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int imageWidth = getGridImageWidth();
        int imageHeight= getGridImageHeight();
        View view = null;

        if (getModel().isSuccess()){
            // The success cell returns right away, keeping the size getSuccessViewWord gave it.
            if(position == getModel().getCurrentCard().getPosition()){
                view = getSuccessViewWord();
                return view;
            }
            view = new ImageView(getActivity());
            ((ImageView)view).setImageResource(R.drawable.white);
        }
        else {
            view = new TextView(getActivity());
            // If the model, the card entry or the card is null, the TextView stays blank but still
            // gets the standard cell size.
            if (getModel() != null && getModel().getCardByIndex(position) != null && getModel().getCardByIndex(position).getCard() != null){
                Card card = getModel().getCardByIndex(position).getCard();
                setText(view, card);
            }
        }


        view.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageHeight));



        return view;
    }


}
