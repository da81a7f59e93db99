/*
 * Called by FilterViewAdapter with the tapped filter once its thumbnails are loaded.
 */
package filter;

import ja.burhanrashid52.photoeditor.PhotoFilter;

public interface FilterListener {
    void onFilterSelected(PhotoFilter photoFilter);
}
