/*
 * Tests strings against regular expressions.
 */
package tangible;

public class Regex
{
	public static boolean IsMatch(String input, String regex)
	{
		// The whole input must match, not just part of it; note that regex comes first here.
		return java.util.regex.Pattern.matches(regex, input);
	}
}
