/*
 * Static string helpers: a null-or-empty check, a first-index search for any character of a set,
 * and joining a list of characters into one string.
 */
package tangible;

public final class DotNetToJavaStringHelper
{
	public static boolean isNullOrEmpty(String string)
	{
		return string == null || string.length() == 0;
	}

	public static int IndexOfAny(String string, char[] anyOf)
	{
		for (int i = 0; i < string.length(); i++)
		{
			for (char ch : anyOf)
			{
				if (string.charAt(i) == ch)
				{
					return i;
				}
			}
		}
		return -1;
	}

	public static String ToString(java.util.List<Character> chars)
	{
		StringBuilder sb = new StringBuilder(chars.size());
		for (char ch : chars)
		{
			sb.append(ch);
		}
		return sb.toString();
	}
}
