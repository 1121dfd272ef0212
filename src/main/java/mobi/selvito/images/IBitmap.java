/*
 * Cache entries give their bitmap and a recycled flag that Resources checks before reuse.
 */
package mobi.selvito.images;

import android.graphics.Bitmap;

/**
 * A decoded image kept in the image cache.
 */
public interface IBitmap {

	public Bitmap getBitmap();

	public boolean isRecycled();

	public void recycle();

}
