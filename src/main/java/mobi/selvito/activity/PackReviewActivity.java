/*
 * Lets the user review a card pack in a four-column grid: tapping a card plays its first-language
 * sound and marks the card with a visited border. On resume the played set is cleared and the pack
 * refreshed: with no selected pack the user goes to the pack selector; otherwise the first five
 * cards are handed to the resource loader. startPack builds the grid only while the activity is in
 * front. Once each card has been tapped, the score screen opens after one second, and tapping the
 * title opens it at any time. Cell sizes come from the screen width and the height left below the
 * top banner.
 */
package mobi.selvito.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.aphabet.AutoResizeTextView;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.Card;
import mobi.selvito.resources.CardLoadingInstruction;
import mobi.selvito.ui.TextImageWidget;
import mobi.selvito.util.GridUtils;
import mobi.selvito.util.LayoutUtils;
import mobi.selvito.util.TextUtils;

public class PackReviewActivity extends CardsBaseActivity
{
    public static final String VIEWER = "packreviewer";

    /**
     * The one column count used for the grid layout, the cell width and the grid height.
     */
    private static final int COLUMNS = 4;

    private GridView _gallery;

    /**
     * Cards tapped during this visit; a set, so repeated taps on one card count once.
     */
    private Set<Card> playedCards = new HashSet<Card>();
    MyAdapter myAdapter = new MyAdapter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pack_review);
        TextView v = (TextView) findViewById(R.id.pack_review_app_title);
        v.setText(R.string.finish);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title acts as a finish button, opening the score screen before every card
                // has been tapped.
                showScore();
            }
        });
    }

    public void playCard(int no) {
        // Queued sounds are cancelled first, so a new tap does not wait behind an earlier card's
        // sounds.
        _player.cancelAnyQueueSounds();
        // If the pack is no longer loaded, a tap sends the user to the pack selector instead of
        // playing.
        if (!D.getAppState().isCurrentPackLoaded()) {
            getNavigator().goToPackSelector();
        } else {
            playCardSounds(getCurrentPackCardsModel().getCardAtPosition(no));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh set means that coming back to this screen, for example from the score screen,
        // restarts progress.
        playedCards = new HashSet<Card>();
        refreshPackAsync();
    }

    @Override
    public void startPack() {
        // Builds the grid only when isRunningAtFront is true, so a screen in the background gets
        // no grid setup.
        if (isRunningAtFront()) {
            super.startPack();
            setupGallery();
        }
    }

    private void setupGallery() {
        _gallery = (GridView) findViewById(R.id.review_grid);
        _gallery.setAdapter(new MyAdapter(this));
        _gallery.setNumColumns(COLUMNS);
        _gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playCard(position);
            }
        });
        // The grid is 10% taller than the computed height; for example, 800 becomes 880, and the
        // cast truncates any fraction.
        int height = (int) (getGridHeight() * 1.1);
        _gallery.getLayoutParams().height = height;
        // The grid is shown, and the loading image hidden, only after the adapter, columns and
        // height are set.
        LayoutUtils.show(getMe(), R.id.review_grid);
        LayoutUtils.hide(getMe(), R.id.pack_review_loading_img);
    }

    private int getGridHeight() {
        return GridUtils.getGridHeight(this, getNonUsableHeight(), getAppState().getCardsModelFromCurrentPack()
                .getCardCount(), COLUMNS);
    }

    /**
     * Sizes one cell: 30% of the cell height goes to the label and 70% to the badge. The width is
     * an equal share of the usable width minus one item border. Example: a usable width of 1002
     * gives 1002 / 4 = 250 by integer division, and subtracting a 10.5 border truncates to 239.
     * Returns that width.
     */
    private int setupDimensions(View container, TextView title, Card card) {
        int cellHeight = getCellHeight();
        int labelContainerHeigth = (int) (cellHeight * 0.3);
        int spaceForCells = LayoutUtils.getDeviceWidth(this) - GridUtils.getNonUsableWidthInsideGrid(this, COLUMNS);
        int imageWidth = (int) ((spaceForCells / COLUMNS) - getResources().getDimension(R.dimen.general_item_border));
        title.setHeight(labelContainerHeigth);
        int imageHeight = (int) (cellHeight * 0.7);
        TextImageWidget image = (TextImageWidget) container.findViewById(R.id.review_badge);
        // Word-only packs and between-letter cards show their label as text inside the badge
        // instead of a picture.
        if (card.getParent().isWordOnly() || card.isBetweenLetter()) {
            String labelInLanguage1 = card.getLabelInLanguage1Formatted();
            labelInLanguage1 = TextUtils.splitIfNecessaryCondUpcase(labelInLanguage1, 1);
            
            image.setTextAndShow(labelInLanguage1);
            image.getText().getLayoutParams().width = imageWidth;
            image.getText().getLayoutParams().height = imageHeight;
            double ratio = 0.5;
            // The text is fitted to half the image box, starting from the full image height: a
            // cell 300 high gives an image 210 high, so a 240 by 210 box is fitted as 120 by 105.
            TextUtils.resizeTextStartingFromdefinedSize(image.getText(),
                    (int) (imageWidth * ratio), (int) (imageHeight * ratio),
                    labelInLanguage1+"", imageHeight);
            // Extra spacing is 10% of the image height, with a line multiplier of 1.1.
            image.getText().setLineSpacing((float)(imageHeight*0.1), 1.1f);
        } else {
            // The picture is requested at the cell's exact size, then center-cropped inside a
            // padding of pack_review_grid_spacing on every side.
            image.setImageAndShow(card.getImage(imageWidth, imageHeight));
            image.getImage().getLayoutParams().width = imageWidth;
            image.getImage().getLayoutParams().height = imageHeight;
            int dpAsPixels = (int) getMe().getResources().getDimension(R.dimen.pack_review_grid_spacing);
            image.getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.getImage().setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        }
        // The badge container gets the same size in both branches.
        image.getLayoutParams().width = imageWidth;
        image.getLayoutParams().height = imageHeight;
        return imageWidth;
    }

    private int getCellHeight() {
        return GridUtils.getCellHeight(this, getNonUsableHeight(), getCurrentPackCardsModel().getCardCount(), COLUMNS);

    }

    private int getNonUsableHeight() {
        // Android reports 0 for getHeight until the view has been measured and laid out.
        View top = findViewById(R.id.pack_review_top_banner);
        return top.getHeight();
    }

    @Override
    protected AppMode getMyMode() {
        return AppMode.REVIEW;
    }

    @Override
    public void showScore() {
        Intent i = new Intent(this, ScoreActivity.class);
        i.putExtra(ScoreActivity.SOURCE, getGameName());
        // The score screen learns which game finished through the SOURCE extra.
        startActivityForResult(i, 0);
    }

    @Override
    protected String getGameName() {
        return VIEWER;
    }
    
    @Override
    protected void refreshPack() {
        // With no selected pack there is nothing to review, so the user is sent to choose one.
        if(!D.getAppState().isCurrentPackSelected())
        {
            getNavigator().goToPackSelector();
        }
        else
        {
            Log.d(Constants.TAG, "refreshPackIfNeeded");
            loadCurrentPack();
            Log.d(Constants.TAG, "refreshPackIfNeeded:DONE");
        }

    }

    public void loadCurrentPack() {
        // Both functions build instructions for cards 0 to 4 through getCardLoadingIns; the choice
        // depends on whether the current pack is word-only.
        if (D.getAppState().getCurrentPack().isWordOnly()) {
            D.getPackResourcesLoader().loadCurrentPack(
                    getFirsNCardsAudioOnly(5));
        } else {
            D.getPackResourcesLoader().loadCurrentPack(
                    getFirsNCards(5));
        }
    }

    public Function<Void, Collection<CardLoadingInstruction>> getFirsNCards(
            final int n) {
        // The list is built when the loader calls apply, not when this function object is created.
        return new Function<Void, Collection<CardLoadingInstruction>>() {
            @Override
            public Collection<CardLoadingInstruction> apply(Void input) {
                return getCardIds(n);
            }
        };
    }

    private Function<Void, Collection<CardLoadingInstruction>> getFirsNCardsAudioOnly(
            final int n) {
        return new Function<Void, Collection<CardLoadingInstruction>>() {
            @Override
            public Collection<CardLoadingInstruction> apply(Void input) {
                List<CardLoadingInstruction> instructions = new ArrayList<CardLoadingInstruction>();
                for (int i = 0; i < n; i++) {
                    CardLoadingInstruction cardLoadingInstruction = getCardLoadingIns(i);
                    instructions.add(cardLoadingInstruction);
                }
                return instructions;
            }
        };
    }

    public Collection<CardLoadingInstruction> getCardIds(final int n) {
        List<CardLoadingInstruction> instructions = new ArrayList<CardLoadingInstruction>();
        for (int i = 0; i < n; i++) {
            CardLoadingInstruction cardLoadingInstruction = getCardLoadingIns(i);
            instructions.add(cardLoadingInstruction);
        }
        return instructions;
    }

    private CardLoadingInstruction getCardLoadingIns(int i) {
        // Each instruction asks for the first language only, with neither the audio-only nor the
        // image-only restriction.
        CardLoadingInstruction cardLoadingInstruction = new CardLoadingInstruction(
                getCurrentPackCardsModel().getCardByIndex(i), false, false);
        cardLoadingInstruction.setAudioOnly(false);
        cardLoadingInstruction.setImageOnly(false);
        cardLoadingInstruction.setFirstLanguageOnly(true);
        return cardLoadingInstruction;
    }

    /**
     * Grid adapter that reads cards from the current pack by position; an item and its id are both
     * the position itself.
     */
    public class MyAdapter extends BaseAdapter
    {
        Activity activity;

        public MyAdapter(Activity activity)
        {
            this.activity = activity;
        }

        public int getCount()
        {
            return getCurrentPackCardsModel().getCardCount();
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled views are resized and re-bordered on every call, because a reused view may
            // have shown a different card.
            Card card = getAppState().getCardsModelFromCurrentPack().getCardAtPosition(position);
            View view = convertView;
            if (view == null)
            {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.pack_review_item, null);
            }
            TextView title = (TextView) view.findViewById(R.id.pack_review_label);
            View container = view;
            setupDimensions(container, title, card);
            // Tapped cards get the visited border; playCardSounds invalidates the grid after each
            // tap, so this check runs again.
            if (playedCards.contains(card))
                view.setBackground(getResources().getDrawable(R.drawable.visited_border));
            else
                view.setBackground(getResources().getDrawable(R.drawable.light_border));
            // && binds tighter than ||, so a label is set for number packs, or for packs that are
            // neither sound-picture matching nor word-only.
            if (card.getParent().isNumbersPack()
                    || !card.getParent().isSoundPicMatchingPack() && !card.getParent().isWordOnly())
                setLabel(card, title);
            return view;
        }

        private void setLabel(Card card, TextView title)
        {
            String labelInLanguage1 = card.getLabelInLanguage1Formatted();
            String text = TextUtils.splitIfNecessaryCondUpcase(labelInLanguage1, 1);
            title.setText(text);
            ((AutoResizeTextView)title).setMaxTextSize(getResources().getDimension(R.dimen.badge_title_size));

        }
    }

    @Override
    public int getDrawerImageId()
    {
        return R.id.packreview_context;
    }

    private void playCardSounds(final Card card)
    {
        // Taps play nothing until the pack's card model reports that it is ready.
        if (getCurrentPackCardsModel().isReady())
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // add returns true only the first time a card enters the set, so re-tapping
                    // the last card does not start the finish again.
                    boolean firstTap = playedCards.add(card);
                    if (card.isWordOnly())
                    {
                        audioFlagsHelper.playCardSoundWithFirstLanguage(card);
                    }
                    else
                    {
                        audioFlagsHelper.playCardSoundWithFirstLanguage(card);
                    }
                    _gallery.invalidateViews();
                    // Finishes when the number of distinct taps equals the card count; for
                    // example, 12 distinct cards tapped in a 12-card pack.
                    if (firstTap && shouldFinish())
                    {
                        finishInDelay();
                    }
                }
            });
        }
    }

    private boolean shouldFinish()
    {
        return playedCards.size() == getCurrentPackCardsModel().getCardCount();
    }

    private void finishInDelay()
    {
        // The Handler is created on the UI thread inside the runnable, so showScore also runs on
        // the main thread, 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                showScore();
            };
        }, 1000);

    }
}
