/*
 * Callbacks reporting an int index, one for selection and one for change.
 */
package app.ui.listeners;

public interface IndexListener {
    void onIndexSelected(int index);

    void onIndexChanged(int index);
}
