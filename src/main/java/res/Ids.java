/*
 * Collects twenty-nine view id constants under the names the code reads. Each field holds the R.id
 * entry whose name is identical to the field's, so the class adds no mapping of its own and only
 * gives the ids one place to be listed.
 */
package res;

import com.fentevex.photo.video.status.maker.R;

/**
 * View ids, by the names the code reads.
 */
public final class Ids {
    /**
     * A view id renamed in a layout must be renamed on its line here too, because each line reads
     * R.id by that exact name and would no longer compile.
     */
    public static final int adContainer = R.id.adContainer;
    public static final int backButton = R.id.backButton;
    public static final int bottomLayout = R.id.bottomLayout;
    public static final int createButton = R.id.createButton;
    public static final int doneButton = R.id.doneButton;
    public static final int doneLayout = R.id.doneLayout;
    public static final int emptyText = R.id.emptyText;
    public static final int exportAction = R.id.exportAction;
    public static final int exportButton = R.id.exportButton;
    public static final int exportLayout = R.id.exportLayout;
    public static final int folderPanel = R.id.folderPanel;
    public static final int headerLayout = R.id.headerLayout;
    public static final int headerTitle = R.id.headerTitle;
    public static final int loadingBar = R.id.loadingBar;
    public static final int overlayLayout = R.id.overlayLayout;
    public static final int playButton = R.id.playButton;
    public static final int playOverlay = R.id.playOverlay;
    public static final int progressBar = R.id.progressBar;
    public static final int progressLayout = R.id.progressLayout;
    public static final int rootLayout = R.id.rootLayout;
    public static final int selectedCountText = R.id.selectedCountText;
    public static final int selectedRecycler = R.id.selectedRecycler;
    public static final int skipProgressLayout = R.id.skipProgressLayout;
    public static final int tabLayout = R.id.tabLayout;
    public static final int themeRecyclerView = R.id.themeRecyclerView;
    public static final int titleText = R.id.titleText;
    public static final int topBar = R.id.topBar;
    public static final int totalCountText = R.id.totalCountText;
    public static final int viewPager = R.id.viewPager;
}
