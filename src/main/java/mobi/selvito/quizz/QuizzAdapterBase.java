/*
 * Supplies a grid widget with one cell per card in the quiz model, leaving each subclass to decide
 * what a cell shows through getView. The shared helpers inflate the success_cell layout to build a
 * highlight cell: the word variants fill it with the card's label, and the image variants fill it
 * with the card picture. The wrong-answer variants also swap the star for the xmark drawable. All
 * cells get the same size: the width is the activity's grid image dimension, and the height is the
 * grid content height for one-row levels and the same dimension otherwise. Activity and model must
 * be set, by the two-argument constructor or the setters, before the grid asks for a count or a
 * view.
 */
package mobi.selvito.quizz;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.selvito.R;
import mobi.selvito.activity.QuizBaseActivity;
import mobi.selvito.domain.Card;
import mobi.selvito.util.TextUtils;

public abstract class QuizzAdapterBase extends BaseAdapter {

    protected QuizBaseActivity activity;
    private QuizGameModelBase model;



    public QuizzAdapterBase(QuizBaseActivity activity,
                            QuizGameModelBase model) {
        setActivity(activity);
        setModel(model);
    }

    public QuizzAdapterBase() {

    }

    /**
     * One cell per card in the model; a null model throws here.
     */
    public int getCount() {
        return getModel().getCardsLength();
    }

    /**
     * The item is just the boxed position, because subclasses look cards up by index in the model,
     * not through getItem.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the current card's highlight cell as text: it puts the label into success_text and
     * gives the cell the standard cell size, so it lines up with the cells around it.
     */
    public View getSuccessViewWord() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        int gridheight = displaymetrics.heightPixels;
        int gridwidth = displaymetrics.widthPixels;
        Card card = getModel().getCurrentCard().getCard();

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View convertView = mInflater.inflate(R.layout.success_cell,null);
        TextView success = (TextView) convertView.findViewById(R.id.success_text);

        setText(success,card);
        convertView.setLayoutParams(new AbsListView.LayoutParams(getGridImageWidth(), getGridImageHeight()));
        return convertView;
    }

    /**
     * Same as getSuccessViewWord, but for the card at pos, with the star image replaced by the
     * xmark drawable.
     */
    public View getWrongViewWord(int pos) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        int gridheight = displaymetrics.heightPixels;
        int gridwidth = displaymetrics.widthPixels;

        Card card = getModel().getCardByIndex(pos).getCard();

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View convertView = mInflater.inflate(R.layout.success_cell,null);
        TextView success = (TextView) convertView.findViewById(R.id.success_text);

        setText(success,card);
        ImageView star = (ImageView)convertView.findViewById(R.id.star);
        star.setImageResource(R.drawable.xmark);

        convertView.setLayoutParams(new AbsListView.LayoutParams(getGridImageWidth(), getGridImageHeight()));
        return convertView;
    }

    /**
     * Image form of the highlight cell: the current card's picture goes into success_pic, and the
     * star is left as the layout defines it.
     */
    public View getSuccessView() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        int gridheight = displaymetrics.heightPixels;
        int gridwidth = displaymetrics.widthPixels;
        Card card = getModel().getCurrentCard().getCard();

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View gridView = mInflater.inflate(R.layout.success_cell,null);
        ImageView imageView = (ImageView) gridView.findViewById(R.id.success_pic);

        imageView.setImageDrawable(card.getImage(gridwidth,gridheight));

        gridView.setLayoutParams(new AbsListView.LayoutParams(getGridImageWidth(), getGridImageHeight()));
        return gridView;
    }

    /**
     * Image form of the wrong cell: the picture of the card at pos, with the star replaced by the
     * xmark drawable.
     */
    public View getWrongView(int pos){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        int gridheight = displaymetrics.heightPixels;
        int gridwidth = displaymetrics.widthPixels;

        Card card = getModel().getCardByIndex(pos).getCard();

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View gridView = mInflater.inflate(R.layout.success_cell,null);
        ImageView imageView = (ImageView) gridView.findViewById(R.id.success_pic);
        ImageView star = (ImageView)gridView.findViewById(R.id.star);

        star.setImageResource(R.drawable.xmark);
        imageView.setImageDrawable(card.getImage(gridwidth,gridheight));

        gridView.setLayoutParams(new AbsListView.LayoutParams(getGridImageWidth(), getGridImageHeight()));
        return gridView;


    }


    /**
     * Fills a cell with the card's formatted first-language label, the standard font from the
     * assets, centred text, and a text size fitted to a square box of the grid width. The view
     * must be a TextView, or the cast throws ClassCastException.
     */
    public void setText(View view, Card card){

        String word = card.getLabelInLanguage1Formatted();

        ((TextView)view).setText(word);
        TextUtils.setStandardFont(((TextView)view), getActivity().getAssets());

        int size = getGridImageWidth();
        // Fitting starts at half the cell width; for example, a width of 200 starts at 100 before
        // resizeTextStartingFromdefinedSize adjusts it to the 200 by 200 box.
        int startSize = (int) (size*0.50);

        TextUtils.resizeTextStartingFromdefinedSize((TextView)view,size, size, word, startSize);
        ((TextView)view).setGravity(android.view.Gravity.CENTER);

    }
    public abstract View getView(int position, View convertView,
                                 ViewGroup parent);

    public QuizGameModelBase getModel() {
        return model;
    }
    /**
     * With one row, a cell takes the grid's whole content height; with two or more rows, cells are
     * square, using the same dimension as the width.
     */
    public int getGridImageHeight() {
        QuizLevel level = getLevel();
        return level.getRows()==1 ?
                getActivity().getGridContentHeight() : getActivity().getGridImageDimen();
    }

    /**
     * The model's level must be a QuizLevel, or the cast throws.
     */
    public QuizLevel getLevel() {
        return (QuizLevel) getModel().getLevel();
    }

    public int getGridImageWidth() {
        return getActivity().getGridImageDimen();
    }
    public QuizBaseActivity getActivity() {
        return activity;
    }
    public void setActivity(QuizBaseActivity activity) {
        this.activity = activity;
    }


    public void setModel(QuizGameModelBase model) {
        this.model = model;
    }
}
