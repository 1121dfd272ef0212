/*
 * Each call opens its own connection, reads the whole body into memory, and disconnects. The
 * string form decodes the bytes as UTF-8.
 */
package mobi.selvito.resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mobi.selvito.domain.ResourceItem;

/**
 * Fetches a resource over HTTP from its url. Only a 2xx answer counts; anything else is an
 * IOException, so an error page is never stored as a picture or a sound.
 */
public class RemoteResourceOperator {

	public String loadResourceAsString(ResourceItem item) throws IOException {
		return new String(loadResource(item), StandardCharsets.UTF_8);
	}

	public byte[] loadResource(ResourceItem item) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
		// Allows ten seconds to connect and twenty per read; a timeout reaches the caller as an
		// IOException.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try {
			int code = connection.getResponseCode();
			// Integer division keeps only the status class: 204 gives 2 and passes, while 304
			// gives 3 and fails.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " for " + item);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toByteArray();
		} finally {
			// Runs on success, on a bad status and on a failed read alike.
			connection.disconnect();
		}
	}
}
