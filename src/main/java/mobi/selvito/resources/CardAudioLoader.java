/*
 * A Runnable for one card and one locality. It skips a sound already loaded; otherwise it loads
 * the entry's audio through the resources operator and then marks the card.
 */
package mobi.selvito.resources;

import mobi.selvito.D;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.LocalisedEntry;
import mobi.selvito.domain.Locality;

/**
 * Loads one card's sound in one locality. A sound that can't be had marks the card and is
 * rethrown.
 */
public class CardAudioLoader implements Runnable {

	private final Locality locality;
	private final Card card;

	public CardAudioLoader(Locality locality, Card card) {
		this.locality = locality;
		this.card = card;
	}

	@Override
	public void run() {
		if (card.isAudioLoadedForLanguage(locality)) {
			return;
		}
		LocalisedEntry entry = card.getLocalisedEntry(locality);
		try {
			// A missing entry or audio file takes the same path as a failed fetch, so the card is
			// marked in either case.
			if (entry == null || entry.getAudio() == null) {
				throw new LocalResourceNotAvailableAndRemoteLoadingFailedException("No sound for " + card + " in " + locality);
			}
			D.getResourcesOperator().loadResource(entry.getAudio());
			// Reached only when loadResource has returned.
			card.setAudioLoadedForLanguage(locality);
		} catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e) {
			// Other runtime exceptions pass through without setting this mark.
			card.setAudioNotLoadedAsException();
			throw e;
		}
	}
}
