/*
 * Holds two mutable static ints, limit starting at 2 and counter starting at 0.
 */
package app.constants;

public class Defaults {
    public static int limit = 2;
    public static int counter = 0;
}
