/*
 * Builds a color panel made of a horizontal swatch list, a preview tile that opens a color-wheel
 * dialog, and an opacity slider. All three report to one IndexListener: colors go through
 * onIndexChanged and opacity through onIndexSelected. The listener field is read when each event
 * fires, so setListener may be called before or after the view exists, and events that arrive
 * while it is null are dropped. colorPreview is set only in onCreateView, and only a click on it
 * opens the dialog, so the dialog handler can use it.
 */
package photoeditor.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.ColorPickerView;

import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.RoundFrameLayout;

import java.util.Objects;

import app.ui.listeners.IndexListener;

import resources.ColorIds;
import resources.LayoutIds;
import app.resources.ids.ViewIds;

import ui.ListenerHolder;

public class ColorPickerFragment extends Fragment implements ListenerHolder.ItemSelectListener {
    public RoundFrameLayout colorPreview;
    public IndexListener listener;

    /**
     * Positive button of the wheel dialog. The preview is repainted and given its stroke only when
     * a listener exists, so with no listener the choice leaves no visible trace.
     */
    private void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        if (listener != null) {
            listener.onIndexChanged(selectedColor);
            colorPreview.getDelegate().setBackgroundColor(selectedColor);
            colorPreview.getDelegate().setStrokeColor(getResources().getColor(ColorIds.previewStroke));
        }

    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        //Do nothing
    }

    /**
     * requireNonNull throws if the fragment is detached, instead of passing a null context to the
     * builder.
     */
    private void showColorDialog(View v) {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        ColorPickerDialogBuilder.with(activity).setTitle("Select color")
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setPositiveButton("OK", (dialog, selectedColor ,allColors) ->
                        onColorSelected(dialog, selectedColor, allColors)
        ).setNegativeButton("Cancel", (dialog, which) -> onDialogCancel(dialog, which)).build().show();

    }

    /**
     * Called by the swatch adapter through ItemSelectListener. Unlike the dialog path, it does not
     * repaint colorPreview.
     */
    @Override
    public void onColorSelected(int color) {
        if (listener != null) listener.onIndexChanged(color);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(LayoutIds.fragmentColorPicker, viewGroup, false);
        final SeekBar opacitySeekbar = rootView.findViewById(ViewIds.opacitySeekBar);
        final RecyclerView recyclerView = rootView.findViewById(ViewIds.colorList);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ListenerHolder colorAdapter = new ListenerHolder(getActivity(), this);
        recyclerView.setAdapter(colorAdapter);

        colorPreview = rootView.findViewById(ViewIds.colorPreview);
        colorPreview.setOnClickListener((v)-> showColorDialog(v));

        // The range is 0 to 255 and the thumb starts at the maximum. The progress is set before
        // the change listener is attached, so this initial value is never reported.
        opacitySeekbar.setMax(255);
        opacitySeekbar.setProgress(255);
        opacitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so later programmatic progress changes are reported too.
                if (listener != null) listener.onIndexSelected(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return rootView;
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }
}
