package app.callbacks;

/**
 * Callback interface for delivering a single string result.
 */
public interface StringCallback {

    /**
     * Called with the resulting string.
     *
     * @param result Text outcome of the executed task.
     */
    void onResult(String result);
}
