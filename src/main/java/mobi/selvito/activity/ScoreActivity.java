/*
 * Shows the end-of-round screen. It has an optional score panel and three pack badges (previous,
 * current and next), all taken from the shared app state in D.getAppState(). Tapping the current
 * badge replays the current game mode. Tapping a neighbour switches the current pack and shifts
 * the stored previous and next packs one step round the sorted pack list, wrapping at either end.
 * A neighbour that is not active opens a three-digit parental gate first; a correct code leads to
 * Google Play billing, or to a dialog pointing to the PRO app when Play is missing.
 */
package mobi.selvito.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.billingv3.MyBillingHelper;
import mobi.selvito.db.Activity;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.MultiPackCardsModel;
import mobi.selvito.domain.Pack;
import mobi.selvito.domain.PackMode;
import mobi.selvito.domain.QuizMode;
import mobi.selvito.ui.RoundedImageView;

public class ScoreActivity extends BaseActivity   {

	private final String TAG = "ScoreActivity";
	/**
	 * Intent extra keys. SCORE and MAXSCORE are read as strings in onCreate, and a non-null SOURCE
	 * is the first condition isQuizz requires.
	 */
	public static final String SCORE = "SCORE";
	public static final String MAXSCORE = "MAXSCORE";
	public static final String SOURCE = "SOURCE";
	/**
	 * Stays null when Google Play is unavailable; onDestroy checks for null, and maybePurchasePack
	 * only uses it after checking Play availability again.
	 */
	private MyBillingHelper billing;
	private View scoreView;
	private TextView txtScore, txtHighScore, txtCurrTitle, txtPrevTitle, txtNextTitle;
	/**
	 * Filled from app state by loadPackDetail; goToPrevious and goToNext reassign them and write
	 * the new neighbours back to app state.
	 */
	private Pack prevPack, currentPack, nextPack;
	private RoundedImageView imgCurrPack, imgNextPack, imgPrevPack;
	private ImageView imgNextLock, imgPrevLock;
	private Random random = new Random();
	/**
	 * shakeAnim runs on a wrong parental code and resets the message colour when it ends;
	 * animScale plays on every digit press.
	 */
	private Animation shakeAnim, animScale ;
	private Dialog parentDialog;
	private TextView txtParentMsg;
	/**
	 * Counts digits entered in the current gate attempt; it goes 1, 2, 3 and returns to 0 after
	 * each third digit.
	 */
	private int tap = 0;
	private String tapNo1, tapNo2, tapNo3;
	/**
	 * Both series use the "d, d, d" form so handleTap can compare them with equals.
	 */
	private String inputSeries, generatedSeries;
	private int no1, no2, no3;
	private View lytNumbersRow1,lytNumbersRow2;


	/**
	 * Read by getGameNavigator in place of the app mode when that mode is WORD_QUIZ or IMAGE_QUIZ;
	 * it is not assigned in this class.
	 */
	public static AppMode QUIZ_MODE;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setView must run before setListener and loadPackDetail, since both use the view fields
		// it fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		initDrawer();
		setView();
		setListener();
		// D receives null billing when Play is unavailable.
		if(isGooglePlayAvailable())billing = new MyBillingHelper(this);
		D.setBilling(billing);
		// The score panel is shown only for a quiz source with play mode on; the pack badges load
		// in both cases.
		if(isQuizz() && getSettings().isPlayModeOn()){
			scoreView.setVisibility(View.VISIBLE);
			Bundle extras = getIntent().getExtras();
			String score = extras.getString(SCORE);
			String maxscore = extras.getString(MAXSCORE);
			txtScore.setText(score+" "+ getString(R.string.txt_points));
			txtHighScore.setText(getString(R.string.txt_high_score)+" : "+maxscore+" "+ getString(R.string.txt_points));
			loadPackDetail();
		}else{
			loadPackDetail();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(Constants.TAG, "Destroying helper.");
		if(billing!=null)billing.onDestroy();
	}

