/*
 * Shows a palette of 21 fixed colours, plus an optional extra entry, as round swatches in a
 * RecyclerView and keeps one selected colour. The list is built in the constructor and changed in
 * place by setNoneColorEnabled. The selection is held as a colour value rather than a position, so
 * any swatch whose colour equals selectedColor is drawn ringed. Each change is followed by
 * notifyDataSetChanged, which rebinds every swatch so the ring moves.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ids.ColorRes;
import ui.filter.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of colour swatches. A tap selects the swatch and reports its colour to the
 * ItemSelectListener. With the "none" entry enabled, ColorRes.colorNone comes first.
 */
public class ListenerHolder extends RecyclerView.Adapter<ListenerHolder.SwatchHolder> {

    public interface ItemSelectListener {
        void onColorSelected(int color);
    }

    private static final String[] PALETTE = {
            "#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
            "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B",
            "#FFC107", "#FF9800", "#FF5722", "#795548", "#607D8B"
    };

    private final Context context;
    private final ItemSelectListener listener;
    private final List<Integer> colors = new ArrayList<>();
    private int selectedColor;
    private final int size;

    public ListenerHolder(Context context, ItemSelectListener listener) {
        this.context = context;
        this.listener = listener;
        for (String color : PALETTE) {
            colors.add(Color.parseColor(color));
        }
        // The first palette colour starts selected until setSelectedColor or a tap changes it.
        selectedColor = colors.get(0);
        // Swatch side in pixels: at density 2, 36 dp gives 72 px.
        size = DensityUtil.dpToPx(context, 36);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setNoneColorEnabled(boolean enabled) {
        int none = context.getColor(ColorRes.colorNone);
        // Boxing to Integer makes this remove(Object), which drops the first equal value;
        // remove(int) would take the colour as an index. Removing first keeps repeated calls from
        // adding the entry twice.
        colors.remove(Integer.valueOf(none));
        if (enabled) {
            colors.add(0, none);
        }
        // Any earlier selection is dropped, and the first entry becomes selected; that is the
        // extra one when it is enabled.
        selectedColor = colors.get(0);
        notifyDataSetChanged();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // A sixth of the side on each edge, so a 72 px swatch gets 12 px all round.
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        view.setLayoutParams(params);
        return new SwatchHolder(view);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        int color = colors.get(position);
        // A new oval is made on every bind; the selected ring is size / 8 wide, which is 9 px on a
        // 72 px swatch.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        // The selected swatch gets a thick ring, the others a thin grey outline.
        swatch.setStroke(color == selectedColor ? size / 8 : 1, color == selectedColor ? Color.DKGRAY : Color.LTGRAY);
        holder.itemView.setBackground(swatch);
        // The click captures this bind's colour, makes it the selection and rebinds every swatch
        // before it tells the listener, which may be null.
        holder.itemView.setOnClickListener(v -> {
            selectedColor = color;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onColorSelected(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
