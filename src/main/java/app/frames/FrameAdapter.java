/*
 * Rows are bound from the frames list, and each row's download indicator is decided by a file
 * check on the executor that is posted back to the main thread as an IndicatorUpdater. Selection
 * lives in the static MyApplication.frameIndex and selectedFramePath. A click either applies a
 * file already in folder or starts a FrameDownloader thread. That thread saves the PNG, removes
 * its id from downloadingIds and, if the downloading flag is set and nothing else is pending,
 * selects the frame and posts activity.setFrame. Each selection change calls notifyDataSetChanged
 * so every row rebinds its check state, border and tag.
 */
package app.frames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.shapeimageview.RoundedImageView;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;

import app.media2.AppCache;
import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import app.resources.ids.ColorRes;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

import editor.model.BitmapUtils;

import ui.filter.DensityUtil;

import cache.AdsCache;
import cache.CacheItem;

import app.ads.NetworkChecker;

import net.client.DefaultHttpClient;
import net.client.HttpExecutor;

import net.rentarex.BaseRequest;
import net.rentarex.GetRequest;

import http.HttpBody;
import net.response.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists a fixed "No Frame" entry at position 0, then the cached items of one category. It marks
 * the item whose id equals MyApplication.frameIndex and downloads frame files that are not
 * yet in the temp resource folder.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    /**
     * Adapter positions index straight into this list. After loadFrames, index 0 is the No Frame
     * entry. After release it is empty, so getItemCount returns 0.
     */
    private ArrayList<CacheItem> frames;

    public PreviewActivity activity;

    /**
     * Set when a download starts and cleared only by clearDownloading. A finished FrameDownloader
     * selects its frame only while this is true.
     */
    private boolean downloading = false;

    /**
     * Keys are String.valueOf(item id), and an entry means a download for that id is in flight.
     * The map is synchronized because download threads remove keys while the main thread and
     * IndicatorUpdater read them.
     */
    Map<String, Boolean> downloadingIds = Collections.synchronizedMap(new HashMap<>());

    /**
     * A 150x150 solid bitmap shown as the thumbnail of the No Frame entry.
     */
    private final Bitmap placeholderBitmap;

    /**
     * Lets updateDownloadIndicator, which runs on the executor, hand its result to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    private LayoutInflater inflater;
    private RequestManager glide;
    private String folder;
    /**
     * Runs the per-bind file-existence checks off the main thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    // cấu hình chọn theme
    private int borderWidth;

    /**
     * Nulled by release; the deferred setFrame call in FrameDownloader checks it before touching
     * the activity.
     */
    public MyApplication app = MyApplication.getInstance();

    /**
     * The string is the category passed to loadFrames. The placeholder and border width are built
     * first, then the list is filled before the adapter is attached.
     */
    public FrameAdapter(PreviewActivity context, String str) {
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
        this.glide = Glide.with(context);
        placeholderBitmap = BitmapUtils.createSolidBitmap(150, 150, context.getColor(ColorRes.framePlaceholder));
        // độ rộng viền của frame đang chọn
        borderWidth = DensityUtil.dpToPx(context, 2.0F);
        loadFrames(str);

    }

    /**
     * Lấy state loading của các thành phần đang tải frame
     * @return - có tồn tại component đang tải
     */
    public boolean hasPendingDownloads() {
        return !downloadingIds.isEmpty(); // true nếu có cái chưa hoàn tất
    }

    /**
     * Rebuilds the list from scratch but does not notify observers, so a caller reloading an
     * attached adapter must refresh it.
     */
    public void loadFrames(String str) {
        this.frames = new ArrayList<>();
        this.frames.clear();
        // Captured at load time and used both for existence checks and as the download target.
        this.folder = AppCache.tempResourceDir.getAbsolutePath();
        CacheItem data = new CacheItem();
        data.setName("No Frame");
        data.setThumbnailUrl(this.app.primaryPath);
        data.setUrl(this.app.primaryPath);
        this.frames.add(data);
        DebugLog.log("arrData.size()2 = " + this.frames.size());
        // Keeps AdsCache.frameItems order and takes items whose category equals str exactly. For
        // example, 10 cached items with 3 in the category give a list of 4.
        if (AdsCache.frameItems.size() > 0) {
            DebugLog.log("Clear1 z2: " + AdsCache.frameItems.size());
            for (int i = 0; i < AdsCache.frameItems.size(); i++) {
                if (AdsCache.frameItems.get(i).getCategory().equals(str)) {
                    this.frames.add(AdsCache.frameItems.get(i));
                }
            }
        }
        DebugLog.log("arrData.size() = " + this.frames.size());
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int pos) {
        CacheItem data = getItem(pos);
        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);

        DebugLog.log("onBindViewHolder007 : " + folder);

        holder.titleView.setText(data.getName());

        // Position 0 never shows the download indicator or progress bar, since its frame is the
        // primary path rather than a downloaded file.
        if (pos == 0) {
            holder.thumbnail.setImageBitmap(placeholderBitmap);
            holder.indicatorLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {

            Glide.with(activity)
                    .load(data.getThumbnailUrl())
                    .into(holder.thumbnail);

            // The progress bar shows only while this item's id is in downloadingIds. A missing key
            // counts as not downloading.
            boolean downloading = downloadingIds.getOrDefault(String.valueOf(data.getId()), false);
            // Update indicator + progress
            loadIndicatorAsync(pos, holder.indicatorLayout);
            holder.progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);


        }

        // get frame in app manager check if selected
        // là frame đang sử dụng
        if (data.getId() == MyApplication.frameIndex) {
            holder.checkBox.setChecked(true);
            holder.titleView.setTextColor(activity.getColor(ColorRes.selectedText));
            holder.thumbnail.setBorderWidth(borderWidth);
            holder.thumbnail.setBorderColor(activity.getColor(ColorRes.selectedBorder));

        } else {
            holder.checkBox.setChecked(false);
            holder.titleView.setTextColor(activity.getColor(ColorRes.normalText));
            holder.thumbnail.setBorderWidth(0);
            holder.thumbnail.setBorderColor(activity.getColor(ColorRes.normalBorder));
        }

        // The click handler reads the position from this tag. Because every change calls
        // notifyDataSetChanged, tags are rewritten on each rebind.
        holder.clickArea.setTag(Integer.valueOf(pos));
        holder.clickArea.setOnClickListener(vi -> onItemClick(holder,  vi));


    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup vg, int pos) {

        // Inflate với attachToRoot = false
        View view = inflater.inflate(LayoutRes.frameItem, vg, false);

        // Tính toán kích thước item cho phù hợp layout
        int itemWidth = (int) (ScreenMetrics.screenWidth / 6f );
        // Six items span the screen width, with a 4:5 aspect ratio. For example, a 1080 px width
        // gives 180 x 225 items.
        int itemHeight = (int) (itemWidth * 5 / 4);

        // Tạo FrameLayout.LayoutParams với kích thước tính toán
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        // Thêm margin nhẹ để tạo khoảng cách giữa các item
        int margin = (int) (itemWidth / 20);
        // One twentieth of the item width on every side, which is 9 px for a 180 px item.
        layoutParams.setMargins(margin, margin, margin, margin);

        // Áp dụng kích thước cho view
        view.setLayoutParams(layoutParams);

        // Trả về ViewHolder
        return new FrameViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return this.frames.size();
    }


    /**
     * Holds the row's views, looked up once, so binding doesn't search the hierarchy again.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView thumbnail;
        private TextView titleView;
        private View clickArea;
        private ProgressBar progressBar;
        private LinearLayout indicatorLayout;
        private View rootView;
        private RelativeLayout itemLayout;
        CheckBox checkBox;

        public FrameViewHolder(View v) {
            super(v);
            this.itemLayout = v.findViewById(ViewIds.itemLayout);
            this.checkBox = v.findViewById(ViewIds.checkBox);
            this.thumbnail = v.findViewById(ViewIds.thumbnail);
            this.titleView = v.findViewById(ViewIds.title);
            this.clickArea = v.findViewById(ViewIds.clickArea);
            this.indicatorLayout = v.findViewById(ViewIds.downloadIndicator);
            this.progressBar = v.findViewById(ViewIds.progressBar);
            this.rootView = v;
        }
    }

    /**
     * Drops the activity and app references and empties the list. A download still running checks
     * both for null before calling setFrame.
     */
    public void release() {
        this.activity = null;
        this.app = null;
        this.frames = new ArrayList<>();
    }

    /**
     * Clicking the already checked row does nothing. Position 0 is selected directly with no file
     * check, while other rows go through applyFrame.
     */
    private void onItemClick(FrameViewHolder vh, View v) {
        if (vh.checkBox.isChecked()) {
            return;
        }
        int pos = ((Integer) v.getTag());
        if (pos == 0) {
            DebugLog.log("application.frameTranferent: " + app.primaryPath);
            MyApplication.selectedFramePath = app.primaryPath;
            MyApplication.frameIndex = getItem(pos).getId();
            this.activity.setFrame(MyApplication.selectedFramePath, true);
            notifyDataSetChanged();
        } else{
            applyFrame(getItem(pos), vh);
        }
    }

    /**
     * Selecting the current frame is a no-op. A file already in folder is applied at once.
     * Otherwise a download starts only if the network is connected, vh is non-null and no download
     * for this id is running.
     */
    public void applyFrame(CacheItem data, FrameViewHolder vh){
        if (data.getId() == MyApplication.frameIndex) {
            return;
        }
        String fileName = data.getFileName();

        File file = new File(folder,  fileName);

        // A file with the item's name in folder counts as already downloaded; FrameDownloader
        // deletes partial writes so this check stays reliable.
        if (file.exists()) {
            MyApplication.selectedFramePath = file.getAbsolutePath();
            DebugLog.log("todo - đã có theme" + MyApplication.selectedFramePath);
            MyApplication.frameIndex = data.getId();
            this.activity.setFrame(MyApplication.selectedFramePath, true);
            notifyDataSetChanged();
        } else {
            if (NetworkChecker.isConnected(this.activity, true)) {
                // check null view holder
                if(vh == null) {return ;}
                // Prevents a second download for the same id while the first is in flight.
                if (downloadingIds.containsKey(String.valueOf(data.getId()))) {return ;}


                // The flag is set before the thread starts, so the download may select its frame
                // when it finishes.
                downloading  = true;
                downloadingIds.put(String.valueOf(data.getId()), true);




                // Each download gets its own new thread rather than using the executor.
                FrameDownloader asyncTask = new FrameDownloader(data);
                // Tạo một thread mới
                Thread thread = new Thread(asyncTask);
                // Bắt đầu thread
                thread.start();

                // Rebinds rows so this item's progress bar appears now that its id is in the map.
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Downloads already running still save their files, but none of them will change the selection
     * when it finishes.
     */
    public void clearDownloading() {
        downloading = false;
    }

    /**
     * The url, file name and id are copied at construction, so later changes to the list don't
     * affect a running download.
     */
    public class FrameDownloader implements Runnable {
        private final String url;
        private final String fileName;
        private final int frameId;
        public FrameDownloader(CacheItem data) {
            this.url = data.getUrl();
            this.fileName = data.getFileName();
            this.frameId = data.getId();
        }

        /**
         * Sends a GET and decodes the body. It returns null on a non-200 status, a missing body or
         * any exception, and aborts the request when an exception occurs.
         */
        private Bitmap fetchBitmap(String imageUrl) {
            BaseRequest request = null;
            HttpExecutor client = new DefaultHttpClient();
            try {
                request = new GetRequest(imageUrl);
                HttpResponse response = client.execute(request);
                int status = response.getStatusLine().getStatusCode();
                if (status != 200) {
                    DebugLog.log("ImageDownloader", "Error " + status +
                            " while retrieving bitmap from " + imageUrl);
                    return null;
                }
                HttpBody entity = response.getBody();
                if (entity == null) return null;

                // Try-with-resources closes the stream first, and then the finally block closes
                // the body.
                try (InputStream inputStream = entity.getContent()) {
                    return BitmapFactory.decodeStream(inputStream);
                } finally {
                    entity.close();
                }

            } catch (Exception e) {
                if (request != null) {
                    request.abort();
                }
                DebugLog.log("ImageDownloader", "Something went wrong while retrieving bitmap from " + imageUrl + e.toString());
                return null;
            }
        }

        @Override
        public void run() {
            // Chạy trên background thread
            // Gọi phương thức để tải ảnh và trả về Bitmap
            Bitmap bitmap = fetchBitmap(url);

            // This handler posts the deferred setFrame call and the final refresh to the main
            // thread. The refresh is posted whether the download succeeded or failed.
            Handler handler = new Handler(Looper.getMainLooper());

            if (bitmap != null) {
                DebugLog.log("Async-Example", "onPostExecute Called : " + bitmap.getHeight());
                try {
                    // Creates folder if it is missing, so the first download can write into it.
                    File dirList = new File(folder);

                    if (!dirList.exists()) {
                        dirList.mkdirs();
                    }
                    File fileSave = new File(folder, this.fileName);

                    DebugLog.log("Save in: " + fileSave.getAbsolutePath());
                    // PNG is lossless, so the quality value of 100 does not change the output. On
                    // a write failure the partial file is deleted and the exception is rethrown to
                    // the outer catch, which clears the id.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(fileSave)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    } catch (Exception e) {
                        fileSave.delete();
                        throw e;
                    }
                    System.gc();

                    // The id is removed before hasPendingDownloads is called, so this download
                    // does not count itself as pending.
                    downloadingIds.remove(String.valueOf(this.frameId));

                    // When two downloads overlap, only the one that finishes last selects its
                    // frame. The static fields are set here on the background thread, while
                    // setFrame runs later on the main thread.
                    if (downloading) {
                        // check trong các id xem vẫn còn đang load ko
                        if (!hasPendingDownloads()) {
                            MyApplication.selectedFramePath = fileSave.getAbsolutePath();
                            MyApplication.frameIndex = frameId;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(activity != null && app != null){
                                        activity.setFrame(MyApplication.selectedFramePath, true);
                                    }

                                }
                            });

                        }

                    }
                } catch (Exception e) {
                    downloadingIds.remove(String.valueOf(this.frameId));
                    e.printStackTrace();
                }
            }else{
                // A failed fetch only clears the id. The refresh below then hides the progress
                // bar, and the indicator shows again.
                downloadingIds.remove(String.valueOf(this.frameId));
            }


            // Gửi lại kết quả để xử lý trên UI
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Runs on the executor. It reads the file's existence off the UI thread and posts the
     * visibility change to the main thread.
     */
    private void updateDownloadIndicator(int pos, LinearLayout indicator){

        // A local reference keeps the size check and the get on the same list even if release
        // swaps the list mid-check.
        ArrayList<CacheItem> list = this.frames;
        // tránh truy cập ngoài danh sách
        if(list.size() <= pos){
            return;
        }

        File file = new File(this.folder, list.get(pos).getFileName());
        int frameId =  list.get(pos).getId();
        boolean fileExists = file.exists();

        // IndicatorUpdater decides visibility on the main thread, from downloadingIds as they
        // stand at that moment.
        mainHandler.post(new IndicatorUpdater(this, frameId, fileExists, indicator));
    }

    public void loadIndicatorAsync(int pos, LinearLayout indicator) {
        // Chạy trên background
       executor.submit(() -> updateDownloadIndicator(pos, indicator));
    }

    /**
     * ArrayList.get throws for an index outside the list.
     */
    public CacheItem getItem(int position) {
        return this.frames.get(position);
    }

}
