/*
 * End-to-end checks of the first screen through Host. They cover the pack grid's labels and lock
 * icons in order, and that a late launcher callback starts nothing more. They also cover that a
 * British English device gets US English as its native locality, and the drawer's mode,
 * change-pack and settings rows, including the refusal of a mode while no pack is chosen.
 */
package mobi.selvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mobi.selvito.activity.PackSelectorActivity;
import mobi.selvito.ui.DrawerMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsThePacksInOrderWithTheLockedOneLocked() {
		PackSelectorActivity selector = Host.start();
		GridView grid = Host.waitFor(() -> (GridView) selector.findViewById(R.id.selector_grid));
		List<String> labels = new ArrayList<String>();
		List<Integer> locks = new ArrayList<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			labels.add(((TextView) cell.findViewById(R.id.pack_label)).getText().toString());
			locks.add(cell.findViewById(R.id.pack_lock).getVisibility());
		}
		assertEquals(Arrays.asList("ANIMALS", "FOOD", "CLOTHES"), labels);
		// GONE, GONE, then VISIBLE: only the third pack shows its lock.
		assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), locks);

		// The splash's other start callback, coming after it went on, opens no second selector.
		Host.launcher().finishPopup();
		Host.idle();
		// peek leaves the queue unchanged; null means the late callback started no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "+en-rGB")
	public void aDeviceLocaleThatNoNativeIdNamesStartsWithItsLanguage() {
		Host.start();
		// With the device set to en-GB by the qualifier, the native locality is expected to be
		// en_US, which has the same language.
		assertEquals("en_US", D.getSettings().getNativeLocality().getId());
	}

	@Test
	public void drawerListsTheModesAndItsTwoRowsAndNeedsAPack() {
		PackSelectorActivity selector = Host.start();
		// Tapping the context view opens the drawer that holds mode_items.
		selector.findViewById(R.id.packselector_context).performClick();
		LinearLayout modes = (LinearLayout) selector.findViewById(R.id.mode_items);
		assertTrue(modes.isShown());
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < modes.getChildCount(); i++) {
			labels.add(((DrawerMenuItem) modes.getChildAt(i)).myItem.getLabel(selector));
		}
		assertEquals(Arrays.asList("LEARN", "REVIEW", "QUIZ", "BINGO", "WORD BUBBLES", "MEMORY"), labels);
		assertEquals("CHANGE PACK", ((TextView) selector.findViewById(R.id.menu_changepack).findViewById(R.id.context_label)).getText());
		assertEquals(View.VISIBLE, selector.findViewById(R.id.menu_settings).getVisibility());

		// Tapping the first mode, LEARN, before any pack is picked only shows a toast.
		modes.getChildAt(0).performClick();
		assertEquals(selector.getString(R.string.please_select_a_pack), ShadowToast.getTextOfLatestToast());
	}
}
