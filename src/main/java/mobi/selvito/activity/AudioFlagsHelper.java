/*
 * Plays a card's audio in the target (first) or native (second) locality and keeps the two flag
 * images and the card label of a cards screen in step with it. setupBottomFlags stores the view
 * ids and wires the flag click listeners, and every later call looks the views up again on the
 * activity by those ids. Sound reaches the shared QueuedSoundPlayer only when audio is on, the
 * current activity is a CardsBaseActivity, this activity is in front and the card belongs to the
 * current pack. Label changes are posted to the UI thread, and timed ones go through
 * Handler.postDelayed with the constants for the second language and for the return to the first.
 */
package mobi.selvito.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Function;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.CardsModel;
import mobi.selvito.domain.Locality;
import mobi.selvito.settings.Settings;
import mobi.selvito.ui.QueuedSoundPlayer;
import mobi.selvito.util.LanguageUtils;
import mobi.selvito.util.TextUtils;

public class AudioFlagsHelper {

	protected BaseActivity activity;
	protected QueuedSoundPlayer _player;
	/**
	 * View ids set by setupBottomFlags; they hold 0 until it runs, so it has to be called before
	 * any method that looks up a flag or the label.
	 */
	protected int flag1Id;
	protected int flag2Id;
	protected int labelId;
	/**
	 * Id of an optional view for romanised text; refreshText writes to it only when this id is
	 * greater than zero.
	 */
	protected int romanisedLabel;
	protected int flagRowId;

	public void setupBottomFlags(int flag1Id, int flag2Id, int labelId, int flagRow,
			Function<Void, Void> onLanguageChangeCallBack, int romanisedLabel) {

		this.flag1Id = flag1Id;
		this.flag2Id = flag2Id;
		this.labelId = labelId;
		this.romanisedLabel = romanisedLabel;
		this.flagRowId = flagRow;
		// The ids above are stored even with a single language, so label refreshes still find
		// their view; only the flag listeners depend on this check.
		if (D.getAppDefinition().has2Languages()) {
			setupflags(flag1Id, flag2Id, labelId);
		}

		if (D.getAppDefinition().has2LanguagesThatCanBeChanged()) {
			// LanguageUtils gets the same flag ids, and the caller's callback is handed to it only
			// when the languages can be changed.
			LanguageUtils utils = new LanguageUtils(activity, flag1Id, flag2Id);
			utils.setLanguageButtonLongClickLIsteners();
			utils.setOnChangeCallBack(onLanguageChangeCallBack);
		}
	}

	public int getFlag1Id() {
		return flag1Id;
	}

	public int getFlag2Id() {
		return flag2Id;
	}

	public int getLabelId() {
		return labelId;
	}

	public AudioFlagsHelper(BaseActivity activity, QueuedSoundPlayer _player) {
		this.activity = activity;
		this._player = _player;
	}

	protected int getFlagRowId() {
		return flagRowId;
	}

	protected TextView getCardLabel() {
		return (TextView) activity.findViewById(labelId);
	}

	protected ImageView getFlag1() {
		return (ImageView) activity.findViewById(flag1Id);
	}

	protected ImageView getFlag2() {
		return (ImageView) activity.findViewById(flag2Id);
	}

	private CardsModel getCurrentPackCardsModel() {
		return D.getAppState().getCardsModelFromCurrentPack();
	}

	public void playCardSoundWithFirstLanguage(final Card card, Runnable atPlay) {
		Runnable _runnable = atPlay;
		playCardSound(getFirstLanguage(), card, 0, _runnable, false, 0);
	}

	public void playCardSoundWithWithSecondLanguage(final Card card, Runnable atPlay) {

		Runnable _runnable = atPlay;
		playCardSound(getSecondLanguage(), card, 0, _runnable, false, 0);

	}

	/**
	 * Unlike the Runnable overloads above, this one plays only when the target locality has audio.
	 */
	public void playCardSoundWithFirstLanguage(Card card) {
		if (D.getSettings().getTargetLocality().isAudio())
			playCardSound(getFirstLanguage(), card);
	}

	public void playCardSoundWithSecondLanguage(Card card) {
		playCardSound(getSecondLanguage(), card);
	}

	void playCardSoundWithFirstLanguageWithTextRefresh(final Card card) {
		// Three cases: audio on and target audio on a cards screen plays the sound and shows the
		// label when playback starts; audio or target audio off on a cards screen shows the label
		// at once; any other screen does nothing.
		if (getSettings().isAudio() && D.getAppState().getCurrentActivity() instanceof CardsBaseActivity
				&& D.getSettings().getTargetLocality().isAudio())
			playCardSoundWithFirstLanguage(card, new Runnable() {
				public void run() {
					// The first-language label stays hidden for words-only models and for
					// sound/picture matching packs.
					if (!shouldNotShowLabelForLanguage1()) {
						refreshTextInUiThread(getFirstLanguage(), card);
					}
				}
			});
		else if ((!getSettings().isAudio() || !D.getSettings().getTargetLocality().isAudio())
				&& D.getAppState().getCurrentActivity() instanceof CardsBaseActivity) {
			refreshTextInUiThread(getFirstLanguage(), card);

		}
	}

