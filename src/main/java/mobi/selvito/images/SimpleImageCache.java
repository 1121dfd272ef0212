/*
 * Caches decoded bitmaps by path in two stores. Keys containing "badges" or "flags" go to a map
 * that is never evicted or size-checked, and all other keys go to a list kept in use order with a
 * size cap. A list hit is returned only when its requested width and height match exactly;
 * otherwise the old bitmap is recycled. The last requested dimensions of every path put in the
 * list are remembered separately and survive eviction.
 */
package mobi.selvito.images;

import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import mobi.selvito.AppState;
import mobi.selvito.D;
import mobi.selvito.domain.Pack;
import mobi.selvito.util.DeviceMemoryUtils;

public class SimpleImageCache{
	private static final int MINSIZE = 21;
	private static final int MAXSIZE = 40;	
	/**
	 * Static, so all instances share it. getMaxSize lowers it by one on each call while the device
	 * asks to reduce memory, and nothing in this class raises it again.
	 */
	private static int currentSize = MAXSIZE; 
	
	private LinkedList<Item> fifo = new LinkedList<Item>();
	private Map<String, Dimensions>  dimensionHistory = Maps.newHashMap();
	private Map<String, IBitmap> staticImages = Maps.newHashMap();
	
	public IBitmap get(String key,int requiredWidth,int requiredHeight) {
		if(isStatic(key)){
			return staticImages.get(key);
		}
		Item item = getItem(key);
		return processItemGet(item,requiredWidth, requiredHeight);
	}

	private IBitmap processItemGet(Item item, int requiredWidth,
			int requiredHeight) {
		IBitmap result = null;
		if (item != null ) {
			result = item.image;
			if (result.isRecycled()) {
				fifo.remove(item);
				result=null;
			} else if (doesImageFitDimensions(item, requiredWidth, requiredHeight)) {
				moveToFront(item);
			} else {
				// Same key at another size: the old bitmap is recycled and removed, so the caller
				// decodes and puts a new one.
				recycle(item);
				fifo.remove(item);
				result=null;
			}
		}
		return result;
	}

	private boolean doesImageFitDimensions(Item item, int requiredWidth,
			int requiredHeight) {
		return item.dimensions.getHeight() == requiredHeight
				&& item.dimensions.getWidth() == requiredWidth;
	}

	private Item getItem(String key) {
		for (Item item : fifo) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return null;
	}

	public void put(String key, IBitmap image,int requestedWidth,int requestedHeight) {
		if(isStatic(key)){
			staticImages.put(key, image);
		}else{
			// The check runs before adding, so the list settles one above the limit. With a limit
			// of 40, a put at 40 items just adds and gives 41. The next put evicts one and then
			// adds, staying at 41.
			if(hasMaxSizeBeenReached()){
				recycleOldest();
			}
			 addToCache(key,image,requestedWidth, requestedHeight);
		}
		printout();
	}

	private void addToCache(String key, IBitmap image, int requestedWidth,int requestedHeight) {
		dimensionHistory.put(key, new Dimensions(requestedWidth, requestedHeight));
		fifo.add(new Item(key, image, requestedWidth, requestedHeight));
	}
	
	public Dimensions getDimensionsFromHistory(String path) {
		return dimensionHistory.get(path);
	}

	private void printout() {
		String msg="";
		for (Item item : fifo) {
			String substring = item.key.substring(item.key.lastIndexOf("/")+1, item.key.length());
			msg+=(","+substring);
		}
	}

	private void recycleAll() {
		for (Item item : fifo) {
			recycle(item);
		}
		fifo.clear();
	}
	
	public void recycleifNotMine(Pack pack) {
		Iterator<Item> iterator = fifo.iterator();
		while(iterator.hasNext()){
			Item item = iterator.next();
			if(!pack.contains(item.key)){
				// Removing through the iterator keeps the loop valid. Static images and the
				// dimension history are left as they are.
				iterator.remove();
				recycle(item);
			}
		}
	}

	/**
	 * Re-appends at the tail. recycleOldest takes from the head, so recently used items are
	 * evicted last.
	 */
	private void moveToFront(Item item) {
		fifo.remove(item);
		fifo.add(item);
	}

	class Item {
		String key;
		IBitmap image;
		Dimensions dimensions;

		public Item(String key, IBitmap image, int requestedWidth, int requestedHeight) {
			this.key = key;
			this.image = image;
			this.dimensions = new Dimensions(requestedWidth, requestedHeight);
		}

		@Override
		public String toString() {
			return "Item [key=" + key + ", dimensions=" + dimensions + "]";
		}
	}
	
	private boolean isStatic(String key) {
		return key.contains("badges") || key.contains("flags");
	}

	private boolean hasMaxSizeBeenReached() {
		return fifo.size()>getMaxSize();
	}
	
	private int getMaxSize() {
		if(getAppState().getCurrentActivity()!=null && DeviceMemoryUtils.shouldReduceMemoryConsumption(getAppState().getCurrentActivity()) ){
			currentSize--;
		}
		return Math.max(currentSize, MINSIZE);
	}

	protected AppState getAppState() {
		return D.getAppState();
	}

	private void recycleOldest() {
		Item remove = fifo.remove();
		recycle(remove);
	}

	private void recycle(Item remove) {
		System.out.println("recycle IMAGES "+ remove);
		if(remove.image!=null && !remove.image.isRecycled()){
			remove.image.recycle();
			remove.image = null;
		}
		}

	
}
