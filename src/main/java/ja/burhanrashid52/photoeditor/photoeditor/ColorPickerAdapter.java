/*
 * Shows a fixed palette of twelve colours as round swatches and reports the tapped colour through
 * OnColorPickerClickListener. Each swatch is a plain View sized from the display density and given
 * an oval GradientDrawable background on bind. The click handler is set once per holder and looks
 * the colour up by the holder's current adapter position, so a recycled view reports the colour it
 * now shows.
 */
package ja.burhanrashid52.photoeditor.photoeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of round colour swatches; a tap reports the swatch's colour.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.SwatchHolder> {

    /**
     * Array order is display order, and getItemCount follows the length, so adding a value adds a
     * swatch.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW,
            0xFF8BC34A, Color.GREEN, 0xFF03A9F4, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548};

    private final int size;
    private OnColorPickerClickListener listener;

    public ColorPickerAdapter(Context context) {
        // 36 dp converted to pixels: at density 2.0 this is 72 px, and each side then gets a
        // margin of 72 / 6 = 12 px.
        size = (int) (36 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        swatch.setLayoutParams(params);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(COLORS[position]);
        // The 2 px gray stroke is in raw pixels, not dp, and outlines every swatch, white
        // included.
        circle.setStroke(2, Color.GRAY);
        holder.itemView.setBackground(circle);
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View view) {
            super(view);
            // Taps before a listener is set are ignored.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onColorPickerClick(COLORS[getAdapterPosition()]);
                }
            });
        }
    }

    public interface OnColorPickerClickListener {
        void onColorPickerClick(int colorCode);
    }
}
