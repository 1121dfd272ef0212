/*
 * Shows the cards of the current pack, or of every active pack in all-packs mode, as swipeable
 * pages in a ViewPager, and plays each card's sounds when its page is selected. On each resume the
 * pack is refreshed: the user is sent to the pack selector if no pack is selected, otherwise the
 * loader is asked to preload the first five cards. When the activity is in front, startPack resets
 * the card model, attaches MyAdapter and the page listener, and plays the current card. MyAdapter
 * builds each page from a layout chosen by pack type, loads its image and audio in a task, then
 * sizes and fills the view in onPostExecute. The lazily fetched model is shared by the adapter and
 * the listener, and lastPlayedCardSoundId lets a page that finishes loading late play its sounds
 * if it is the selected one.
 */
package mobi.selvito.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.db.Activity;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.MultiPackPackViewerCardsModel;
import mobi.selvito.domain.Pack;
import mobi.selvito.domain.ScreenSize;
import mobi.selvito.resources.CardLoadingInstruction;
import mobi.selvito.ui.MyViewPager;
import mobi.selvito.ui.TextImageWidget;
import mobi.selvito.util.AsyncTask;
import mobi.selvito.util.HelperUtil;
import mobi.selvito.util.LayoutUtils;
import mobi.selvito.util.TextUtils;

public class PackViewerActivity extends CardsBaseActivity {

	// ******* DEFINITIONS ********//
	public static final String VIEWER = "viewer";

	// ******* CONTROLS ********//

