/*
 * Toolbar of nine buttons (undo, redo, play, pause, stop, save, share, export, close) that
 * forwards each tap to the matching ActionListener method. onCreateView looks up every button and
 * registers this fragment as the single click listener for all of them. onClick then dispatches on
 * the clicked view's id.
 */
package photoeditor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.ui.listeners.ActionListener;

import resources.LayoutIds;
import app.resources.ids.ViewIds;

public class ToolbarFragment extends Fragment implements View.OnClickListener {

    /**
     * Each of these fields is assigned in onCreateView. The matching layout views must be
     * LinearLayouts, or the assignment fails with a ClassCastException.
     */
    LinearLayout pauseButton;


    LinearLayout stopButton;

    LinearLayout undoButton;

    LinearLayout closeButton;

    LinearLayout shareButton;

    LinearLayout playButton;

    LinearLayout  exportButton;

    LinearLayout  redoButton;

    LinearLayout  saveButton;

    ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps made before setListener is called, or after it is set to null, are dropped. The
        // listener is read on every tap, so it can be set at any time.
        if (listener == null) return;
        int id = view.getId();
        // These ids must match the ones registered in onCreateView. A view with any other id falls
        // through every branch and does nothing.
        if (id == ViewIds.toolUndo) {
            listener.onUndo();
        } else if (id == ViewIds.toolStop) {
            listener.onStop();
        } else if (id == ViewIds.toolPause) {
            listener.onPause();
        } else if (id == ViewIds.toolSave) {
            listener.onSave();
        } else if (id == ViewIds.toolShare) {
            listener.onShare();
        } else if (id == ViewIds.toolClose) {
            listener.onClose();
        } else if (id == ViewIds.toolPlay) {
            listener.onPlay();
        } else if (id == ViewIds.toolRedo) {
            listener.onRedo();
        } else if (id == ViewIds.toolExport) {
            listener.onExport();
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LayoutIds.fragmentToolbar, viewGroup, false);

        shareButton = view.findViewById(ViewIds.toolShare);
        stopButton = view.findViewById(ViewIds.toolStop);
        pauseButton = view.findViewById(ViewIds.toolPause);
        undoButton = view.findViewById(ViewIds.toolUndo);
        closeButton = view.findViewById(ViewIds.toolClose);
        playButton = view.findViewById(ViewIds.toolPlay);
        exportButton = view.findViewById(ViewIds.toolExport);
        redoButton = view.findViewById(ViewIds.toolRedo);
        saveButton = view.findViewById(ViewIds.toolSave);

        // Leaving out a button here would make its branch in onClick unreachable.
        shareButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        return view;
    }
}
