/*
 * Takes the current pack from the app state and loads its definitions if it has no cards. It then
 * runs each CardLoadingInstruction the function returns. An image failure marks its card invalid,
 * and failures are collected so that one card doesn't stop the rest.
 */
package mobi.selvito.resources;

import com.google.common.base.Function;

import java.util.Collection;

import mobi.selvito.D;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.Pack;

/**
 * Loads the current pack on the calling (background) thread: its definitions once, then the cards
 * the function asks for.
 */
public class PackResourceLoader {

	/**
	 * Every instruction is tried. The pack is marked loaded even when a card failed, so it can
	 * start with its valid cards; the first resource that could not be had is then rethrown.
	 */
	public void loadCurrentPack(Function<Void, Collection<CardLoadingInstruction>> cardsToLoad) {
		Pack pack = D.getAppState().getCurrentPack();
		if (pack.cardsList.isEmpty()) {
			pack.loadPackDefinitions();
		}
		LocalResourceNotAvailableAndRemoteLoadingFailedException firstFailure = null;
		try {
			// The function's argument is always null.
			for (CardLoadingInstruction instruction : cardsToLoad.apply(null)) {
				try {
					load(instruction);
				} catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e) {
					// Only the first failure is kept; later ones are dropped.
					if (firstFailure == null) {
						firstFailure = e;
					}
				}
			}
		} finally {
			// In a finally, so the pack is marked even when apply or an unexpected exception ends
			// the loop.
			pack.setLoadedForCurrentLanguages();
		}
		if (firstFailure != null) {
			throw firstFailure;
		}
	}

	private void load(CardLoadingInstruction instruction) {
		Card card = instruction.getCard();
		if (!instruction.isAudioOnly()) {
			try {
				card.loadImage();
			} catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e) {
				// The throw also skips this card's audio.
				card.setInvalid(true);
				throw e;
			}
		}
		if (!instruction.isImageOnly()) {
			card.loadAudio(instruction.isFirstLanguageOnly());
		}
	}
}
