/*
 * Null-safe string checks, where null counts as empty and two nulls are equal, plus reading a
 * whole stream through Stringer.
 */
package mobi.selvito.util;

import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}

	public static boolean isNotEmpty(String string) {
		return !isEmpty(string);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static String convertInputStreamToString(InputStream in) throws IOException {
		return Stringer.convert(in).getBuilder().toString();
	}
}
