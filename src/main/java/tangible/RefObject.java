/*
 * Holds one value in a public field, so a callee can replace what the caller sees.
 */
package tangible;

public final class RefObject<T>
{
	public T argvalue;

	public RefObject(T refarg)
	{
		argvalue = refarg;
	}
}
