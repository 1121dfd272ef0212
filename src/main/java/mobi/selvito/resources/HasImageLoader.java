/*
 * An AbstractBitMapLoader whose image path comes from a HasImage owner. Its load unwraps resource
 * failures.
 */
package mobi.selvito.resources;

import android.content.Context;

import mobi.selvito.domain.HasImage;
import mobi.selvito.domain.ResourceItem;
import mobi.selvito.images.AbstractBitMapLoader;

/**
 * Loads the picture of a card, pack or locality. The path is read from the owner on every call,
 * since owners set it after building their loader.
 */
public class HasImageLoader extends AbstractBitMapLoader {

	private final HasImage owner;

	public HasImageLoader(HasImage owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected ResourceItem getImagePath() {
		// Read on each call, so a ResourceItem set after construction is used.
		return owner.getResourceItem();
	}

	/**
	 * A resource that can't be had reaches the caller as itself, not wrapped, so the callers that
	 * catch it see it.
	 */
	@Override
	public void load() {
		try {
			super.load();
		} catch (RuntimeException e) {
			// When the wrapped cause is that exception, the cause itself is thrown; any other
			// exception goes on unchanged.
			if (e.getCause() instanceof LocalResourceNotAvailableAndRemoteLoadingFailedException) {
				throw (LocalResourceNotAvailableAndRemoteLoadingFailedException) e.getCause();
			}
			throw e;
		}
	}
}