	AudioFlagsHelper flagsDelegate;
	/**
	 * Created at field init; getCount reads the model through getModel only when the pager asks,
	 * so building the adapter here does not touch the model.
	 */
	MyAdapter myAdapter = new MyAdapter(this);
	// index of the page whose card sounds were last played
	int lastPlayedCardSoundId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pack_viewer);
		this.audioFlagsHelper.setupBottomFlags(R.id.viewer_flag1, R.id.viewer_flag2, R.id.viewer_label, R.id.viewer_flag_row, refreshCallback(), R.id.viewer_label_romanised);
		this.setupFirstLanguageReplayImage(R.id.viewer_replay);				
		this.setUpDimensions();
		this.initDrawer();
		HelperUtil.setupTextHelper(this.getMe(), R.id.viewer_label);
        Log.e("pack id", this.getAppState().getCurrentPack().getId());
        Log.e("pack apptitle", this.getAppState().getCurrentPack().getAppTitleTranslation());
        Log.e("pack label", this.getAppState().getCurrentPack().getLabelInCurrentLanguage());
	}

	// ******* EVENT LISTENERS ********//

	public void playCard() {
		// Checks "loaded", while refreshPack checks only "selected", so a selected pack that is
		// not yet loaded still redirects here.
		if (!D.getAppState().isCurrentPackLoaded()){
			this.getNavigator().goToPackSelector();
		}else{
			// Resets without reshuffling so the card order already preloaded by loadCurrentPack
			// still matches the pages.
			this.getCurrentPackCardsModel().resetNoReshuffle();
			this.setupGallery();		
			playCardSounds(this.getCurrentPackCardsModel().getCurrentCard());		
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the score screen or the pack selector reloads
		// the current pack.
		this.refreshPackAsync();	
	}

	@Override
	public void startPack() {
		// Does nothing unless this activity is in front, so a pack start while another screen is
		// showing neither rebuilds the gallery nor plays sounds.
		if(this.isRunningAtFront()){
			super.startPack();
			this.refreshFlagImages();
			playCardBase();
		}	
	}
	
	public void playCardBase(){
        //probably not needed, but just in case.
        _player.cancelAnyQueueSounds();
		playCard();		
	}
	
	/*********** START: Helpers *************/
	
	private void setupGallery(){		
		this.getMainImage().setAdapter(myAdapter);
		// we don't need a really big cache as images are loaded
		// asynchronously
		this.getMainImage().setOffscreenPageLimit(0);
		this.getMainImage().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {				
		        //probably not needed, but just in case.
                _player.cancelAnyQueueSounds();
                
                //update pointers
				getModel().setCurrentIndex(position);
				setUpDimensions();
				playCardSounds(getModel().getCurrentCard());
				// Recorded after playing so a page whose task is still running can compare its
				// position in onPostExecute and play only if it is this page.
				lastPlayedCardSoundId=position;
				getMainImage().refreshDrawableState();
				
                //add to progress
                getProgressManager().addCardEvent(getModel().getCurrentCard(), Activity.ActivityType.VISIT_CARD);		
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Fires as soon as a drag starts on the last card, whichever way the user swipes.
				if(state == ViewPager.SCROLL_STATE_DRAGGING && getModel().isLastCard()){
					packFinished();
				}
			}

		});
		
		this.setUpDimensions();
		// An index of -1 means no current card; 0 matches the starting value of
		// lastPlayedCardSoundId.
		if(this.getCurrentPackCardsModel().getCurrentIndex() == -1){
			this.getCurrentPackCardsModel().setCurrentIndex(0);
		}
	}
	
	private MyViewPager getMainImage(){
		// The layout must declare mainImage as a MyViewPager or this cast fails.
		return(MyViewPager)findViewById(R.id.mainImage);
	}	
	
	private void setUpDimensions(){
		// The pager fills the device width and the height left over after the top banner and flag
		// row; this is repeated on page changes and after each page load.
		this.setTopBannerHeight(R.id.viewer_topbanner);
		this.setBottomBannerHeight(R.id.viewer_flag_row);
		LayoutUtils.setWidthTodevicewidth(this, R.id.mainImage);
		LayoutUtils.setHeightToRemaining(this, R.id.mainImage, new int[]{R.id.viewer_flag_row, R.id.viewer_topbanner});
	}
	
	private boolean shouldShowOverLayAlphabet(){		
		return (D.getAppState().getCurrentPack().isAlphabetPack()); 
	}
	
	private String getAlhabetCharacter(){
		String separatorInLanguage = D.getSettings().getTargetLocality().getAlphabetSeparator();
		String separator = " " + separatorInLanguage + " ";
		String result = "";            
		String labelToSplit = result;
		result = labelToSplit.contains(separator) ? separator.substring(0, labelToSplit.indexOf(separator)) : "";
		return result;
	}
	
	/*********** END: Helpers *************/

	@Override
	protected AppMode getMyMode() {
		return AppMode.LEARN;
	}

	@Override
	public void showScore() {
		Intent intent = new Intent(this, ScoreActivity.class);
		// Tells ScoreActivity which game sent it, using VIEWER from getGameName; request code 0.
		intent.putExtra(ScoreActivity.SOURCE, getGameName());
		startActivityForResult(intent, 0);    
	}	
	
	@Override
	protected String getGameName(){
		return VIEWER;		
	}

	@Override
	protected void refreshPack() {		
		if(!D.getAppState().isCurrentPackSelected()){
			this.getNavigator().goToPackSelector();
		}else{
			Log.d(Constants.TAG, "refreshPackIfNeeded");
			this.loadCurrentPack();
			Log.d(Constants.TAG, "refreshPackIfNeeded:DONE");
		}
		
	}
	
	public void loadCurrentPack(){
		// Word-only packs preload just the audio of the first five cards; other packs preload the
		// first five with default instructions.
		if(D.getAppState().getCurrentPack().isWordOnly()){
			D.getPackResourcesLoader().loadCurrentPack(this.getFirsNCardsAudioOnly(5));
		}else{
			D.getPackResourcesLoader().loadCurrentPack(this.getFirsNCards(5));
		}
		
	}
	
	/**
	 * The Guava Function defers building the list until the loader applies it, so cards are looked
	 * up at that moment rather than when loadCurrentPack runs; the Void argument is ignored.
	 */
	public Function<Void, Collection<CardLoadingInstruction>> getFirsNCards(final int n){
		return new Function<Void, Collection<CardLoadingInstruction>>(){
			@Override
			public Collection<CardLoadingInstruction> apply(Void arg0) {
				return getCardIds(n);
			}
		};
	}
	
	private Function<Void, Collection<CardLoadingInstruction>> getFirsNCardsAudioOnly(
			final int n) {
		return new Function<Void, Collection<CardLoadingInstruction>>() {
			@Override
			public Collection<CardLoadingInstruction> apply(Void arg0) {
				List<CardLoadingInstruction>cards = new ArrayList<CardLoadingInstruction>();
				for (int i=0;i<n;i++){
					CardLoadingInstruction cardLoadingInstruction = new CardLoadingInstruction(
							getCurrentPackCardsModel().getCardByIndex(i),false,false);
					// Audio-only and not image-only, since word-only pages never show an image.
					cardLoadingInstruction.setAudioOnly(true);
					cardLoadingInstruction.setImageOnly(false);
					cards.add(cardLoadingInstruction);
				}
				return cards;
			}
		};
	}
	
	/**
	 * Builds one instruction per index from 0 to i-1; with i = 5 these are cards 0 to 4.
	 */
	public Collection<CardLoadingInstruction> getCardIds(int i) {
		List<CardLoadingInstruction>cards = new ArrayList<CardLoadingInstruction>();
		for (int x=0;x<i;x++){
			cards.add(new CardLoadingInstruction(this.getCurrentPackCardsModel().getCardByIndex(x),false,false));
		}
		return cards;
	}
	
	@Override
	public int getDrawerImageId() {
		return R.id.viewer_context;
	}

	private void playCardSounds(final Card card) {
		// When the model is not ready nothing plays here; a page whose load finishes later retries
		// through onPostExecute.
		if (this.getCurrentPackCardsModel().isReady()) {
			// runOnUiThread runs the block at once on the UI thread and posts it otherwise, so the
			// listener and task callbacks share one path.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					audioFlagsHelper.playCardSoundWithFirstLanguageWithTextRefresh(card);
					// The second-language sound is added with a delay only when native locality is
					// on and the pack is not a sound-picture matching pack.
					if (getSettings().isLocalityNativeOn()
							&& !D.getAppState().getCurrentPack().isSoundPicMatchingPack()) {
						audioFlagsHelper.playCardSoundWithSecondLanguageInDelayWithTextRefresh(card);
					}
				}
			});
		}
	}

	private BaseCardsModel getModel() {
		// Cached after the first call; all-packs mode gets a model over every active pack, other
		// modes the current pack's model.
		if (_model == null) {
			if (D.getAppState().isAllPacksMode()) {
				_model = getMultiCardModel();
			} else {
				_model = getAppState().getCardsModelFromCurrentPack();
			}
		}
		return _model;
	}
		
	public class MyAdapter extends PagerAdapter {
		android.app.Activity activity;
		

		public MyAdapter(android.app.Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return getModel().getCardCount();
		}
        
		@Override
		public Object instantiateItem(ViewGroup collection, final int position) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			BaseCardsModel cardsModel = getModel();
			if (cardsModel == null) {
				// may need to check rather activity was destroyed. - this is
				// navigatin forward
				getNavigator().goToPackSelector();
				finish();
			}
			final Card card = cardsModel.getCardByIndex(position);
			Log.d(Constants.TAG, "PackViewerFragment:onCreateView " + card);
			View view;
			// Standard layout unless the pack is alphabet or numbers, and between-letter cards
			// always get it; an alphabet pack's normal card gets the alphabet layout, its
			// between-letter card the standard one.
			if(!D.getAppState().getCurrentPack().isAlphabetPack() && !D.getAppState().getCurrentPack().isNumbersPack() 
					|| card.isBetweenLetter()){
				view = inflater.inflate(R.layout.pack_viewer_item, collection,false);
			}else{
				view = inflater.inflate(R.layout.pack_viewer_item_alphabet, collection,false);
			}
			final TextImageWidget wrapper = (TextImageWidget) view
					.findViewById(R.id.pack_viewer_card);
			final View loading = view.findViewById(R.id.pack_viewer_loading_img);
			final View itemView = view;			
			// Card, views and position are captured as finals so the callback fills the page it
			// was started for, even if the user has moved on.
			new AsyncTask<String, String, BitmapDrawable>() {
				
				@Override
				protected BitmapDrawable doInBackground(String... params) {
					BitmapDrawable image = null;
					Thread.currentThread().setPriority(Thread.MAX_PRIORITY);			
					// Word-only packs skip the image, so onPostExecute receives null.
					if(!D.getAppState().getCurrentPack().isWordOnly() ){
						image = MyAdapter.this.loadImage(card);
					}
					// Any exception from loadAudio is dropped so the image still reaches
					// onPostExecute.
					try{
						card.loadAudio();
					}catch (Exception e) {
						//audio not there. Not a big deal.
					}
					Log.d(Constants.TAG, "Done loading " + String.valueOf(card));
					return image;
				}

				@Override
				protected void onPostExecute(BitmapDrawable image) {
					Thread.currentThread().setPriority(Thread.MAX_PRIORITY);							
					setUpDimensions();
					setupFlagDimension();
					loading.setVisibility(View.GONE);
					// Order matters: word-only and between-letter cards go to the text view first,
					// which suits the standard layout inflated for between-letter cards in
					// alphabet and numbers packs.
					if(D.getAppState().getCurrentPack().isWordOnly() || card.isBetweenLetter()){
						setWordOnlyView(card, wrapper);
					}else if(D.getAppState().getCurrentPack().isAlphabetPack()){
						this.setAlphabetView(card, itemView, image);
					}else if (D.getAppState().getCurrentPack().isNumbersPack()){
						this.setNumbersView(card, itemView, image);
					}else{
						this.setStandardView(wrapper, image);						
					}
					// Covers the first page and any page selected before its audio loaded; other
					// pages stay silent.
					if(position == lastPlayedCardSoundId){
						playCardSounds(card);
					}					
				}

				private void setNumbersView(Card card, View itemView,	BitmapDrawable image) {
					TextView textView = (TextView) itemView.findViewById(R.id.pack_viewer_alpha_text);
					ImageView imageView = (ImageView) itemView.findViewById(R.id.pack_viewer_alpha_image);	
					imageView.setImageDrawable(image);
					// Numbers show the full label in language 1, while the alphabet view shows
					// only the alpha character.
					String numberLabel = card.getLabelInLanguage1();
					textView.setText(numberLabel);		    
					calculateDimensionsForALpahbet(textView, imageView);
				}

				private void setAlphabetView(Card card, View itemView,	BitmapDrawable image) {
					TextView textView = (TextView) itemView.findViewById(R.id.pack_viewer_alpha_text);
					ImageView imageView = (ImageView) itemView.findViewById(R.id.pack_viewer_alpha_image);	
					imageView.setImageDrawable(image);
					String alphaLabel = card.getAlphaCharacterForLabelInLanguage1();
					textView.setText(alphaLabel);		    
					calculateDimensionsForALpahbet(textView, imageView);
				}

				// Both views take the height below the top banner, and the width minus three large
				// margins is split 60/40 between image and text. For a 1080px screen with 20px
				// margins, 1020 gives 612 and 408; text starts at half the screen height and
				// shrinks to fit 80% of 40% of the full width, 345px.
				private void calculateDimensionsForALpahbet(TextView textView, ImageView imageView) {
					int availableH = LayoutUtils.getAvailablHeight(
							getMe(), R.id.viewer_topbanner);
					LayoutUtils.setHeightToRemaining(getMe(), imageView,
							new int[] { R.id.viewer_topbanner });
					LayoutUtils.setHeightToRemaining(getMe(), textView,
							new int[] { R.id.viewer_topbanner });
					int deviceW = LayoutUtils.getDeviceWidth(getMe());

					int margin = (int) getResources().getDimension(R.dimen.general_large_margin);
					deviceW = deviceW - (3 * margin);
					double percentForText = 0.4;
					int textWidth = (int) (LayoutUtils.getDeviceWidth(getMe()) * percentForText);
					LayoutUtils.setWidthToPercentageOfWidth(imageView, deviceW,	1-percentForText);
					LayoutUtils.setWidthToPercentageOfWidth(textView, deviceW,	percentForText);

					int height = LayoutUtils.getDeviceHeight(getMe());
					int textSize = (int) (height * 0.5);		    
					int widthForText = (int) (textWidth * 0.8);
					TextUtils.setStandardFont(textView,	getMe().getAssets());
					TextUtils.resizeTextStartingFromdefinedSize(textView, widthForText, availableH, textView.getText() + "", textSize);
				}

				private void setStandardView(TextImageWidget wrapper,
						BitmapDrawable image) {
					wrapper.setImageAndShow(image);
					setImageDimensions(wrapper);
					// Pads the image by 4% of the screen on each side.
					LayoutUtils.setPaddingsToPercentage(activity, wrapper.getImage(), 0.04);
				}

				private void setWordOnlyView(Card card, TextImageWidget wrapper) {
					String label = card.getLabelInLanguage1Formatted();
					LayoutUtils.drawMiddleImageAsWord(getMe(), wrapper.getText(), label);
					wrapper.setTextAndShow(label);
					LayoutUtils.setWidthTodevicewidth(activity, wrapper.getText());
					// The word spans the full width and the height between the banner and flag
					// row, taking the image area.
					LayoutUtils.setHeightToRemaining(activity, wrapper.getText(),new int[] { R.id.viewer_flag_row, R.id.viewer_topbanner });
				}

				// The wrapper always fills width and remaining height; the image view shrinks only
				// when the bitmap is smaller than the space.
				private void setImageDimensions(TextImageWidget wrapper) {
					LayoutUtils.setWidthTodevicewidth(activity, wrapper);
					LayoutUtils.setHeightToRemaining(activity, wrapper,	new int[] { R.id.viewer_flag_row, R.id.viewer_topbanner });
					BitmapDrawable image = (BitmapDrawable) wrapper.getImage().getDrawable();
					// With no bitmap the image view keeps its layout params; only the wrapper is
					// sized.
					if(image == null || image.getBitmap()==null){
						return;
					}
					int imageW = image.getBitmap().getWidth();
					int imageH = image.getBitmap().getHeight();

					int deviceW = LayoutUtils.getDeviceWidth(getMe());
					int availableH = LayoutUtils.getAvailableHeight(getMe(), R.id.viewer_flag_row, R.id.viewer_topbanner);
					int newW = deviceW;
					int newH = availableH;
				
					// Extra-large screens use 60% width and 70% height for smaller images; others
					// use 80% width and keep full height. A 1080px screen and an 800px-wide bitmap
					// give 864, or 648 on extra-large.
					if (ScreenSize.isXLarge(getMe())){
						if(deviceW > imageW){
							newW = (int) ((deviceW) * 0.60);
						}
						if(availableH > imageH){
							newH = (int) ((newH) * 0.70);
						}
					}							
					else{
						if(deviceW > imageW){
							newW = (int) ((deviceW) * 0.80);
						}
					}
					
					wrapper.getImage().getLayoutParams().width = newW ;
					wrapper.getImage().getLayoutParams().height = newH ;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}				

			}.execute(null,null,null);
			// Returning the view itself is what lets isViewFromObject compare by identity.
			collection.addView(view, 0);
			return view;
		}

		/**
		 * Asks the card for an image sized to the full screen in pixels; returns null when no
		 * window manager or display is available.
		 */
		private BitmapDrawable loadImage(Card card) {
			DisplayMetrics metrics = new DisplayMetrics();
			BitmapDrawable image = null;
			if ((getWindowManager() != null)
					&& getWindowManager().getDefaultDisplay() != null) {
				getWindowManager().getDefaultDisplay().getMetrics(
						metrics);
				int heightPixels = metrics.heightPixels;
				int widthPixels = metrics.widthPixels;
				image = card.getImage(widthPixels, heightPixels);
			}

			return image;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}		
		
		@Override
		public void finishUpdate(ViewGroup arg0) {
			// nothing

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			// nothing

		}

		@Override
		public Parcelable saveState() {
			// nothing
			return null;
		}

		@Override
		public void startUpdate(ViewGroup arg0) {
			// nothing

		}

	}


	@Override
	public BaseCardsModel getMultiCardModel(){
		// A new multi-pack model is built on each call; getModel keeps the first one.
		List<Pack> packs = D.getAppState().getActivePacks();		
		BaseCardsModel model = new MultiPackPackViewerCardsModel(packs);
		return model;
	}
		
}
