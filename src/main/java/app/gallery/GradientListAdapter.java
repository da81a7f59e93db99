/*
 * Binds a list of AppPromotion entries into RecyclerView rows, each showing the app icon loaded by
 * Glide, the app name and a button that passes the app's URL to InsetsHelper.openLink. Every bind
 * rebuilds the button background as a four-colour left-to-right gradient with rounded corners, and
 * hides the row divider on the last entry.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.network.model.AppPromotion;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;
import app.template.InsetsHelper;
import ui.filter.DensityUtil;

import java.util.List;

public class GradientListAdapter extends RecyclerView.Adapter<GradientListAdapter.GradientHolder> {
    private List<AppPromotion> items;
    private LayoutInflater inflater;
    private Activity activity;

    public GradientListAdapter(Activity activity, List<AppPromotion> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }


    @Override
    public void onBindViewHolder(GradientHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The last item hides its divider
        if (position == items.size() - 1) {
            holder.root.setVisibility(View.GONE);
        } else {
            // Resetting to visible is needed because RecyclerView reuses holders, so a divider
            // hidden while the view was the last row would otherwise stay hidden in other rows.
            holder.root.setVisibility(View.VISIBLE);
        }

        Glide.with(activity).load(items.get(position).getAppIcon()).into(holder.thumbnail);
        holder.title.setText(items.get(position).getAppName());
        // The position is stored as the button's tag, and the click handler reads it back from
        // there to pick the promotion whose URL it opens.
        holder.card.setTag(position);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InsetsHelper.openLink(activity, items.get((int) view.getTag()).getAppUrl());
            }
        });


        // A new drawable is built on every bind, so rows never share one mutable background.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.parseColor("#FFAB17"),
                Color.parseColor("#FC3A54"),
                Color.parseColor("#BE279A"),
                Color.parseColor("#702E8E")
        });
        // The 23dp radius is converted to pixels, so the corners keep the same physical size on
        // every screen density.
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(activity, 23.0F));
        holder.card.setBackground(gradientDrawable);


    }

    @Override
    public GradientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.promotionItem, parent, false);
        return new GradientHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows whatever the caller's list holds. An
        // empty list shows no rows.
        return items.size();
    }

    public class GradientHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView title, card;
        private View root;

        public GradientHolder(View itemView) {
            super(itemView);

            // root is the row's divider view, which onBindViewHolder hides for the last item.
            root = itemView.findViewById(ViewIds.divider);
            thumbnail = (ImageView) itemView.findViewById(ViewIds.promoIcon);
            title = (TextView) itemView.findViewById(ViewIds.promoName);
            card = (TextView) itemView.findViewById(ViewIds.promoButton);

        }
    }

}
