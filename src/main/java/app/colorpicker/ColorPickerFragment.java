/*
 * Routes three inputs to an optional TextListener. Swatch taps from the ListenerHolder adapter
 * arrive at onColorSelected(int). Tapping the frame opens a wheel dialog whose OK button notifies
 * the listener and repaints the frame. The slider reports sizes. Every path checks listener for
 * null, so events before setListener are dropped. frame is assigned only in onCreateView, so the
 * dialog path relies on the view having been created.
 */
package app.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ids.ColorRes;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;
import app.ui.listeners.TextListener;

import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import com.flask.colorpicker.ColorPickerView;

import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.RoundFrameLayout;

import java.util.Objects;

import ui.ListenerHolder;

/**
 * Horizontal swatch list plus a color-wheel dialog and a size slider; changes are forwarded to the
 * TextListener set through setListener.
 */
public class ColorPickerFragment extends Fragment implements ListenerHolder.ItemSelectListener
{
    public TextListener listener;
    public RoundFrameLayout frame;

    private static void onCancelClicked(DialogInterface dialog, int which) {
    }

    /**
     * The int from the dialog is used as a color value, since it becomes the frame background; the
     * selectedColor array is not read. The frame is repainted only when a listener is set.
     */
    private void onColorSelected(DialogInterface dialog, int colorIndex, Integer[] selectedColor) {
        if (this.listener != null) {
            this.listener.onColorChanged(colorIndex);
            this.frame.getDelegate().setBackgroundColor(colorIndex);
            this.frame.getDelegate().setStrokeColor(getResources().getColor(ColorRes.frameBorder));
        }
    }

    private void showColorPicker(View v) {
        // requireNonNull throws if the fragment is not attached to an activity when the frame is
        // tapped.
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with((Context) Objects.requireNonNull(ColorPickerFragment.this.getActivity()));
        builder.setTitle("Select color");
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setPositiveButton("OK", (dialogInterface, i, numArr) -> ColorPickerFragment.this.onColorSelected(dialogInterface, i, numArr));
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> ColorPickerFragment.onCancelClicked(dialogInterface, i));
        builder.build().show();
    }

    @Override
    public void onColorSelected(int index) {
        if (this.listener != null) {
            this.listener.onColorChanged(index);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mBaseView = inflater.inflate(LayoutRes.fragmentColorPicker, container, false);
        RecyclerView recyclerView = (RecyclerView) mBaseView.findViewById(ViewIds.colorList);
        SeekBar seekBar = (SeekBar) mBaseView.findViewById(ViewIds.sizeSeekBar);
        this.frame = (RoundFrameLayout) mBaseView.findViewById(ViewIds.colorFrame);

        recyclerView.setHasFixedSize(true);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and reverseLayout false keeps swatches
        // in adapter order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        recyclerView.setAdapter(new ListenerHolder(getActivity(), this));
        frame.setOnClickListener(v -> showColorPicker(v));

        // Integer division maps progress 0 to 200 onto sizes 0 to 20; for example 155 gives 15.
        // Ten neighbouring positions share one size, so onSizeChanged can repeat the same value.
        seekBar.setMax(200);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar2, int progress, boolean isUser) {
                if (ColorPickerFragment.this.listener != null) {
                    ColorPickerFragment.this.listener.onSizeChanged(progress / 10);
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar2) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar2) {
            }
        });
        return mBaseView;
    }

    /**
     * Passing null turns forwarding off, and the frame stops being repainted on dialog selections.
     */
    public void setListener(TextListener listener) {
        this.listener = listener;
    }
}
