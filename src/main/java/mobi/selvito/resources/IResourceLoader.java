/*
 * One method, returning a stream for a ResourceItem.
 */
package mobi.selvito.resources;

import java.io.InputStream;

import mobi.selvito.domain.ResourceItem;

/**
 * Opens a resource, or gives null when it is not there.
 */
public interface IResourceLoader {

	public InputStream getResourceAsInputStream(ResourceItem item);

}
