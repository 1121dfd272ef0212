package mobi.selvito;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.selvito.activity.PackSelectorActivity;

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
		assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), locks);
	}
}
