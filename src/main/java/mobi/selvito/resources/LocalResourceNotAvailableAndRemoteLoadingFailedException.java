/*
 * Unchecked, so loaders can throw it through Runnable and Function calls.
 */
package mobi.selvito.resources;

/**
 * A file that is not on the device and could not be fetched either.
 */
public class LocalResourceNotAvailableAndRemoteLoadingFailedException extends RuntimeException {

	public LocalResourceNotAvailableAndRemoteLoadingFailedException(String message) {
		super(message);
	}

	/**
	 * Resources uses this form to keep the fetch failure as the cause.
	 */
	public LocalResourceNotAvailableAndRemoteLoadingFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
