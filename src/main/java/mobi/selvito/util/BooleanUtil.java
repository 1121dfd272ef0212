package mobi.selvito.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides auxiliary methods to {@link java.lang.Boolean}
 *
 */
public class BooleanUtil
{
	/**
	 * Only static helpers, so no instances are created.
	 */
	private BooleanUtil()
	{
	}

	/**
	 * Detects what value is this string indicating (null if cant)
	 * 
	 */
	public static Boolean getValueOrNull(String value)
	{
		// Boolean.valueOf is true only for "true" in any case. Any other non-empty text, such as
		// "Y" or "yes", gives false. Empty input (as StringUtil.isEmpty judges it) gives null.
		return StringUtil.isEmpty(value)
				? null
				: Boolean.valueOf(value);
	}

	/**
	 * Gets the primitive value or false if a null parameter is passed.
	 * 
	 */
	public static boolean isTrue(Boolean value)
	{
		// Null is checked before unboxing, so null counts as false instead of throwing.
		return value != null && value;
	}

	/**
	 * Indicates if the value is the contrary of isTrue.
	 * 
	 */
	public static boolean isFalse(Boolean value)
	{
		return !isTrue(value);
	}

	/**
	 * Indicates if none of the elements of the array is false. Null elements
	 * are accepted.
	 */
	public static boolean allNotNull(Boolean... conditions)
	{
		for (Boolean condition : conditions)
		{
			// Only an explicit FALSE fails. Nulls are skipped, so an empty array or one holding
			// only nulls gives true.
			if (condition != null && !condition)
			{
				return false; // At least one condition is not met
			}
		}
		return true;
	}

	/**
	 * @see isTrue this will return false by the first false or null value or
	 *      true otherwise
	 */
	public static boolean all(Boolean... conditions)
	{
		for (Boolean condition : conditions)
		{
			// Unlike allNotNull, a null fails here. An empty array still gives true.
			if (!isTrue(condition))
			{
				return false; // At least one condition is not met
			}
		}
		return true;
	}

	/**
	 * Returns true with the first true value ({@code isTrue(condition)}) and
	 * false if there is no true on the array of values
	 */
	public static boolean any(Boolean... conditions)
	{
		// An empty array, or one holding only nulls or FALSE, gives false.
		boolean result = false;
		for (Boolean condition : conditions)
		{
			if (isTrue(condition))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Parses the string to a {@link Boolean}. All values that are not
	 * part of {@link BooleanStringFormat#getAllNoValues()} are considered true.
	 * 
	 */
	public static Boolean getValueFromString(String valueToParse)
	{
		// Input is uppercased before lookup, so "no", "n" and "False" give false. Any other
		// non-empty text, such as "maybe", gives true.
		return StringUtil
				.isEmpty(valueToParse) ? null : Boolean
				.valueOf(BooleanStringFormat.getAllYesValues().contains(
						valueToParse.toUpperCase())
						|| !BooleanStringFormat.getAllNoValues().contains(
								valueToParse.toUpperCase()));
	}

	/**
	 * Parses the string to a {@link Boolean} primitive. All values that are not
	 * part of {@link BooleanStringFormat#getAllNoValues()} are considered true.
	 * 
	 * @throws IllegalArgumentException
	 *             if the value passed is null
	 */
	public static boolean getPrimitiveValueFromString(String valueToParse)
	{
		// Null is rejected up front because toUpperCase would otherwise throw. An empty string is
		// not rejected and gives true, since "" is not among the no values.
		if (valueToParse == null)
		{
			throw new IllegalArgumentException("valueToParse cannot be null");
		}
		return BooleanStringFormat.getAllYesValues().contains(
				valueToParse.toUpperCase())
				|| !BooleanStringFormat.getAllNoValues().contains(
						valueToParse.toUpperCase());
	}

	public static String toString(Boolean value, BooleanStringFormat format)
	{
		return BooleanStringFormat.format(value, format);
	}

	public static enum BooleanStringFormat
	{
		YN("Y", "N"), YESNO("YES", "NO"), YESNO_CAMEL_CASE("Yes", "No"), TRUEFALSE(
				"TRUE", "FALSE");

		/**
		 * Yes values for the Boolean format
		 */
		private final static ArrayList<String> AllYesValues = new ArrayList<String>();
		/**
		 * No values for the Boolean format
		 */
		private final static ArrayList<String> AllNoValues = new ArrayList<String>();

		private final String _yesValue;
		private final String _noValue;
		/**
		 * This block runs after the enum constants and the two list fields are initialized. It
		 * must stay below the list declarations, or the lists would still be null. The yes list
		 * ends up as Y, YES, Yes, TRUE in declaration order.
		 */
		static
		{
			for (BooleanStringFormat value : values())
			{
				AllYesValues.add(value.getYesValue());
			}

			for (BooleanStringFormat value : values())
			{
				AllNoValues.add(value.getNoValue());
			}
		}

		BooleanStringFormat(final String yesValue, final String noValue)
		{
			_yesValue = yesValue;
			_noValue = noValue;
		}

		public String getYesValue()
		{
			return _yesValue;
		}

		public String getNoValue()
		{
			return _noValue;
		}

		public static String format(Boolean value, BooleanStringFormat format)
		{
			// A null value gives null, not the no-value of the format.
			return value != null ? value
					? format.getYesValue()
					: format.getNoValue() : null;
		}

		public static List<String> getAllYesValues()
		{
			// Returns the shared list itself, so an edit by a caller changes parsing everywhere.
			return AllYesValues;
		}

		public static List<String> getAllNoValues()
		{
			return AllNoValues;
		}
	}
}
