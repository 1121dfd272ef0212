/*
 * Starts the app through Host with native graphics, so drawing produces real pixels. It prints the
 * selector's title and each pack label with its lock state, reading them from freshly built grid
 * cells. It then renders the decor view into a bitmap and writes that bitmap as a PNG.
 */
package mobi.selvito;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobi.selvito.activity.PackSelectorActivity;

/**
 * The start command (see README): launches the app, runs it to the pack selector, prints what it
 * lists and draws it into target/pack-selector.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		PackSelectorActivity selector = Host.start();
		GridView grid = Host.waitFor(() -> (GridView) selector.findViewById(R.id.selector_grid));
		System.out.println("Showing " + selector.getClass().getSimpleName() + ": "
				+ ((TextView) selector.findViewById(R.id.pack_selector_app_title)).getText());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Cells are built from the adapter instead of read from the grid, so every pack is
			// listed even when it is off screen.
			View cell = grid.getAdapter().getView(i, null, grid);
			boolean locked = cell.findViewById(R.id.pack_lock).getVisibility() == View.VISIBLE;
			System.out.println("  pack " + (i + 1) + ": " + ((TextView) cell.findViewById(R.id.pack_label)).getText()
					+ (locked ? " (locked)" : ""));
		}
		View screen = selector.getWindow().getDecorView();
		// The decor view must already be laid out; a zero width or height makes createBitmap
		// throw.
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(png));
		// The target directory must exist, or opening the file throws.
		FileOutputStream out = new FileOutputStream("target/pack-selector.png");
		png.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen drawn to target/pack-selector.png");
	}
}
