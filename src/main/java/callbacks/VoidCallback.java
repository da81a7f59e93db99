package callbacks;

/**
 * Told once when a piece of work has finished.
 */
public interface VoidCallback {
    void run();
}
