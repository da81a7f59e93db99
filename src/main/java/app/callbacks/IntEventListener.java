package app.callbacks;

/**
 * Listener for receiving four integer event callbacks.
 */
public interface IntEventListener {

    /**
     * Invoked when the first event occurs.
     *
     * @param flag Numeric value associated with the event.
     */
    void onFirstEvent(int flag);

    /**
     * Invoked when the second event occurs.
     *
     * @param flag Numeric value associated with the event.
     */
    void onSecondEvent(int flag);

    /**
     * Invoked when the third event occurs.
     *
     * @param flag Numeric value associated with the event.
     */
    void onThirdEvent(int flag);

    /**
     * Invoked when the fourth event occurs.
     *
     * @param flag Numeric value associated with the event.
     */
    void onFourthEvent(int flag);

}
