/*
 * convert reads the stream through a UTF-8 reader into the builder in chunks of 4096 chars. It
 * always closes the reader, and with it the stream, even when reading fails.
 */
package mobi.selvito.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole UTF-8 stream, newlines kept, and closes it.
 */
public class Stringer {

	private final StringBuilder builder = new StringBuilder();

	public static Stringer convert(InputStream in) throws IOException {
		Stringer result = new Stringer();
		Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		try {
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				result.builder.append(buffer, 0, read);
			}
		} finally {
			reader.close();
		}
		return result;
	}

	public StringBuilder getBuilder() {
		// Returns the live builder, not a copy, so appending to it changes the result.
		return builder;
	}
}
