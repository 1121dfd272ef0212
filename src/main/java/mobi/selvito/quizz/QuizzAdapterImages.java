/*
 * Fills the picture-quiz grid, building a new view on every call and never reusing convertView.
 * After a correct answer, only the current card's position shows the success cell and every other
 * cell is a white image. After a wrong answer, only the wrong index shows the wrong cell, again on
 * a white background. Otherwise each cell shows its card picture at the cell size.
 */
package mobi.selvito.quizz;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import mobi.selvito.R;
import mobi.selvito.activity.QuizBaseActivity;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.GameCardModel;

public class QuizzAdapterImages extends QuizzAdapterBase {


    public QuizzAdapterImages(QuizBaseActivity activity,
                              QuizGameModelBase model) {
        super(activity, model);
    }

    public QuizzAdapterImages(){


    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        int imageWidth = getGridImageWidth();
        int imageHeight= getGridImageHeight();

        View view = getPicQuizView(index, imageWidth, imageHeight);

        return view;
    }

    private View getPicQuizView(int index, int imageWidth, int imageHeight) {

        QuizGameModelBase model = getModel();
        ImageView imageView = null;

        // Success is tested before isnotSuccess, so the success layout wins if both report true.
        if (model.isSuccess() ){
            if(index == getModel().getCurrentCard().getPosition()){

                return getSuccessView();
            }
            else{
                imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.white);
            }
        }
        else if (model.isnotSuccess()){
            if(index ==model.wrongindex()){
                return getWrongView(model.wrongindex);
            }
            else{
                imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.white);
            }
        }
        else {
            imageView  = new ImageView(getActivity());
            GameCardModel gameCardByIndex = model.getCardByIndex(index);
            // With no card at this index, the ImageView stays empty but is still sized and padded
            // like its neighbours.
            if (gameCardByIndex != null){
                Card card = gameCardByIndex.getCard();
                BitmapDrawable image = card.getImage(imageWidth,imageHeight);
                imageView.setImageDrawable(image);
            }
        }



        // Cells returned early by getSuccessView or getWrongView keep the size set there, so only
        // white and picture cells reach this line.
        imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth,imageHeight));

        // we add the padding only if the layout is 1 row by N columns
        if (getLevel().getRows() == 1){
            // The padding is 3 percent of the cell height on each side; for example, a height of
            // 300 gives 9 pixels.
            int pading = (int)(getGridImageHeight()*0.03);
            imageView.setPadding(pading, pading , pading, pading);
        }




        return imageView;
    }

}
