/*
 * One accessor, which HasImageLoader reads each time it loads.
 */
package mobi.selvito.domain;

/**
 * Anything shown with a picture: a card, a pack badge or a locality flag.
 */
public interface HasImage {

	public ResourceItem getResourceItem();

}
