/*
 * Contract for tracking a selected index and reporting item clicks by position.
 */
package callbacks;

import android.view.View;

public interface SelectionCallback {
    void setSelectedIndex(int index);

    void onItemClicked(View view, int position);

    int getSelectedIndex();
}
