package ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.o0_2;

import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends o0_2 {
    /**
     * fragments and titles stay paired by index, because addFragment is the only place that
     * appends to them.
     */
    private final List<Fragment> fragments = new ArrayList();
    private final List<String> titles = new ArrayList();

    @Override
    public int h() {
        return this.fragments.size();
    }

    @Override
    public CharSequence j(int position) {
        return this.titles.get(position);
    }

    @Override
    public Fragment u(int position) {
        return this.fragments.get(position);
    }

    public TabsAdapter(FragmentManager fm2) {
        super(fm2, 1);
    }

    /**
     * The title shown for a fragment is the one added in the same call.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public int i(Object object) {
        // Returns -2 for every object, whatever it is.
        return -2;
    }
}
