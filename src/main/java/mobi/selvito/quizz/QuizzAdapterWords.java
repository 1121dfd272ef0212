/*
 * Fills the word-quiz grid with text cells, building new views each call. It follows the same
 * success and wrong-answer states as the picture grid, using the word forms of the highlight
 * cells. Outside those states it asks the model which positions are empty slots, so the model must
 * be a QuizGameModelWords.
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
import mobi.selvito.domain.GameCardModel;

public class QuizzAdapterWords extends QuizzAdapterBase {


    public QuizzAdapterWords(QuizBaseActivity activity,
                             QuizGameModelBase model) {
        super(activity, model);
    }

    public QuizzAdapterWords(){

    }


    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        int imageWidth = getGridImageWidth();
        int imageHeight= getGridImageHeight();

        View view = getWordQuizView(index, imageWidth, imageHeight);

        return view;
    }

    private View getWordQuizView(int position, int imageWidth, int imageHeight) {
        View view;
        if (getModel().isSuccess() ){
            if(position == getModel().getCurrentCard().getPosition()){
                view = getSuccessViewWord();

                return view;
            }
            view = new ImageView(getActivity());
            ((ImageView)view).setImageResource(R.drawable.white);
        }
        else if (getModel().isnotSuccess() ){
            if(position == getModel().wrongindex()){
                // The wrong index comes from the model again, so the wrong cell shows the card at
                // that index.
                view = getWrongViewWord(getModel().wrongindex());

                return view;
            }
            view = new ImageView(getActivity());
            ((ImageView)view).setImageResource(R.drawable.white);
        }
        else {
            // The cast throws ClassCastException if this adapter is given any other model type.
            QuizGameModelWords model = (QuizGameModelWords) getModel();
            // isEmpty is a boxed Boolean, so a null result would throw NullPointerException when
            // the if unboxes it.
            Boolean isEmpty = model.isEmptyPosition(position);
            if (isEmpty){
                view = new ImageView(getActivity());
                ((ImageView)view).setImageResource(R.drawable.white);
                // Empty slots return before setLayoutParams, so unlike the other white cells they
                // get no explicit cell size.
                return view;
            }
            else{
                view = new TextView(getActivity());

                GameCardModel gameCardByIndex = getModel().getCardByIndex(position);
                if (gameCardByIndex != null){
                    Card card = gameCardByIndex.getCard();
                    setText(view, card);
                }
            }
        }
        view.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageHeight));
        return view;
    }
}
