/*
 * Lists gallery videos as RecyclerView cards with a thumbnail, a scrolling title and play, share
 * and delete actions. Play opens VideoPlayActivity with the video path, share sends the file
 * through a FileProvider content URI, and delete asks for confirmation in a dialog. A confirmed
 * delete first scans the file with MediaScannerConnection to get its content URI, deletes it
 * through the ContentResolver, and then drops the row on the UI thread. When Android 10 or later
 * demands the user's consent, the row is parked in pendingPath and pendingPosition, and
 * removePendingItem drops it once the consent result arrives.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.RecoverableSecurityException;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.template.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;

import app.resources.ids.LayoutRes;
import resources.StyleIds;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import app.media2.ToastUtil;
import gallery.GalleryItem;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {
    ArrayList<GalleryItem> videos;
    Activity activity;
    /**
     * Thumbnail width in pixels; onBindViewHolder derives the height from it.
     */
    public int itemWidth;
    /**
     * Index of the tapped row, set just before playVideo reads it.
     */
    protected int selectedPosition;
    private LayoutInflater inflater;
    /**
     * Path of the video waiting for the user's delete consent, or null when none is waiting.
     */
    public String pendingPath = null;
    /**
     * Row index waiting for delete consent; -1 means none, which removePendingItem checks.
     */
    public int pendingPosition = -1;

    public VideoListAdapter(Activity activity, ArrayList<GalleryItem> videos, int itemWidth) {
        this.videos = videos;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.itemWidth = itemWidth;
    }


    @Override
    public void onBindViewHolder(VideoHolder holder, @SuppressLint("RecyclerView") final int position) {

        Glide.with(activity).load(videos.get(position).path).into(holder.thumbnail);
        // The thumbnail's layout params are changed in place on each bind, so every row gets the
        // same size whatever it held before.
        holder.thumbnail.getLayoutParams().width = itemWidth;
        // The height is the width times about 16/9, truncated to int, so an itemWidth of 360 gives
        // 640.
        holder.thumbnail.getLayoutParams().height = (int) (itemWidth * 1.77777778);
        holder.titleView.setText(videos.get(position).title);
        // Marks the title selected, which a TextView set to marquee ellipsizing needs before it
        // scrolls.
        holder.titleView.setSelected(true);
        holder.playArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                playVideo();
            }
        });

        // The position is stored as the tag and read back in the click handler.
        holder.shareButton.setTag(position);
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo((int) view.getTag());
            }
        });


        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog((int) view.getTag());
            }
        });
    }

    /**
     * Builds a delete confirmation for the row at position. If the index is past the end of the
     * list, the dialog is set up but never shown.
     */
    private void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(activity, StyleIds.dialogTheme);
        dialog.setContentView(LayoutRes.deleteDialog);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(true);

        TextView title = dialog.findViewById(ViewIds.dialogTitle);
        TextView msg = dialog.findViewById(ViewIds.dialogMessage);
        TextView nBtn = dialog.findViewById(ViewIds.dialogNegative);
        nBtn.setText(activity.getString(StringIds.cancel));
        TextView pBtn = dialog.findViewById(ViewIds.dialogPositive);
        pBtn.setText(activity.getString(StringIds.delete));
        dialog.findViewById(ViewIds.dialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        title.setText(activity.getString(StringIds.deleteTitle));

        if (videos.size() > position) {
            msg.setText("Are you sure to delete " + videos.get(position).title + " ?");
            nBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Only the positive button starts a delete; that listener dismisses the dialog itself.
            pBtn.setOnClickListener(new DeleteClickListener(this, position, dialog));
            dialog.show();
        }
    }


    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.videoItem, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        private LinearLayout playArea, shareButton, deleteButton;
        private ImageView thumbnail;
        private TextView titleView;

        public VideoHolder(View itemView) {
            super(itemView);

            playArea = (LinearLayout) itemView.findViewById(ViewIds.videoPlayArea);
            thumbnail = (ImageView) itemView.findViewById(ViewIds.videoThumbnail);
            titleView = (TextView) itemView.findViewById(ViewIds.videoTitle);
            shareButton = (LinearLayout) itemView.findViewById(ViewIds.videoShare);
            deleteButton = (LinearLayout) itemView.findViewById(ViewIds.videoDelete);
        }
    }

    private void playVideo() {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        // The path travels as EXTRA_TEXT, and isFullscreen is sent as the string "0" rather than a
        // boolean.
        intent.putExtra(Intent.EXTRA_TEXT, videos.get(selectedPosition).path);
        intent.putExtra("isFullscreen", "0");
        activity.startActivity(intent);
    }

    private void shareVideo(int position) {
        File videoFile = new File(videos.get(position).getPath());

        try {
            // The authority is the package name plus .provider and has to match a FileProvider
            // declared in the manifest. getUriForFile throws IllegalArgumentException for a file
            // outside the provider's configured paths, and the catch below turns that into a
            // toast.
            Uri uri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".provider",
                    videoFile
            );

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The type is always video/mp4, whatever the file's real format.
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_TEXT, ToastUtil.cleanText(activity.getString(StringIds.shareMessage)));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            activity.startActivity(
                    Intent.createChooser(shareIntent, "Share Video")
            );

        } catch (Exception e) {
            ToastUtil.showToast(activity, "Error:" + e);
        }


    }


    /**
     * Handles the positive delete button for one row, keeping the adapter, row index and dialog it
     * was created with for the scan callback.
     */
    class DeleteClickListener implements View.OnClickListener {
        final int position;
        final Dialog dialog;
        final VideoListAdapter adapter;

        DeleteClickListener(VideoListAdapter adapter, int position, Dialog dialog) {
            this.adapter = adapter;
            this.position = position;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            String pathToDelete = adapter.videos.get(position).path;
            File file = new File(pathToDelete);

            // Scanning the file hands its MediaStore content URI to the callback, and the
            // ContentResolver delete needs that URI. The dialog is dismissed right away, without
            // waiting for the scan.
            MediaScannerConnection.scanFile(
                    adapter.activity,
                    new String[]{file.toString()},
                    null,
                    new MediaScanListener(this)
            );

            dialog.dismiss();
        }

        /**
         * Receives the scan result, deletes the media entry, and posts the list update.
         * RecyclerView data changes and notifyDataSetChanged belong on the main thread, hence
         * runOnUiThread.
         */
        class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
            final DeleteClickListener deleteListener;

            MediaScanListener(DeleteClickListener deleteListener) {
                this.deleteListener = deleteListener;
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                try {
                    if (uri == null) {
                        // A null URI means the file got no media entry, so nothing is deleted and
                        // the row stays listed.
                        return;
                    }
                    deleteListener.adapter.activity.getContentResolver().delete(uri, null, null);
                    deleteListener.adapter.activity.runOnUiThread(new RefreshRunnable(this));

                } catch (SecurityException e) {

                    // Below Android 10, or when the exception is not recoverable, the failure is
                    // dropped and the row stays listed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        RecoverableSecurityException rse = null;
                        if (e instanceof RecoverableSecurityException) {
                            rse = (RecoverableSecurityException) e;
                        }

                        // Ask the user to allow the deletion; the pending item is removed once the result arrives
                        if (rse != null) {
                            IntentSender intentSender =
                                    rse.getUserAction().getActionIntent().getIntentSender();

                            try {

                                // The pending fields are set before launching, so the later result
                                // can tell which row to drop.
                                deleteListener.adapter.pendingPath = path;
                                deleteListener.adapter.pendingPosition = deleteListener.position;

                                // The result comes back to the activity under this request code;
                                // the adapter itself does not receive it.
                                deleteListener.adapter.activity.startIntentSenderForResult(
                                        intentSender, 701801901, null, 0, 0, 0, null);

                            } catch (IntentSender.SendIntentException ex) {
                                // If the consent screen cannot start, the pending state is cleared
                                // so removePendingItem does nothing.
                                deleteListener.adapter.pendingPath = null;
                                deleteListener.adapter.pendingPosition = -1;
                            }
                        }
                    }
                }

            }

            class RefreshRunnable implements Runnable {
                final MediaScanListener scanListener;

                RefreshRunnable(MediaScanListener scanListener) {
                    this.scanListener = scanListener;
                }

                @Override
                public void run() {
                    // Removes by index, then refreshes the whole list.
                    scanListener.deleteListener.adapter.videos.remove(scanListener.deleteListener.position);
                    scanListener.deleteListener.adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Drops the row recorded by a consent-based delete, if there is one, and always resets both
     * pending fields. Calling it twice therefore removes at most one row.
     */
    public void removePendingItem() {
        if (pendingPosition != -1) {
            videos.remove(pendingPosition);
            notifyDataSetChanged();
        }
        pendingPosition = -1;
        pendingPath = null;
    }


}
