/*
 * Holds three fixed int constants named as color identifiers, read statically.
 */
package app.resources.ids;

public final class ResourceIdsH {
    public static final int colorIdA = 2131689475;
    public static final int colorIdB = 2131689476;
    public static final int colorIdC = 2131689477;
}
