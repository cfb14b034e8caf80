package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

/**
 * Trims the same characters as String.trim (code point up to a space) from one or both ends. A
 * null value is returned as null.
 */
class TrimUtils
{
	public static String trimLeft(String value)
	{
		if (value == null)
			return null;
		int i = 0;
		while (i < value.length() && value.charAt(i) <= ' ')
			i++;
		return value.substring(i);
	}

	public static String trimRight(String value)
	{
		if (value == null)
			return null;
		int i = value.length();
		while (i > 0 && value.charAt(i - 1) <= ' ')
			i--;
		return value.substring(0, i);
	}

	public static String trim(String value)
	{
		return value == null ? null : value.trim();
	}
}