	boolean shouldNotShowLabelForLanguage1() {
		return getCurrentPackCardsModel().isWordsOnly() || D.getAppState().getCurrentPack().isSoundPicMatchingPack();
	}

	public void playCardSoundWithSecondLanguageWithTextRefresh(final Card _card) {

		// Text changes first and the sound follows; the native locality's own audio flag is not
		// checked on this path.
		refreshTextInUiThread(getSecondLanguage(), _card);
		if (getSettings().isAudio() && D.getAppState().getCurrentActivity() instanceof CardsBaseActivity) {
			playCardSoundWithSecondLanguage(_card);

		}
	}

	void playCardSoundWithWithSecondLanguageRefreshText(final Card card) {
		if (D.getSettings().getNativeLocality().isAudio()) {
			playCardSoundWithWithSecondLanguage(card, new Runnable() {
				public void run() {
					refreshText(getSecondLanguage(), card);
				}
			});
		} else {
			// Without native audio the text still switches after the second-language delay, so the
			// timing matches the audio path.
			playSecondCardTextInDelay(card);
		}
	}

	private void playSecondCardTextInDelay(final Card card) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshText(getSecondLanguage(), card);

			}
		}, getSecondCardsDelay());
	}

	void playCardSoundWithSecondLanguageInDelayWithTextRefresh(final Card card) {
		// Plays after the second-language delay and replays if the player is busy; when playback
		// starts it shows the second-language text and then schedules the switch back to the first
		// language.
		if (D.getSettings().getNativeLocality() != null && D.getSettings().getNativeLocality().isAudio())
			playCardSound(getSecondLanguage(), card, getSecondCardsDelay(), new Runnable() {
				public void run() {
					refreshText(getSecondLanguage(), card);
					refreshTextBackToTargetLanguageInDelay(card);

				}
			}, true, getSecondCardsDelay());
		else
			playSecondCardTextInDelayAndReturnBack(card);
	}

	private void playSecondCardTextInDelayAndReturnBack(final Card card) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshText(getSecondLanguage(), card);
				refreshTextBackToTargetLanguageInDelay(card);
			}
		}, getSecondCardsDelay());
	}

	private void refreshTextBackToTargetLanguageInDelay(final Card card) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							// Switches back only if the same card is still current, so a later
							// card's label is not overwritten after the user has moved on.
							if (card != null && D.getAppState().getCardsModelFromCurrentPack() != null
									&& D.getAppState().getCardsModelFromCurrentPack().getCurrentCard() != null
									&& card.id == D.getAppState().getCardsModelFromCurrentPack().getCurrentCard().id)
								refreshText(getFirstLanguage(), card);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, getReturnToFirstCardsDelay());
			}
		});
	}

	private long getReturnToFirstCardsDelay() {
		return Constants.DELAY_FOR_RETURN_TO_FIRST_LANGUAGE;
	}

	public void refreshText(final Locality languageId, final Card card) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Already posts itself to the UI thread, so callers on any thread can use it;
					// a null formatted label clears the text.
					String labelInLanguage = card.getLabelInLanguageFormatted(languageId);

					if (getCardLabel() == null)
						return;
					if (labelInLanguage != null) {
						getCardLabel().setText(labelInLanguage);
						TextUtils.setStandardFont(getCardLabel(), activity.getAssets());
						
						// The romanised text is wrapped in parentheses: a formatted value of abc
						// is shown as (abc).
						if(D.getSettings().isLocalityRomanisedOn() && D.getAppState().isRomanisedVersionAvailable(languageId) && romanisedLabel > 0){
							String romanisedLabel = card.getLabelInLanguageFormatted(D.getAppState().getRomanisedLanguage(languageId));
							romanisedLabel = "(" + romanisedLabel+")";
							( (TextView) activity.findViewById(AudioFlagsHelper.this.romanisedLabel)).setText(romanisedLabel);
						}
						
					} else
						getCardLabel().setText("");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	void playSecondSound(final Card card, int delay, boolean replay) {
		if (getSettings().isLocalityNativeOn() && languagesAreDifferent()) {
			int i;
			// The replay delay is half the play delay: 2000 gives 1000, and zero or a negative
			// value gives 0.
			i = (delay <= 0) ? 0 : delay / 2;
			playCardSound(getSecondLanguage(), card, delay, new Runnable() {
				public void run() {
					refreshTextInUiThread(getSecondLanguage(), card);
				}
			}, replay, i);
		}
		// Runs even when nothing was played, so flag 2's visibility follows the current settings.
		showHideFlag2();

	}

	protected void playCardSound(Locality languageId, Card cardByIndex) {
		playCardSound(languageId, cardByIndex, 0, null, false, 0);

	}

	protected void playCardSound(Locality languageId, Card cardByIndex, int delay, Runnable atPlay,
			boolean replayIfBusy, int replaydelay) {
		// Sounds for a card from another pack are dropped without notice, for example when a
		// delayed call arrives after the pack has changed.
		if (isCurrentPackMine(cardByIndex)) {
			String path = cardByIndex.getAudioPath(languageId);
			playCardSound(path, delay, atPlay, replayIfBusy, replaydelay);
		}
	}

	protected void playCardSound(String path, int delay, Runnable atPlay, boolean replayIfBusy, int replaydelay) {
		if (getSettings().isAudio()
				&& D.getAppState().getCurrentActivity() instanceof CardsBaseActivity
				&& activity.isRunningAtFront()) {
			_player.playSound(path, delay, atPlay, replayIfBusy, replaydelay, false);
		}

	}

	private Settings getSettings() {
		return D.getSettings();
	}

	private boolean isCurrentPackMine(Card cardByIndex) {
		// With no current pack the card is treated as foreign and nothing plays.
		return D.getAppState().getCurrentPack() != null ? D.getAppState().getCurrentPack().getId()
				.equals(cardByIndex.getParent().getId()) : false;
	}

	protected Locality getSecondLanguage() {
		return D.getSettings().getNativeLocality();
	}

	protected Locality getFirstLanguage() {
		return D.getSettings().getTargetLocality();
	}

	protected void setupFlagDimension(int flagRowId, View flag1, View flag2) {
		View flagRow = activity.findViewById(flagRowId);
		if (flagRow != null) {
			// Uses the row's layout-param height, not a measured one, so the row needs a fixed
			// height in its layout.
			int heightForBottomPanel = flagRow.getLayoutParams().height;
			setupFlagDimension(heightForBottomPanel, flag1);
			setupFlagDimension(heightForBottomPanel, flag2);
		}
	}

	protected void setupFlagDimension(int heightForBottomPanel, View view) {
		if (view != null) {

			// The flags take 85% of the row height, truncated by the cast: a 100 px row gives 85
			// px flags.
			int height = (int) (heightForBottomPanel * 0.85);
			view.getLayoutParams().height = height;
			// Width equals height, so the flags are square.
			view.getLayoutParams().width = height;
		}

	}

	protected void setupflags(int flag1Id, int flag2Id, int labelId) {

		if (D.getAppDefinition().has2Languages()) {

			getFlag2().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Card currentCard = getCurrentPackCardsModel().getCurrentCard();
					// Plays native audio with a label refresh only when audio, the native locality
					// and its audio are all on; otherwise it only shows the native label.
					if (getSettings().isAudio() && getSettings().isLocalityNativeOn()
							&& D.getSettings().getNativeLocality().isAudio())
						playCardSoundWithWithSecondLanguageRefreshText(currentCard);
					else {
						refreshText(getSecondLanguage(), currentCard);
					}
				}
			});
			showHideFlag2();
			getFlag1().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Card currentCard = getCurrentPackCardsModel().getCurrentCard();

					// The method called here checks the target locality's audio again and falls
					// back to refreshing the label.
					if (getSettings().isAudio())
						playCardSoundWithFirstLanguageWithTextRefresh(getCurrentPackCardsModel().getCurrentCard());
					else
						refreshText(getFirstLanguage(), currentCard);

				}
			});

		}

	}

	public void refreshTextInUiThread(final Locality languageId, final Card card) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshText(languageId, card);
			}
		});
	}

	protected void refreshFlags() {
		if (D.getAppDefinition().has2Languages()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						getFlag1().setImageDrawable(D.getSettings().getTargetLocality().getFlag());

						// Flag 2's image is updated only when native is on; otherwise
						// showHideFlag2 hides it.
						if (getSettings().isLocalityNativeOn())
							getFlag2().setImageDrawable(D.getSettings().getNativeLocality().getFlag());
						showHideFlag2();
						setupFlagDimension();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	void setupFlagDimension() {
		setupFlagDimension(getFlagRowId(), getFlag1(), getFlag2());

	}

	public void playStandardCardSounds(final Card card) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playCardSoundWithFirstLanguage(card);
				// The first language plays at once and the second is queued after
				// DELAY_FOR_SECOND_LANGUAGE, with replay if the player is busy.
				playSecondSound(card, getSecondCardsDelay(), true);

			}
		});

	}

	protected int getSecondCardsDelay() {
		return Constants.DELAY_FOR_SECOND_LANGUAGE;
	}

	protected void showHideFlag2() {
		// Only the visible branch touches flag 1; hiding sets flag 2 to GONE so it takes no space
		// and leaves flag 1 as it was.
		if (getSettings().isLocalityNativeOn() && languagesAreDifferent()) {
			getFlag2().setVisibility(View.VISIBLE);
			getFlag1().setVisibility(View.VISIBLE);
		} else
			getFlag2().setVisibility(View.GONE);
	}

	private boolean languagesAreDifferent() {
		return D.getSettings().areLocalitiesDifferent();
	}
}
