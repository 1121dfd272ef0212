/*
 * Maps each ResourceItem to a file under its cleaned path through the device operator. A file
 * counts as present only when it exists and is not empty. Text and bitmaps are read only from that
 * file, while loadResource fetches the file through the remote operator and writes it. Bitmaps go
 * through D.IMAGECACHE, keyed by path and size.
 */
package mobi.selvito.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;

import mobi.selvito.D;
import mobi.selvito.domain.ResourceItem;
import mobi.selvito.images.IBitmap;
import mobi.selvito.images.RecyclingBitmapDrawable;

/**
 * The app's files: read from the files directory, fetched from their url when missing.
 */
public class Resources {

	/**
	 * The local text, or null when the file is missing or unreadable. Never fetches.
	 */
	public String getResourceAsString(ResourceItem item) {
		if (!isLocal(item)) {
			return null;
		}
		try {
			return D.getDeviceResourceOperator().loadAsString(item);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Makes the local file exist, fetching it from the item's url when it is missing. Fetches run
	 * one at a time, so a file wanted by two loaders is written once.
	 */
	public void loadResource(ResourceItem item) {
		if (item == null) {
			throw new LocalResourceNotAvailableAndRemoteLoadingFailedException("No resource given");
		}
		// Checked once without the lock, so files already present cost no waiting.
		if (isLocal(item)) {
			return;
		}
		synchronized (Resources.class) {
			// Checked again under the lock: a thread that waited finds the file the first thread
			// wrote.
			if (isLocal(item)) {
				return;
			}
			// Fetching needs a current activity as well as a connection.
			if (D.getAppState().getCurrentActivity() == null || !D.getAppState().isInternetConnectionAvailable()) {
				throw new LocalResourceNotAvailableAndRemoteLoadingFailedException("Not on the device and offline: " + item);
			}
			try {
				byte[] body = D.getRemoteResourceOperator().loadResource(item);
				D.getDeviceResourceOperator().writeFileWithPath(getLocalPath(item), new ByteArrayInputStream(body));
			} catch (Exception e) {
				// Any failure, including an IOException or a non-2xx answer, is wrapped with its
				// cause.
				throw new LocalResourceNotAvailableAndRemoteLoadingFailedException("Could not fetch " + item, e);
			}
			// Also catches a write that left an empty file.
			if (!isLocal(item)) {
				throw new LocalResourceNotAvailableAndRemoteLoadingFailedException("Could not store " + item);
			}
		}
	}

	/**
	 * The local image decoded at about the requested size (0, 0 keeps its own size) and kept in the
	 * image cache; null when it is not on the device. Never fetches, so it is safe on the UI
	 * thread.
	 */
	public Bitmap getResourceAsBitMap(ResourceItem item, int width, int height) {
		if (item == null) {
			return null;
		}
		synchronized (D.IMAGECACHE) {
			IBitmap cached = D.IMAGECACHE.get(item.getPath(), width, height);
			// A recycled entry is decoded again and replaced in the cache.
			if (cached != null && !cached.isRecycled()) {
				return cached.getBitmap();
			}
			if (!isLocal(item)) {
				return null;
			}
			Bitmap bitmap = decode(D.getDeviceResourceOperator().createFile(getLocalPath(item)).getPath(), width, height);
			if (bitmap != null) {
				D.IMAGECACHE.put(item.getPath(), new RecyclingBitmapDrawable(bitmap, item, width, height), width, height);
			}
			return bitmap;
		}
	}

	/**
	 * Halves the decoded size while both sides stay at or above the requested ones.
	 */
	private Bitmap decode(String file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, options);
			int sampleSize = 1;
			// For a 1000x800 picture asked at 200x200: a sample size of 2 gives 500x400 and 4
			// gives 250x200, but 8 would give 125x100, so 4 is used.
			while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			// Fresh options, since the first pass only read the bounds.
			options.inSampleSize = sampleSize;
		}
		return BitmapFactory.decodeFile(file, options);
	}

	private boolean isLocal(ResourceItem item) {
		File file = D.getDeviceResourceOperator().createFile(getLocalPath(item));
		// An empty file counts as missing, so loadResource fetches it again.
		return file.exists() && file.length() > 0;
	}

	private String getLocalPath(ResourceItem item) {
		return DeviceResourceOperator.cleanupWindowsFileName(item.getPath());
	}
}
