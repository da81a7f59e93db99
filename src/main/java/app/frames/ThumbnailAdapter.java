/*
 * Shows cached items as cards with either a Glide-loaded thumbnail or a text title, and highlights
 * the one whose id equals selectedId. Selecting an item that is available, by selectItem or by
 * tapping a card, records its id and calls ThumbnailListener.onItemSelected. Index 0 skips the
 * file check; other items are available once their file exists in AppCache.tempFontDir. A missing
 * item starts a DownloadTask when the network is connected. The task streams the URL to that file
 * and, on success, selects the item from onPostExecute. getView reuses ThumbnailViewHolder
 * instances through the convertView tag.
 */
package app.frames;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import androidx.appcompat.content.res.AppCompatResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.ads.DebugLog;
import app.media2.AppCache;
import app.resources.ids.ColorRes;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

import cache.CacheItem;

import app.ads.NetworkChecker;

public class ThumbnailAdapter extends BaseListAdapter<CacheItem> {
    /**
     * Holds an item id, not a position. getView compares it with each item's getId to choose the
     * highlight.
     */
    private int selectedId;
    private Context context2;
    private ThumbnailListener listener;
    /**
     * Kept alongside the base class, which gets the same list. getView and the click handler read
     * from this reference.
     */
    private ArrayList<CacheItem> items3;

    public ThumbnailAdapter(Context context, ArrayList<CacheItem> items) {
        super(context, items);
        this.context2 = context;
        items3 = items;
    }

    /**
     * Here i is treated as an item id. Id 0 is selected without any file check; any other id needs
     * a file named folderName in tempFontDir. If the file is missing, the URL is found by scanning
     * for the id, and if no item matches, nothing happens.
     */
    public void selectItem(int i, String folderName) {
        // With no listener set, the call does nothing, not even the highlight update.
        if (this.listener != null) {
            if (i == 0) {
                this.selectedId = i;
                this.listener.onItemSelected(i, folderName);
                notifyDataSetChanged();
            } else {
                File file = new File(AppCache.tempFontDir, folderName);
                if (file.exists()) {
                    this.selectedId = i;
                    this.listener.onItemSelected(i, folderName);
                    notifyDataSetChanged();
                } else {
                    if (NetworkChecker.isConnected(context, true)) {
                        String url = null;
                        // The loop does not break, so with duplicate ids the last match's URL is
                        // used.
                        for (int index = 0; index < items3.size(); index++) {
                            if (items3.get(index).getId() == i) {
                                url = items3.get(index).getUrl();
                            }
                        }
                        if (url != null) {
                            // autoSelect is false, so a successful download calls onItemSelected
                            // with this id and folder name.
                            new DownloadTask(file.getAbsolutePath(), folderName, i, false).execute(url);
                        }
                    }
                }
            }
        }
    }

