/*
 * Builds a row of tool buttons from a map of tool id to enabled flag and reports taps to the
 * activity. buildItems fixes the order; getItemViewType returns the position, so
 * onCreateViewHolder can tell when it is making the last item and widen it. Each bound button's
 * container carries its tool id in its tag. A tap goes through selectTool, which marks that one
 * item selected, calls activity.openTab and redraws, so onBindViewHolder recolours the icons and
 * labels.
 */
package app.frames;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;

import editor.model.ToolItem;

import ui.filter.DensityUtil;

import java.util.ArrayList;
import java.util.Map;

import app.resources.ids.ColorRes;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

import app.ads.DebugLog;
import app.ads.ScreenMetrics;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.HFV> {
    private LayoutInflater inflater;
    private ArrayList<ToolItem> items;
    /**
     * Width in pixels of each button, passed in by the caller.
     */
    private int itemWidth;
    public PreviewActivity activity;

    /**
     * When true, the last button is widened by horizontalPadding and gets that much right padding.
     */
    private boolean showLastItemWide;
    private int verticalPadding;
    private int horizontalPadding;

    public ToolAdapter(PreviewActivity activity, int viewWidth, boolean forceWideLastItem, Map<Integer, Boolean> tools) {

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        this.itemWidth = viewWidth;
        this.showLastItemWide = forceWideLastItem;

        // 13 dp and 15 dp are converted to pixels once, for the top and bottom padding and for the
        // extra width of the last button.
        this.verticalPadding = DensityUtil.dpToPx(activity, 13);
        this.horizontalPadding = DensityUtil.dpToPx(activity, 15);

        this.buildItems(tools);
    }

    /**
     * Adds only tools whose map value is Boolean.TRUE, in a fixed order that does not follow the
     * ids: 1, 2, 3, 4, 5, 6, 8, 9 and then 7. A map with every value false or missing gives an
     * empty list.
     */
    private void buildItems(Map<Integer, Boolean> tools) {
        items = new ArrayList();
        items.clear();
        // Boolean.TRUE.equals treats a missing key (null from get) as disabled without unboxing a
        // null.
        if (Boolean.TRUE.equals(tools.get(1))) {
            ToolItem item = new ToolItem();
            item.setTitle("Transition");

            item.setIconRes(DrawableIds.ic_transitionsforimage);
            item.setSelected(false);
            item.setId(1);
            items.add(item);
        }

        if (Boolean.TRUE.equals(tools.get(2))) {
            // Audio item
            ToolItem item2 = new ToolItem();
            item2.setTitle("Music");
            item2.setIconRes(DrawableIds.ic_albulm);
            item2.setId(2);
            items.add(item2);
        }

        if (Boolean.TRUE.equals(tools.get(3))) {
            ToolItem item3 = new ToolItem();
            item3.setTitle("Effect");
            item3.setIconRes(DrawableIds.ic_animationforphoto);
            item3.setId(3);
            items.add(item3);
        }

        if (Boolean.TRUE.equals(tools.get(4))) {
            // Filter item
            ToolItem item4 = new ToolItem();
            item4.setTitle("Filter");
            item4.setIconRes(DrawableIds.ic_filter);
            item4.setId(4);
            items.add(item4);
        }

        if (Boolean.TRUE.equals(tools.get(5))) {
            // Frame item
            ToolItem item5 = new ToolItem();
            item5.setTitle("Frame");
            item5.setIconRes(DrawableIds.ic_framesformedia);
            item5.setId(5);
            items.add(item5);
        }


        if (Boolean.TRUE.equals(tools.get(6))) {
            // Overlay item
            ToolItem item6 = new ToolItem();
            item6.setTitle("Overlay");
            item6.setIconRes(DrawableIds.ic_overlay);
            item6.setId(6);
            items.add(item6);
        }

        if (Boolean.TRUE.equals(tools.get(8))) {
            // Text item
            ToolItem item8 = new ToolItem();
            item8.setTitle("Text");
            item8.setIconRes(DrawableIds.ic_text_new);
            item8.setId(8);
            items.add(item8);
        }

        if (Boolean.TRUE.equals(tools.get(9))) {
            // Sticker item
            ToolItem item7 = new ToolItem();
            item7.setTitle("Sticker");
            item7.setIconRes(DrawableIds.ic_sticker);
            item7.setId(9);
            items.add(item7);
        }

        // Size is added last, so when it is enabled it is the item widened by showLastItemWide.
        if (Boolean.TRUE.equals(tools.get(7))) {
            // Size item
            ToolItem item7 = new ToolItem();
            item7.setTitle("Size");
            item7.setIconRes(DrawableIds.ic_menu_items);
            item7.setId(7);
            items.add(item7);
        }
    }


    /**
     * The tag is the Integer tool id set in onBindViewHolder, so it is unboxed here.
     */
    private void onItemClicked(View v) {
        int id = (int) v.getTag();
        selectTool(id);
    }

    @Override
    public void onBindViewHolder(HFV vh, int position) {
        ToolItem item = items.get(position);

        vh.icon.setImageResource(item.getIconRes());
        vh.label.setText(item.getTitle());

        if (item.isSelected()) {
            // Selected state
            vh.label.setTextColor(activity.getColor(ColorRes.toolSelected));
            // SRC_IN replaces the icon's colours with the tint while keeping its shape.
            vh.icon.setColorFilter(ContextCompat.getColor(activity, ColorRes.toolSelected), PorterDuff.Mode.SRC_IN);
        } else {
            // Not selected state
            vh.label.setTextColor(activity.getColor(ColorRes.toolNormal));
            vh.icon.setColorFilter(ContextCompat.getColor(activity, ColorRes.toolNormal), PorterDuff.Mode.SRC_IN);
        }


        // The tag carries the tool id rather than the position, so a click selects by id.
        vh.container.setTag(item.getId());


        // A new listener is set on each bind, replacing any earlier one.
        vh.container.setOnClickListener((v) -> this.onItemClicked(v));
    }

    @Override
    public HFV onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(LayoutRes.itemTool, parent, false);

        LinearLayout.LayoutParams layoutParams;

        // Last item wide
        if (viewType == items.size() - 1 && showLastItemWide) {
            // viewType equals the position here (see getItemViewType). Example: with itemWidth 200
            // and horizontalPadding 15, the last button is 215 wide with 15 of right padding,
            // leaving 200 for its content.
            layoutParams = new LinearLayout.LayoutParams(
                itemWidth + horizontalPadding,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            view.setPadding(0, verticalPadding, horizontalPadding, verticalPadding);
        } else {// Default items
            DebugLog.log("tool007 3 : " + itemWidth + "  " + viewType);
            layoutParams = new LinearLayout.LayoutParams(
                itemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            view.setPadding(0, verticalPadding, 0, verticalPadding);
        }

        layoutParams.gravity = android.view.Gravity.CENTER;
        view.setLayoutParams(layoutParams);

        return new HFV(view, viewType);
    }

    /**
     * Example: with items 1, 4 and 7, selectTool(4) leaves only item 4 selected; an id that is not
     * listed clears every selection but still calls openTab.
     */
    public void selectTool(final int toolId) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(items.get(i).getId() == toolId);
        }

        activity.openTab(toolId);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HFV extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;
        private LinearLayout container;

        /**
         * position is the view type, which equals the adapter position, so it indexes items
         * directly.
         */
        public HFV(View view, int position) {
            super(view);

            icon = view.findViewById(ViewIds.toolIcon);
            int t = ScreenMetrics.screenWidth;
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                itemWidth / 2,
                itemWidth / 2
            );
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            int id = items.get(position).getId();

            label = view.findViewById(ViewIds.toolLabel);
            container = view.findViewById(ViewIds.toolContainer);
        }
    }

    /**
     * Each position gets its own view type, so views are not reused across positions and
     * onCreateViewHolder can spot the last item.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
