/*
 * Supplies wall-clock milliseconds from System.currentTimeMillis through ClockSource, using one
 * lazily created instance returned by getInstance.
 */
package clock;

public class SystemClock implements ClockSource {
    private static SystemClock instance = null;

    public static SystemClock getInstance() {
        if (instance == null) {
            instance = new SystemClock();
        }
        return instance;
    }

    private SystemClock() {
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
