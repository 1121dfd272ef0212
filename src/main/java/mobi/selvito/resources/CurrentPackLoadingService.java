/*
 * run replaces the single background thread with a new one over a copy of the current pack's
 * cards, and stop flags the thread and forgets it. Both methods are synchronized on the class, so
 * the static field changes one call at a time.
 */
package mobi.selvito.resources;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.Pack;

/**
 * Loads the rest of the current pack's pictures and sounds on one background thread while the
 * pack is played. Stopping takes effect between cards.
 */
public class CurrentPackLoadingService {

	private static LoadingThread current;

	public static synchronized void run() {
		Pack pack = D.getAppState().getCurrentPack();
		if (pack == null) {
			return;
		}
		stop();
		// Iterates a copy, so later changes to cardsList don't disturb the loop.
		current = new LoadingThread(new ArrayList<Card>(pack.cardsList));
		current.start();
	}

	public static synchronized void stop() {
		if (current != null) {
			// The thread checks the flag only before its next card, so an old thread and a new one
			// can overlap on one card.
			current.stopped = true;
			current = null;
		}
	}

	private static class LoadingThread extends Thread {
		private final List<Card> cards;
		/**
		 * volatile, so a flag set from the calling thread is seen by the loop.
		 */
		volatile boolean stopped;

		LoadingThread(List<Card> cards) {
			super("CurrentPackLoadingService");
			this.cards = cards;
		}

		@Override
		public void run() {
			for (Card card : cards) {
				if (stopped) {
					return;
				}
				try {
					card.loadImage();
					card.loadAudio();
				} catch (Exception e) {
					Log.d(Constants.TAG, "not loaded in background: " + card + " " + e.getMessage());
				}
			}
		}
	}
}
