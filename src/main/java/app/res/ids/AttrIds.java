/*
 * Groups three fixed int identifiers under background-related names.
 */
package app.res.ids;

public final class AttrIds
{
	public static final int background = 0x7f01000d;
	public static final int backgroundSplit = 0x7f01000e;
	public static final int backgroundStacked = 0x7f01004c;
}