	private void setView(){
		try{
			scoreView = findViewById(R.id.lytScore);
			imgCurrPack = (RoundedImageView) findViewById(R.id.imgCurrentPack);
			imgNextPack = (RoundedImageView) findViewById(R.id.imgNextPack);
			imgPrevPack = (RoundedImageView) findViewById(R.id.imgPrevPack);
			imgPrevLock = (ImageView) findViewById(R.id.imgPrevLock);
			imgNextLock = (ImageView) findViewById(R.id.imgNextLock);
			txtCurrTitle = (TextView)findViewById(R.id.txtCurrentPack);
			txtNextTitle = (TextView)findViewById(R.id.txtNextPack);
			txtPrevTitle = (TextView)findViewById(R.id.txtPrevPack);
			txtHighScore = (TextView)findViewById(R.id.txtHighScore);
			txtScore = (TextView)findViewById(R.id.txtScore);
			animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
			shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
			shakeAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					txtParentMsg.setTextColor(Color.BLACK);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}catch (Exception e){
			Log.e(TAG, "Error in setView");
			e.printStackTrace();
		}
	}


	private void setListener(){
		try{

			imgPrevPack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPrevious();
				}
			});

			imgCurrPack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replay starts the activity of the current mode as resolved by
					// getGameNavigator.
					getGameNavigator().replay();
				}
			});

			imgNextPack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToNext();
				}
			});
		}catch (Exception e){
			Log.e(TAG, "Error in setListener");
			e.printStackTrace();
		}
	}


	/**
	 * Neighbour badges use the medium rounded size and the current pack the large one. A lock icon
	 * is hidden only when its pack is active; otherwise it keeps its layout visibility. Any
	 * failure is logged, and the remaining views keep whatever they showed.
	 */
	public void loadPackDetail(){
		try{
			Log.e("loadPackDetail","invoked loadPackDetail");
			prevPack = D.getAppState().getPreviousPack();
			nextPack = D.getAppState().getNextPack();
			currentPack = D.getAppState().getCurrentPack();
			int imgWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_rounded_medium);
			int imgHeight= getResources().getDimensionPixelOffset(R.dimen.dimen_rounded_medium);
			imgPrevPack.setImageDrawable(prevPack.getBadge(imgWidth,imgHeight));
			imgNextPack.setImageDrawable(nextPack.getBadge(imgWidth,imgHeight));
			imgWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_rounded_large);
			imgHeight= getResources().getDimensionPixelOffset(R.dimen.dimen_rounded_large);
			imgCurrPack.setImageDrawable(currentPack.getBadge(imgWidth,imgHeight));
			if(prevPack.isActive())imgPrevLock.setVisibility(View.GONE);
			if(nextPack.isActive())imgNextLock.setVisibility(View.GONE);
			txtPrevTitle.setText(prevPack.getLabelInCurrentLanguage());
			txtCurrTitle.setText(currentPack.getLabelInCurrentLanguage());
			txtNextTitle.setText(nextPack.getLabelInCurrentLanguage());
		}catch (Exception e){
			Log.e(TAG, "Error in loadPackDetail");
			e.printStackTrace();
		}
	}

	private void goToPrevious(){
		try{
			// The all-packs entry is rejected with a toast when a model built from every active
			// pack holds no cards.
			if(prevPack.isAllPacksPack()){
				List<Pack> activePacks = D.getAppState().getActivePacks();
				BaseCardsModel cardsModel = new MultiPackCardsModel(activePacks);
				if(cardsModel.getCardCount() == 0){
					Toast.makeText(getMe(), "can't be selected", Toast.LENGTH_LONG).show();
					return;
				}
			}
			String id = prevPack.getId();
			int previousPackIndex = 0;
			Pack[] arrPacks = D.getAppState().getSortedPacks();
			// Finds prevPack in the sorted list and takes the slot before it; if the id is not
			// found, the index stays 0.
			for(int i = 0; i < arrPacks.length; i++){
				if(arrPacks[i].getId().equalsIgnoreCase(id)){
					previousPackIndex = i-1;
					break;
				}
			}

			// Wraps to the last pack. With 5 packs and prevPack at index 0, the index becomes -1
			// and then 4.
			switch (previousPackIndex){
				case (-1):
					previousPackIndex = getAppState().getHowManyPacks()-1;
					break;
			}
			// Only an active pack can be entered; any other pack goes through the parental gate.
			if(prevPack.isActive()){
				D.getAppState().setCurrentPackageId(id);

				if(isQuizz()){
					getGameNavigator().replay();

				}else{
					loadAndGoToPack(id);
				}
				// Neighbours are updated after navigation has been requested. The pack before the
				// new current one becomes previous, and the old current pack becomes next.
				prevPack = D.getAppState().getSortedPackAtIndex(previousPackIndex);
				D.getAppState().setPreviousPack(prevPack);
				D.getAppState().setNextPack(currentPack);

			}else{
				showParentalGate(this, prevPack);
			}
		}catch (Exception e){
			Log.e(TAG, "Error in goToPrevious");
			e.printStackTrace();
		}
	}

	private void goToNext(){
		try{

			// Same empty-card check as goToPrevious, applied to the next pack.
			if(nextPack.isAllPacksPack()){
				List<Pack> activePacks = D.getAppState().getActivePacks();
				BaseCardsModel cardsModel = new MultiPackCardsModel(activePacks);
				if(cardsModel.getCardCount() == 0){
					Toast.makeText(getMe(), "can't be selected", Toast.LENGTH_LONG).show();
					return;
				}
			}

			String id = nextPack.getId();
			int nextPackIndex = 0;
			Pack[] arrPacks = D.getAppState().getSortedPacks();
			// Takes the slot after nextPack in the sorted list; if the id is not found, the index
			// stays 0.
			for(int i = 0; i < arrPacks.length; i++){
				if(arrPacks[i].getId().equalsIgnoreCase(id)){
					nextPackIndex = i+1;
					break;
				}
			}

			// Wraps past the end. With 5 packs and nextPack at index 4, the index becomes 5 and
			// then 0. This assumes getHowManyPacks matches the sorted array length.
			if(nextPackIndex == getAppState().getHowManyPacks()){
				nextPackIndex = 0;
			}
			if(nextPack.isActive()){
				D.getAppState().setCurrentPackageId(id);

				if(isQuizz()){
					getGameNavigator().replay();

				}else{
					loadAndGoToPack(id);
				}
				nextPack = D.getAppState().getSortedPackAtIndex(nextPackIndex);
				// The old current pack becomes previous, and the pack after the new current one
				// becomes next.
				D.getAppState().setPreviousPack(currentPack);
				D.getAppState().setNextPack(nextPack);

			}else{
				showParentalGate(this, nextPack);
			}
		}catch (Exception e){
			Log.e(TAG, "Error in goToNext");
			e.printStackTrace();
		}
	}

	@Override
	public int getDrawerImageId(){
		return R.id.score_context;
	}

	/**
	 * Sets ALLPACKS or NORMAL pack mode; only a normal pack is initialised. It falls back to LEARN
	 * when the current mode is disabled, then counts the play, logs START_PACK and navigates by
	 * mode. Game models are cleared even when the id is unknown.
	 */
	private void loadAndGoToPack(String id) {
		if (getAppState().packExists(id)) {
			Pack selectedPack = D.getAppState().getPackage(id);

			if (selectedPack.isAllPacksPack()) {
				getAppState().setPackMode(PackMode.ALLPACKS);

			} else {
				getAppState().setPackMode(PackMode.NORMAL);
				selectedPack.initPack();
			}


			// The pack id is not consulted; the result depends only on whether the current mode is
			// enabled.
			if (!isCurrentModeAllowedForPack(id)) {
				getAppState().setMode(AppMode.LEARN);
			}
			D.getAppState().playdPackCounter(selectedPack);
			getProgressManager().addPackEvent(selectedPack, Activity.ActivityType.START_PACK);
			getNavigator().goToPackBasedOnMode();

		}
		getAppState().clearGameModels();

	}

	/**
	 * Builds a fresh dialog on each call. The digit buttons capture the target pack, and handleTap
	 * compares their input with a newly generated code.
	 */
	private void showParentalGate(Context mContext, final Pack pack){

		parentDialog = new Dialog(mContext);
		parentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentDialog.setContentView(R.layout.layout_parental_gate);

		View mContentView = parentDialog.findViewById(R.id.mContentView);
		// Content takes 80% of the screen width; for example, 1080 px wide gives 1080 * 80 / 100 =
		// 864 px.
		int width = getResources().getDisplayMetrics().widthPixels * 80 / 100;
		mContentView.getLayoutParams().width = width;
		mContentView.requestLayout();

	    lytNumbersRow1 = parentDialog.findViewById(R.id.lytNumbersRow1);
		lytNumbersRow2 = parentDialog.findViewById(R.id.lytNumbersRow2);


		ImageButton btnClose = (ImageButton) parentDialog.findViewById(R.id.btnClose);
		ImageButton  btn0 = (ImageButton) parentDialog.findViewById(R.id.btnNo0);
		ImageButton   btn1 = (ImageButton) parentDialog.findViewById(R.id.btnNo1);
		ImageButton   btn2 = (ImageButton) parentDialog.findViewById(R.id.btnNo2);
		ImageButton   btn3 = (ImageButton) parentDialog.findViewById(R.id.btnNo3);
		ImageButton   btn4 = (ImageButton) parentDialog.findViewById(R.id.btnNo4);
		ImageButton   btn5 = (ImageButton) parentDialog.findViewById(R.id.btnNo5);
		ImageButton   btn6 = (ImageButton) parentDialog.findViewById(R.id.btnNo6);
		ImageButton   btn7 = (ImageButton) parentDialog.findViewById(R.id.btnNo7);
		ImageButton   btn8 = (ImageButton) parentDialog.findViewById(R.id.btnNo8);
		ImageButton   btn9 = (ImageButton) parentDialog.findViewById(R.id.btnNo9);

		txtParentMsg = (TextView) parentDialog.findViewById(R.id.txtParentalMsg);
		// A fresh code for each dialog, entered from its first digit; the expected answer is shown
		// in the message.
		tap = 0;
		generatedSeries = generateParentCode();
		txtParentMsg.setText(getString(R.string.txt_parent_msg)+" "+generatedSeries);
		// Closing discards the code and any partly entered digits, so the next dialog starts
		// clean.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentDialog.dismiss();
				tap = 0;
				generatedSeries = "";
				tapNo1 =""; tapNo2 =""; tapNo3 = "";
			}
		});

		 // Every digit button does the same thing: it plays the scale animation and passes its
		 // digit to handleTap.
		 btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                v.startAnimation(animScale);
				handleTap("0", pack);
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("1", pack);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("2", pack);
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("3", pack);
			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("4", pack);
			}
		});
		btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("5", pack);
			}
		});
		btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("6", pack);
			}
		});
		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("7", pack);
			}
		});
		btn8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("8", pack);
			}
		});
		btn9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				handleTap("9", pack);
			}
		});
		parentDialog.show();

	}

	/**
	 * The first two taps store digits. The third builds the series in the same "a, b, c" form as
	 * generateParentCode and compares. For example, if the generated code is "3, 0, 7", tapping 3,
	 * 0, 7 dismisses the dialog and starts the purchase. Any other third digit turns the message
	 * red, shakes both number rows and clears the entry.
	 */
	private void handleTap(String tapString, Pack pack){
		try{
			tap++;
			if(tap == 3){
				tapNo3 = tapString;
				inputSeries = tapNo1+", "+tapNo2+", "+tapNo3;
				tap = 0;
				if(inputSeries.equals(generatedSeries)){
					parentDialog.dismiss();
					handleOutput(pack);
				}else{
					txtParentMsg.setText(getString(R.string.txt_parent_msg)+" "+generatedSeries);
					txtParentMsg.setTextColor(Color.RED);
					lytNumbersRow1.startAnimation(shakeAnim);
					lytNumbersRow2.startAnimation(shakeAnim);
					tap = 0;
					tapNo1=""; tapNo2= ""; tapNo3 = "";
				}

			}else if(tap == 2){
				tapNo2 = tapString;
			}else if(tap == 1){
				tapNo1 = tapString;
			}
		}catch (Exception ex){
			Log.e("SettingsActivity", "Error in handleTap");
			ex.printStackTrace();
		}
	}

	/**
	 * Each digit is drawn independently from 0 to 9, since nextInt(10) gives 0..9 and min adds 0.
	 * The result is null only if an exception is caught.
	 */
	private String generateParentCode(){
		String series = null;
		try{
			Random generator = new Random();
			int min = 0;
			no1 = generator.nextInt(10) + min;
			no2 = generator.nextInt(10) + min;
			no3 = generator.nextInt(10) + min;
			series = no1+", "+no2+", "+no3;
		}catch (Exception ex){
			Log.e("SettingsActivity", "Error in generateParentCode");
			ex.printStackTrace();
		}
		return series;
	}

	/**
	 * Reached only after the correct code is entered.
	 */
	private void handleOutput(Pack pack){
		maybePurchasePack(pack);
	}

	private boolean isCurrentModeAllowedForPack(String packid) {
			return getAppState().getMode().isCurrentlyEnabled();

	}

	/**
	 * The null checks on the intent, extras and SOURCE come first. Because && short-circuits, the
	 * helpers that call getString(SOURCE).equals directly only run once SOURCE is known to be
	 * non-null.
	 */
	private boolean isQuizz(){
		return getIntent() != null && getIntent().getExtras() != null &&
				getIntent().getExtras().getString(ScoreActivity.SOURCE) != null &&
				(isImageQuiz() || isWordQuiz() || isTranslationQuiz() || isQuizz4() || isMultiQuiz() ||isMemoryGame() ||isShuffledAbc());
	}

	private String getMainText() {
		return getRandomStringFromArray(getGameNavigator().getTitleTextId());
	}

	private void maybePurchasePack(final Pack newPack) {
		if(isGooglePlayAvailable()){
			billing.maybePurchasePack(newPack);
		}else{
			nonGooglePurchase();
		}
	}

	/**
	 * Offers no purchase path; the OK button only closes the alert.
	 */
	private void nonGooglePurchase(){
		AlertDialog.Builder alert = new AlertDialog.Builder(getMe());
		alert.setIcon(R.drawable.unlock);
		alert.setTitle(getString(R.string.unlock_packs));
		String proName = getappName()+" PRO";
		alert.setMessage(getSaveString(R.string.unlock_packs_get_pro,proName));

		alert.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.setIcon(R.drawable.unlock);
		alert.show();

	}

	/**
	 * Builds a new navigator on every call. It captures the resolved mode and
	 * AppMode.getNextGameStep() at that moment, so later mode changes do not affect an existing
	 * instance.
	 */
	private PackFinishNavigator getGameNavigator() {
		final AppMode currentMode ;

       		if (D.getAppState().getMode().equals(AppMode.WORD_QUIZ) || D.getAppState().getMode().equals(AppMode.IMAGE_QUIZ))
				currentMode = QUIZ_MODE;
			else
				currentMode = D.getAppState().getMode();

		final AppMode nextGameStep = AppMode.getNextGameStep();
		PackFinishNavigator letters = new PackFinishNavigator() {
			@Override
			public void replay(){
				D.getNavigator().navigate(currentMode.getMyActivity());
			}

			@Override
			public void goToNext() {
				// With no next step, the mode is reset to LEARN before the pack selector opens.
				if (nextGameStep != null)
					D.getNavigator().navigate(nextGameStep.getMyActivity());
				else {
					getAppState().setMode(AppMode.LEARN);
					getNavigator().goToPackSelector();
				}
			}

			@Override
			public int getTitleTextId() {
				return currentMode.getScoreTitleProperty();
			}

			@Override
			public int getNextGameTextId() {
				// Falls back to the memory-game text when there is no next step.
				return nextGameStep != null ? nextGameStep.getScoreIncomingStringProperty() : R.string.packfinish_next_memory;
			}
		};
		return letters;

		}


	private boolean isMixQuiz() {
		return getIntent().getExtras().getString(SOURCE).equals("quizzmix");
	}



	/**
	 * Unlike the other source checks, this one guards against a missing intent, extras or SOURCE
	 * itself and returns false in that case.
	 */
	private boolean isImageQuiz() {
		return getIntent() != null && getIntent().getExtras() != null &&
				getIntent().getExtras().getString(ScoreActivity.SOURCE) != null ? getIntent().getExtras().getString(SOURCE).equals(QuizMode.IMAGE_QUIZ.toString()): false;
	}

	private boolean isWordQuiz() {
		return getIntent().getExtras().getString(SOURCE).equals(QuizMode.WORD_QUIZ.toString());
	}

	private boolean isTranslationQuiz() {
		return getIntent().getExtras().getString(SOURCE).equals(QuizMode.TRANSLATION_QUIZ.toString());
	}

	private boolean isQuizz4() {
		return getIntent().getExtras().getString(SOURCE).equals("quizzmix");
	}

	private boolean isMultiQuiz() {
		return getIntent().getExtras().getString(SOURCE).equals("quizzmixall");
	}

	private boolean isMemoryGame() {
		return getIntent().getExtras().getString(SOURCE).equals("memory");
	}

	private boolean isShuffledAbc() {
		return getIntent().getExtras().getString(SOURCE).equals("alphabet");
	}

	private String getNextToText() {
		return getString(getGameNavigator().getNextGameTextId());
	}

	/**
	 * nextInt(length) gives an index from 0 to length-1; an empty array makes nextInt throw
	 * IllegalArgumentException.
	 */
	private String getRandomStringFromArray(int id) {
		String[] stringArray = getResources().getStringArray(id);
		return stringArray[Math.max(random.nextInt(stringArray.length), 0)];
	}

}
