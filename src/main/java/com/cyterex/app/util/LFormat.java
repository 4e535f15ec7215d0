package com.cyterex.app.util;

import java.util.Locale;

/**
 * String helpers. Both accept null.
 */
public class LFormat {

	/**
	 * @return true for null or blank text
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Formats an amount with two decimals: "1,234.5" gives "1234.50", null or "" gives "0.00".
	 * Text that is no number comes back unchanged.
	 */
	public static String doublePointNumber(String value) {
		if (isEmpty(value)) {
			return "0.00";
		}
		try {
			return String.format(Locale.US, "%.2f", Double.parseDouble(value.replace(",", "").trim()));
		} catch (NumberFormatException e) {
			return value;
		}
	}
}
