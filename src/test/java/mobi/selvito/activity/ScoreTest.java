/*
 * Exercises the score screen's pack navigation and the paths for opening a locked pack. finishPack
 * forces the viewer straight to the score. The score's previous, current and next labels and
 * buttons move through the pack order and wrap at both ends. openLockedPack taps a locked pack,
 * fails the parental code once and then passes it. What follows depends on whether a store package
 * is installed in the shadow package manager and on what IabHelper reports as owned.
 */
package mobi.selvito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import mobi.selvito.D;
import mobi.selvito.Host;
import mobi.selvito.R;
import mobi.selvito.billingv3.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

	private static ScoreActivity finishPack() {
		// Calling showScore directly skips paging through every card.
		Host.next(PackViewerActivity.class).showScore();
		return Host.next(ScoreActivity.class);
	}

	private static String text(ScoreActivity score, int id) {
		return ((TextView) score.findViewById(id)).getText().toString();
	}

	private static void assertNeighbours(String previous, String current, String next) {
		assertEquals(previous, D.getAppState().getPreviousPack().getId());
		assertEquals(current, D.getAppState().getCurrentPack().getId());
		assertEquals(next, D.getAppState().getNextPack().getId());
	}

	@Test
	public void scoreScreenOpensTheNeighboursWrappingAtBothEnds() {
		PackSelectorActivity selector = Host.start();
		// Recording the purchase first lets the pack at index 1 open without the gate.
		D.getPurchaseDatabase().updatePurchaseSuccess("clothes");
		Host.tapPack(selector, 1);
		ScoreActivity score = finishPack();
		assertEquals("animals", text(score, R.id.txtPrevPack));
		assertEquals("clothes", text(score, R.id.txtCurrentPack));
		assertEquals("food", text(score, R.id.txtNextPack));

		score.findViewById(R.id.imgNextPack).performClick();
		// Next from clothes makes food current, and food's next wraps round to animals.
		assertNeighbours("clothes", "food", "animals");
		score = finishPack();
		score.findViewById(R.id.imgPrevPack).performClick();
		assertNeighbours("animals", "clothes", "food");
		score = finishPack();
		score.findViewById(R.id.imgPrevPack).performClick();
		// Previous from animals wraps round to food.
		assertNeighbours("food", "animals", "clothes");
		// Every pack button also starts the viewer, so the last one is consumed.
		Host.next(PackViewerActivity.class);
	}

	private static Dialog openLockedPack() {
		PackSelectorActivity selector = Host.start();
		Host.tapPack(selector, 2);
		Dialog gate = ShadowDialog.getLatestDialog();
		// The message is read before the wrong entry. A failed entry must keep the same text, turn
		// it red and leave the gate open.
		String code = ((TextView) gate.findViewById(R.id.txtParentalMsg)).getText().toString();
		Host.enterCode(gate, false);
		TextView message = (TextView) gate.findViewById(R.id.txtParentalMsg);
		assertEquals(Color.RED, message.getCurrentTextColor());
		assertEquals(code, message.getText().toString());
		assertTrue(gate.isShowing());
		Host.enterCode(gate, true);
		assertFalse(gate.isShowing());
		return gate;
	}

	@Test
	public void gatePassedWithoutTheStoreOffersTheProVersionAndTheLockStays() {
		openLockedPack();
		// With no store installed, passing the gate shows the unlock offer while the pack stays
		// locked.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unlock_packs), shadowOf(offer).getTitle());
		assertTrue(D.getAppState().getPackage("clothes").isLocked());
	}

	private static void installStore() {
		PackageInfo store = new PackageInfo();
		// Installing a package under this name makes the store app appear present to the shadow
		// package manager.
		store.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
	}

	@Test
	public void purchaseThroughTheStoreEndsUnpaidAndTheLockStays() {
		installStore();
		Dialog gate = openLockedPack();
		// The purchase dialog is whichever dialog opens after the gate.
		Dialog purchase = Host.waitFor(() -> ShadowDialog.getLatestDialog() != gate ? ShadowDialog.getLatestDialog() : null);
		purchase.findViewById(R.id.btnUnlockSingle).performClick();
		Host.idle();
		// The purchase must end in an alert with an error message, and the pack stays locked.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Error purchasing"));
		assertTrue(D.getAppState().getPackage("clothes").isLocked());
	}

	@Test
	public void itemsTheStoreReportsOwnedAreUnlocked() {
		installStore();
		// With "all" reported owned before start, the selector hides its all-packs row, and a pack
		// that was locked opens.
		IabHelper.reportOwnedForTest(RuntimeEnvironment.getApplication(), "all");
		PackSelectorActivity selector = Host.start();
		Host.waitFor(() -> selector.findViewById(R.id.all_packs_row).getVisibility() == View.GONE);
		assertTrue(D.getAppState().hasAllPacksBeenPurchased());
		assertFalse(D.getAppState().getPackage("clothes").isLocked());
	}
}
