package app.listener;

/**
 * Told which row of a list the user picked (the purchase screen's plan list).
 */
public interface SelectionListener {
    void onItemSelected(int position);
}
