/*
 * Two immutable strings. toString supplies the text that Resources and RemoteResourceOperator put
 * into their exception messages.
 */
package mobi.selvito.domain;

/**
 * A file the app reads: its path relative to the files directory, and the url it is fetched from
 * when the local copy is missing.
 */
public class ResourceItem {

	private final String path;
	private final String url;

	public ResourceItem(String path, String url) {
		this.path = path;
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "ResourceItem [path=" + path + ", url=" + url + "]";
	}
}
