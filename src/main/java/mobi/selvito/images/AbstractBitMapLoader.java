/*
 * Loads one image resource through the shared resources operator and hands it out as a recycling
 * drawable at the requested size. Subclasses name the resource. load can run on a worker thread
 * through run, and get fetches the decoded bitmap afterwards.
 */
package mobi.selvito.images;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import mobi.selvito.D;
import mobi.selvito.domain.ResourceItem;
import mobi.selvito.resources.Loadable;

public abstract class AbstractBitMapLoader implements Runnable , Loadable{
	
	private Resources mResources;
	boolean cantLoad;
	boolean loaded;

	/**
	 * loaded is set only after the operator returns. Any failure sets cantLoad and is rethrown
	 * unchecked, so a run on a thread ends with that exception.
	 */
	public void load() {
		try {
			D.getResourcesOperator().loadResource(getImagePath());
			loaded = true;
		} catch (Exception e) {
			cantLoad = true;
			throw new RuntimeException(e);
		}

	}
	


	protected AbstractBitMapLoader(Context context) {
		 if(context!=null){
		 this.mResources = context.getResources();
		 }
	}


	@Override
	public void run() {
		load();
	}

	public BitmapDrawable get() {
		return get(0,0);
	}

	public BitmapDrawable get(int width, int height) {
		ResourceItem vocabularyItem = getImagePath();
		Bitmap bitmap = D.getResourcesOperator().getResourceAsBitMap(vocabularyItem,width,height);
		BitmapDrawable result = null;
		if (bitmap != null) {
			result = new RecyclingBitmapDrawable(bitmap,vocabularyItem,width,height);
		}
		return result;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	protected abstract ResourceItem getImagePath();
}
