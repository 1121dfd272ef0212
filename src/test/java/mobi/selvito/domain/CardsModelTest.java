/*
 * A shuffled pack's model plays each card once and then wraps to index 0. A no-shuffle pack keeps
 * the order its cards were added in and still sees cards added after getModel. resetNoReshuffle
 * returns that pack to its first card.
 */
package mobi.selvito.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardsModelTest {

	private Pack pack(String... ids) {
		Pack pack = new Pack("animals", PurchaseType.FREE, null);
		for (String id : ids) {
			pack.addCard(new Card(id, pack));
		}
		return pack;
	}

	@Test
	public void resetShufflesEveryCardOnceAndWrapsAfterTheLast() {
		CardsModel model = pack("dog", "cat", "cow").getModel();
		model.reset();
		Card first = model.getCurrentCard();
		Set<Card> played = new HashSet<Card>();
		for (int i = 0; i < 3; i++) {
			// isLastCard must be true only while the third card is current, just before the step
			// that wraps.
			assertEquals(i == 2, model.isLastCard());
			played.add(model.getCurrentCard());
			model.selectNextCard();
		}
		assertEquals(3, played.size());
		// After three steps the index is back at 0 with the same first card, so wrapping must not
		// deal a new order.
		assertEquals(0, model.getCurrentIndex());
		assertEquals(first, model.getCurrentCard());
	}

	@Test
	public void noShufflePackKeepsItsOrderAndTakesLaterCards() {
		Pack pack = pack("dog", "cat");
		pack.setNoShuffle(true);
		CardsModel model = pack.getModel();
		model.reset();
		assertEquals("dog", model.getCardByIndex(0).id);
		// The card added after getModel shows at index 2, so the model must read the pack's
		// current cards rather than a copy.
		pack.addCard(new Card("cow", pack));
		assertEquals("cow", model.getCardByIndex(2).id);
		model.setCurrentIndex(1);
		assertFalse(model.isLastCard());
		model.resetNoReshuffle();
		assertEquals("dog", model.getCurrentCard().id);
		assertTrue(model.hasValidCards());
	}
}
