package ui.filter;

/**
 * Told which filter (FilterHelper.FilterItem index) the user tapped in a FilterAdapter.
 */
public interface FilterSelectListener {
    void onFilterSelected(int index);
}
