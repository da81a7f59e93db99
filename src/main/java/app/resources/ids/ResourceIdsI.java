/*
 * Holds two fixed int constants named as dimension identifiers, read statically.
 */
package app.resources.ids;

public final class ResourceIdsI {
    public static final int dimenIdA = 2131886130;
    public static final int dimenIdB = 2131886132;
}
