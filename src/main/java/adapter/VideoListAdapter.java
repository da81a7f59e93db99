/*
 * Shows a list of MediaItem entries in a RecyclerView, each row being a numbered title, a tap area
 * and a toolbar menu. onCreateViewHolder inflates a row one tenth of the screen tall.
 * onBindViewHolder fills it and attaches a click listener plus a fresh ShareDeleteListener bound
 * to that row's item. A tap passes the item's artist value to RingtoneSaver. The menu either
 * shares that value as a video file through a FileProvider or, after confirmation, removes the
 * item from the list, deletes the file and notifies the adapter.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.ads.ScreenMetrics;
import app.media.MediaItem;
import app.resources.ids.LayoutRes;
import resources.MenuRes;
import resources.StyleRes;
import app.resources.ids.ViewIds;
import app.media2.AppCache;
import tools.RingtoneSaver;

public class VideoListAdapter extends
		RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

	private LayoutInflater inflater;

	/**
	 * Kept by reference, so the delete action removes entries from the caller's list and shifts
	 * the positions of every later row.
	 */
	private ArrayList<MediaItem> items;
	private Activity activity;

	public VideoListAdapter(Activity ctx, ArrayList<MediaItem> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(ctx);
		this.activity = ctx;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int index) {
		// Rows are numbered from one, so index 0 shows "1." followed by the item's album text.
		holder.title.setText((index+1)+"."+items.get(index).album);
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than taken from the bound index,
				// because deletions after binding shift rows. NO_POSITION means the holder
				// currently has no adapter position.
				int position = holder.getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					openVideo(position, v);
				}
			}
		});
		// The listener captures the item object, not its index, so the position is looked up again
		// when a menu entry is clicked.
		setupMenu(holder.toolbar, MenuRes.videoItemMenu,
				new ShareDeleteListener(items.get(index)));
	}

	@Override
	public VideoListAdapter.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View view = inflater.inflate(LayoutRes.videoListItem, parent, false);
		// Each row is one tenth of the screen height, truncated to an int; for example, a 1600 px
		// screen gives 160 px rows.
		int height = (int) (ScreenMetrics.screenHeight / 10.0f);
		FrameLayout.LayoutParams lyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		view.setLayoutParams(lyParams);
		return new ViewHolder(view);
	}

	private void setupMenu(Toolbar toolbar, int layoutId,
                           Toolbar.OnMenuItemClickListener menuListener) {
		// A recycled holder keeps its toolbar, and inflateMenu appends entries, so clearing first
		// avoids duplicated menu items on every rebind.
		toolbar.getMenu().clear();
		toolbar.inflateMenu(layoutId);
		toolbar.setOnMenuItemClickListener(menuListener);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView title;
		private RelativeLayout container;
		private Toolbar toolbar;

		public ViewHolder(View view) {
			super(view);
			container = view.findViewById(ViewIds.itemContainer);
			title = view.findViewById(ViewIds.itemTitle);
			toolbar = view.findViewById(ViewIds.itemToolbar);
		}

	}

	private void openVideo(int index1, View view){
		new RingtoneSaver(activity, items.get(index1).artist).open();
	}

	private class ShareDeleteListener implements Toolbar.OnMenuItemClickListener {

		MediaItem video;

		public ShareDeleteListener(MediaItem video) {
			this.video = video;

		}

		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			// indexOf finds the item in the current list by equality, which picks up any shift
			// caused by earlier deletions.
			final int index = items.indexOf(video);
			int id_ = menuItem.getItemId();
			if (id_ == ViewIds.actionShare) {
				// The artist field is used as the path of the file to share.
				final File f = new File(items.get(index).artist);
				try{
					// Get URI from FileProvider (content://)
					Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", f);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("video/mp4");
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

					activity.startActivity(Intent.createChooser(shareIntent, "Share Video"));

				}catch(Exception e) {
					Toast.makeText(activity, "Error:"+e, Toast.LENGTH_SHORT).show();
				}
			} else if (id_ == ViewIds.actionDelete) {
				final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
						activity,  StyleRes.dialogTheme);

				builder.setTitle("Delete Item!");
				builder.setMessage("Are you sure to delete "
						+ items.get(index).album
						+ " ?");
				builder.setPositiveButton("Delete",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								// The removal uses the index computed when the menu was clicked,
								// and remove returns the item so that its path can be deleted from
								// disk.
								File f = new File(items.remove(index).artist);
								AppCache.deleteRecursive(f);
								notifyItemRemoved(index);
							}
						});
				builder.setNegativeButton("Cancel", null);
				builder.show();
			}

			// Returning false reports the click to the toolbar as not consumed.
			return false;
		}
	}

}
