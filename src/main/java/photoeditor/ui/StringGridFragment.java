/*
 * Shows a seven-column grid of strings and reports the one the user taps to a StringListener. The
 * adapter loads its list once, from EditorController.loadStrings with the host activity, at the
 * moment onCreateView creates it. Each view holder binds a label and forwards clicks back through
 * the fragment's listener field.
 */
package photoeditor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resources.LayoutIds;
import app.resources.ids.ViewIds;

import java.util.ArrayList;

import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;

public class StringGridFragment extends Fragment {

    public StringListener listener;
    RecyclerView recyclerView;

    public void setListener(StringListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LayoutIds.fragmentStringGrid, viewGroup, false);
        recyclerView = view.findViewById(ViewIds.stringGrid);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 7);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new StringAdapter());
        return view;
    }

    public interface StringListener {
        void onStringPicked(String string);
    }

    //-----------------------------------------------  STRING ADAPTER-----------------------------

    public class StringAdapter extends RecyclerView.Adapter<StringAdapter.ItemViewHolder> {
        /**
         * This field initializer runs when the adapter is constructed inside onCreateView, while
         * the fragment is attached and getActivity is available. The list is not reloaded
         * afterwards.
         */
        ArrayList<String> items = EditorController.loadStrings(StringGridFragment.this.getActivity());

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.label.setText(items.get(position));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemStringGrid, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            /**
             * The click listener is installed once per holder, not on each bind, so it looks up
             * the string by the holder's current adapter position at tap time.
             */
            public ItemViewHolder(View resourceId) {
                super(resourceId);
                label = (TextView) resourceId.findViewById(ViewIds.itemLabel);
                resourceId.setOnClickListener(view -> handleClick(view));
            }

            private void handleClick(View view) {
                // The listener is read through the outer fragment at click time, so setListener
                // also takes effect for holders created earlier. Taps while no listener is set are
                // ignored.
                if (getOuter().listener != null) {
                    getOuter().listener.onStringPicked(items.get(getAdapterPosition()));
                }
            }
        }

        final StringGridFragment getOuter() {
            return StringGridFragment.this;
        }
    }
}
