package clock;

/**
 * A source of the current wall-clock time in milliseconds.
 */
public interface ClockSource {
    long currentTimeMillis();
}