    public void setListener(ThumbnailListener thumbnailListener) {
        this.listener = thumbnailListener;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final ThumbnailViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied.
            convertView = this.inflater.inflate(LayoutRes.thumbnailItem, null);
            holder = new ThumbnailViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailViewHolder) convertView.getTag();
        }
        CacheItem cacheItem = this.items3.get(i);

        if (this.selectedId == cacheItem.getId()) {
            holder.rootLayout.setBackground(AppCompatResources.getDrawable(context,DrawableIds.selectedBackground));
        }else {
            holder.rootLayout.setBackgroundColor(context.getColor(ColorRes.unselectedBackground));
        }

        File file = new File(AppCache.tempFontDir, cacheItem.getFileName());

        // TextUtils.isEmpty also covers null. Without a thumbnail URL, the name is shown as text
        // instead.
        if (TextUtils.isEmpty(this.items3.get(i).getThumbnailUrl())) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.GONE);
            holder.badge.setVisibility(View.VISIBLE);
            Glide.with(this.context2).load(this.items3.get(i).getThumbnailUrl()).into(holder.badge);
        }


        // The download indicator is hidden for index 0 and for items whose file exists. Otherwise
        // the icon is shown and the progress bar reset to GONE, so any rebind during a download
        // shows the icon again.
        if (i == 0) {
            holder.container.setVisibility(View.GONE);
        } else if (file.exists()) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }
        holder.titleView.setText(cacheItem.getName());
        // The position is stored as the card's tag; the click handler reads it back.
        holder.cardView.setTag(Integer.valueOf(i));
        final ThumbnailViewHolder finalHolder = holder;
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the already-selected item, or taps with no listener set, do nothing.
                if (items3.get(((Integer) view.getTag()).intValue()).getId() != selectedId && listener != null) {
                    int intValue = ((Integer) view.getTag()).intValue();

                    if (intValue == 0) {
                        listener.onItemSelected(items3.get(intValue).getId(), items3.get(intValue).getFileName());
                        selectedId = items3.get(intValue).getId();
                        notifyDataSetChanged();
                    } else {
                        File file = new File(AppCache.tempFontDir, items3.get(intValue).getFileName());
                        if (file.exists()) {
                            listener.onItemSelected(items3.get(intValue).getId(), items3.get(intValue).getFileName());
                            selectedId = items3.get(intValue).getId();
                            notifyDataSetChanged();
                        } else {
                            if (NetworkChecker.isConnected(context, true)) {
                                // Swaps the icon for the spinner on this holder right away, before
                                // the task starts.
                                finalHolder.thumbnail.setVisibility(View.GONE);
                                finalHolder.progressBar.setVisibility(View.VISIBLE);
                                new DownloadTask(file.getAbsolutePath(), items3.get(intValue).getFileName(), items3.get(intValue).getId(), false).execute(items3.get(intValue).getUrl());
                            }
                        }
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * Used only as the convertView tag inside getView.
     */
    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        CardView cardView;
        LinearLayout container;
        RelativeLayout rootLayout;
        ProgressBar progressBar;
        ImageView badge;

        public ThumbnailViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(ViewIds.thumbnailTitle);
            this.cardView = view.findViewById(ViewIds.thumbnailCard);
            this.container = view.findViewById(ViewIds.downloadLayout);
            this.rootLayout = view.findViewById(ViewIds.thumbnailRoot);
            this.progressBar = view.findViewById(ViewIds.downloadProgress);
            this.thumbnail = view.findViewById(ViewIds.downloadIcon);
            this.badge = view.findViewById(ViewIds.thumbnailImage);
        }
    }

    /**
     * onItemSelected receives an item id and file name. onNoSelection is called only by a
     * DownloadTask built with autoSelect true; every DownloadTask constructed here passes false.
     */
    public interface ThumbnailListener {
        void onItemSelected(int i, String str);

        void onNoSelection();
    }

    /**
     * The parameter is the URL, progress is a percentage, and the result is the saved path or
     * null.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        boolean autoSelect;
        String fileName;
        int itemId;
        String outputPath;

        /**
         * str is the output path, str1 the file name, i the item id and z the autoSelect flag.
         */
        public DownloadTask(String str, String str1, int i, boolean z) {
            this.outputPath = str;
            this.fileName = str1;
            this.itemId = i;
            this.autoSelect = z;
        }

        @Override
        protected String doInBackground(String... strArr) {
            File file = new File(this.outputPath);
            HttpURLConnection httpURLConnection = null;
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                // Only the first URL passed to execute is used.
                httpURLConnection = (HttpURLConnection) new URL(strArr[0]).openConnection();
                httpURLConnection.connect();
                // A non-200 response returns null before the output file is opened.
                if (httpURLConnection.getResponseCode() != 200) {
                    DebugLog.log("outputStream 1 null");
                    httpURLConnection.disconnect();
                    return null;
                }
                // getContentLength gives -1 when the length is unknown; progress is then never
                // published.
                int contentLength = httpURLConnection.getContentLength();
                inputStream = httpURLConnection.getInputStream();
                outputStream = new FileOutputStream(file);
                byte[] bArr = new byte[4096];
                long j = 0;
                boolean cancelled = false;
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        break;
                    } else if (!isCancelled()) {
                        j += read;
                        if (contentLength > 0) {
                            // Computed in long, so 100 * j does not overflow an int. For example,
                            // 4096 bytes of 8000 gives 409600 / 8000 = 51.
                            publishProgress(Integer.valueOf((int) ((100 * j) / contentLength)));
                        }
                        outputStream.write(bArr, 0, read);
                    } else {
                        inputStream.close();
                        DebugLog.log("outputStream 2 null");
                        cancelled = true;
                        break;
                    }
                }
                // Errors while closing are ignored, and the path is still returned.
                try {
                    outputStream.close();
                    inputStream.close();
                } catch (IOException ex) {
                }
                httpURLConnection.disconnect();
                return cancelled ? null : file.getAbsolutePath();
            } catch (Exception e) {
                DebugLog.log("outputStream 3 null  " + e);
                closeStreams(outputStream, inputStream);
                if (outputStream != null) {
                    file.delete();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                return null;
            } catch (Error error) {
                closeStreams(outputStream, inputStream);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                throw error;
            }
        }

        // Closes the output stream, then the input stream; stops at the first failure.
        private void closeStreams(OutputStream outputStream, InputStream inputStream) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
            }
        }

        @Override
        protected void onProgressUpdate(Integer... numArr) {
            // Only calls super, so the published percentages are not shown anywhere.
            super.onProgressUpdate(numArr);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (str != null) {
                if (listener != null) {
                    if (this.autoSelect) {
                        listener.onNoSelection();
                    } else {
                        listener.onItemSelected(itemId, fileName);
                        selectedId = itemId;
                    }
                }
                DebugLog.log("outputStream  " + str);
            } else {
                DebugLog.log("outputStream null");
            }
            // Runs for both success and failure, so getView rebinds and resets the spinner.
            notifyDataSetChanged();
        }
    }

}
