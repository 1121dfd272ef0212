/*
 * Wraps a decoded bitmap in a drawable and keeps a flag that marks it stale for the cache.
 */
package mobi.selvito.images;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import mobi.selvito.domain.ResourceItem;

/**
 * An image decoded at a requested size, as the cache keeps it. Recycling only drops it from the
 * cache: views of earlier screens may still draw the bitmap.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable implements IBitmap {

	private boolean recycled;

	public RecyclingBitmapDrawable(Bitmap bitmap, ResourceItem item, int width, int height) {
		super(bitmap);
	}

	@Override
	public boolean isRecycled() {
		// A bitmap that is gone or was recycled elsewhere also counts, so Resources decodes a new
		// one rather than handing this one out.
		return recycled || getBitmap() == null || getBitmap().isRecycled();
	}

	@Override
	public void recycle() {
		recycled = true;
	}
}
