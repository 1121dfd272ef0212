/*
 * Holds a card and three flags that PackResourceLoader reads: imageOnly skips the audio, audioOnly
 * skips the image, and firstLanguageOnly is passed to loadAudio. With both only flags set, nothing
 * is loaded.
 */
package mobi.selvito.resources;

import mobi.selvito.domain.Card;

/**
 * What to load of one card: its image, its audio, or both; audio in the first language only, or in
 * both.
 */
public class CardLoadingInstruction {

	private final Card card;
	private boolean imageOnly;
	private boolean audioOnly;
	private boolean firstLanguageOnly;

	/**
	 * Loads both the image and the audio.
	 */
	public CardLoadingInstruction(Card card) {
		this(card, false, false);
	}

	/**
	 * firstLanguageOnly starts false and changes only through its setter.
	 */
	public CardLoadingInstruction(Card card, boolean imageOnly, boolean audioOnly) {
		this.card = card;
		this.imageOnly = imageOnly;
		this.audioOnly = audioOnly;
	}

	public Card getCard() {
		return card;
	}

	public boolean isImageOnly() {
		return imageOnly;
	}

	public void setImageOnly(boolean imageOnly) {
		this.imageOnly = imageOnly;
	}

	public boolean isAudioOnly() {
		return audioOnly;
	}

	public void setAudioOnly(boolean audioOnly) {
		this.audioOnly = audioOnly;
	}

	public boolean isFirstLanguageOnly() {
		return firstLanguageOnly;
	}

	public void setFirstLanguageOnly(boolean firstLanguageOnly) {
		this.firstLanguageOnly = firstLanguageOnly;
	}
}
