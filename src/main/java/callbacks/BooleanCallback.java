package callbacks;

/**
 * Receives a yes/no answer, such as whether a file is already there.
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
