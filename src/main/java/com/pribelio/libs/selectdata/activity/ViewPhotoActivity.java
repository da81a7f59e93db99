/*
 * Previews an image from a path passed in the launching intent, lets the user browse and delete
 * the clips in MyApplication's shared list, and shares the current file through a FileProvider
 * URI. onCreate reads the intent before initViews and loadPreview, and initViews must come before
 * initBannerAd and setupThumbnails because it sets the activity field both pass on. videoPath,
 * videoFile and selectedIndex together track the current item: selectItem and the delete dialog
 * rewrite them, and every share action reads videoFile. The fullscreen flag switches the preview
 * between half and full screen height.
 */
package com.pribelio.libs.selectdata.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.adapters.ThumbnailAdapter;
import app.ads.AdBannerHelper;
import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import app.callbacks.ViewEventListener;
import app.fonts.FontUtils;
import recycler.RecyclerWrapManager;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutRes;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import app.media2.ToastUtil;
import model.MediaItem;

import java.io.File;

public class ViewPhotoActivity extends AppCompatActivity implements View.OnClickListener
{
    private MyApplication application;
    /**
     * The file behind the current item, read only to build share URIs; it stays null if the intent
     * had no path, because new File(null) throws before the assignment.
     */
    private File videoFile;

    private ImageView ivShare;
    private ImageView photoView;
    private TextView emptyText;
    private String videoPath;

    private ThumbnailAdapter thumbnailAdapter;
    /**
     * Index into MyApplication.getClips() of the item shown; it starts at 0 and is moved by
     * selectItem and by deletions.
     */
    private int selectedIndex = 0;

    private Activity activity;
    private AdBannerHelper bannerAdManager;

    private LinearLayout bottomBar;
    private LinearLayout previewContainer;
    private ImageView fullscreenButton;
    /**
     * True while the preview fills the screen height; read by the toggle button and by
     * onBackPressed.
     */
    private boolean fullscreen = false;

    private void initViews()
    {
        application = MyApplication.getInstance();
        activity = this;
        selectedIndex = 0;

        bottomBar = (LinearLayout) findViewById(ViewIds.bottomBar);
        previewContainer = (LinearLayout) findViewById(ViewIds.previewContainer);

        // The height is half the screen height, here and after leaving fullscreen. On a
        // 1080x1920 screen that is 960.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenMetrics.screenHeight / 2
        );
        previewContainer.setLayoutParams(params);

        fullscreenButton = (ImageView) findViewById(ViewIds.fullscreenButton);
        emptyText = (TextView) findViewById(ViewIds.emptyText);
        emptyText.setVisibility(View.GONE);

        TextView titleView = (TextView) findViewById(ViewIds.toolbarTitle);
        titleView.setText(getString(StringIds.viewPhotoTitle));
        FontUtils.applyFont(this, FontUtils.defaultFont, titleView);

        ImageView backView = (ImageView) findViewById(ViewIds.backButton);
        backView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                goBack(view);
            }
        });

        photoView = (ImageView) findViewById(ViewIds.photoView);

        // The toggle reads the stored flag, so each tap flips between the two layouts that
        // setFullscreen applies.
        fullscreenButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (fullscreen == true)
                {
                    setFullscreen(false);
                }
                else
                {
                    setFullscreen(true);
                }
            }
        });
    }

    /**
     * Records the flag and applies the matching layout. Entering hides the bottom bar and gives
     * the container the full screen height. Leaving restores half height, 960 on a 1920 screen,
     * and shows the bar again. The button icon changes with each state.
     */
    private void setFullscreen(boolean isFullscreen)
    {
        fullscreen = isFullscreen;
        if (isFullscreen == true)
        {
            fullscreenButton.setImageResource(DrawableIds.fullscreenOnIcon);
            bottomBar.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenMetrics.screenHeight
            );
            params.gravity = Gravity.CENTER;
            previewContainer.setLayoutParams(params);
        }
        else
        {
            fullscreenButton.setImageResource(DrawableIds.fullscreenOffIcon);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenMetrics.screenHeight / 2
            );
            params.gravity = Gravity.CENTER;
            previewContainer.setLayoutParams(params);

            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadPreview(String path)
    {
        // A null path, as when the intent had no data extra, leaves the image view unchanged.
        if (path != null)
        {
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.placeholder(DrawableIds.placeholderImage)
                              .error(DrawableIds.errorImage);

            // Glide shows a copy at one tenth of full size while the full image loads, with the
            // placeholder and error drawables around it.
            Glide.with(activity).
                      load(path).
                      apply(options).
                      thumbnail(0.1f).
                      into(photoView);
        }
    }

    /**
     * Builds a send intent for videoFile using a content URI from the provider whose authority is
     * the package name plus .provider. When the given app is installed, the intent is restricted
     * to it. Otherwise only a toast naming the app appears. Any exception, such as a failed URI
     * lookup, ends as a toast instead of escaping.
     */
    public void shareToApp(String packageName, String appName)
    {
        try
        {
            String packageProvider = getApplication().getPackageName() + ".provider";
            Uri videoUri = FileProvider.getUriForFile(this, packageProvider, videoFile);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            intent.setType("video/mp4");

            if (isPackageInstalled(packageName, this))
            {
                intent.setPackage(packageName);
                startActivity(Intent.createChooser(intent, "Share Video"));
            }
            else
            {
                ToastUtil.showToast(getApplicationContext(), "Please Install "+appName);
            }
        }
        catch (Exception e)
        {
            ToastUtil.showToast(getApplication(), "Error:" + e);
        }
    }

    private void readIntentData()
    {
        // The path arrives under the extra key data; a missing extra gives null.
        videoPath = getIntent().getStringExtra("data");

        try
        {
            // A null path makes the constructor throw NullPointerException, so the catch leaves
            // videoFile at its earlier value.
            videoFile = new File(videoPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupThumbnails()
    {
        RecyclerView ttlist = (RecyclerView) findViewById(ViewIds.thumbnailList);

        // The strip is built only for two or more clips. With one or none it gets zero height and
        // no adapter, so the callbacks that lead to selectItem and confirmDelete are never
        // attached.
        if (MyApplication.getClips().size() > 1)
        {
            // One eighth of the screen height, 240 on a 1920 screen.
            int myHeight = ScreenMetrics.screenHeight / 8;
            ttlist.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, myHeight));

            // The wrap manager is configured with moving off and long press on; it later wraps the
            // adapter and attaches to the list.
            RecyclerWrapManager rw = new RecyclerWrapManager();
            rw.setMoveEnabled(false);
            rw.setLongPressEnabled(true);

            ttlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            // The int passed to each callback is used as the clip index: a primary event selects
            // that clip, and a secondary event opens the delete dialog.
            thumbnailAdapter = new ThumbnailAdapter(2, MyApplication.getClips(), activity, new ViewEventListener()
            {
                @Override
                public void onViewPrimary(View view, int event)
                {
                    DebugLog.log("onItemClick");
                    selectItem(event);
                }

                @Override
                public void onViewSecondary(View view, int event)
                {
                    confirmDelete(event);
                }
            });

            thumbnailAdapter.setSelectable(true);
            ttlist.setAdapter(rw.wrapAdapter(thumbnailAdapter));
            rw.attachRecyclerView(ttlist);
        }
        else
        {
            ttlist.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }
    }

    /**
     * Makes clip i current. It updates selectedIndex, takes the clip's path for videoPath and
     * videoFile, and reloads the preview, so later shares send this clip.
     */
    public void selectItem(int i)
    {
        selectedIndex = i;

        MediaItem clip = MyApplication.getClips().get(selectedIndex);
        videoPath = clip.getPath();

        try
        {
            videoFile = new File(videoPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        loadPreview(videoPath);
    }

    private void confirmDelete(final int index)
    {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(ViewPhotoActivity.this);
        deleteDialog.setTitle("Delete entry");
        deleteDialog.setMessage("Are you sure you want to delete?");
        deleteDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // The path is read before the list entry is removed, since after removal the index
                // would name the next clip.
                String id = MyApplication.getClips().get(index).getPath();
                File file = new File(id);
                if (file.exists())
                {
                    file.delete();
                }

                MyApplication.getClips().remove(index);
                thumbnailAdapter.refresh();

                // With no clips left, the preview is hidden and the empty text is shown.
                if (MyApplication.getClips().size() < 1)
                {
                    photoView.setVisibility(View.INVISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Deleting an entry before the selection, or the selected last entry, moves the
                    // selection back one. For example, with 3 clips and index 2 selected, deleting
                    // index 2 leaves size 2 and selectedIndex 1.
                    if (index < selectedIndex || selectedIndex >= MyApplication.getClips().size())
                    {
                        selectedIndex = selectedIndex - 1;
                    }

                    photoView.setVisibility(View.VISIBLE);
                    DebugLog.log("onItemDeleteClickAdapter -> show view");
                    // Reloads whatever clip now sits at selectedIndex. Deleting index 2 while 0 is
                    // selected leaves 0 in place, so the same clip is shown again.
                    selectItem(selectedIndex);
                }
            }

        });
        deleteDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        deleteDialog.show();
    }

    private void initBannerAd()
    {
        // Only a banner is attached to the frame here; no interstitial is requested on this
        // screen.
        bannerAdManager = new AdBannerHelper(activity);

        FrameLayout adSmallView = (FrameLayout) findViewById(ViewIds.bannerFrame);
        bannerAdManager.attachTo(adSmallView);
    }

    private void goBack(View view)
    {
        onBackPressed();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The home case has no break, so after onBackPressed it falls through and the superclass
        // result is returned.
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * getPackageInfo throws when no package has that name, and any exception here counts as not
     * installed.
     */
    private boolean isPackageInstalled(String id, Context context)
    {
        try
        {
            context.getPackageManager().getPackageInfo(id, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public void onBackPressed()
    {
        // While fullscreen, back only restores the half-height preview and the bar; a second back
        // finishes the activity.
        if (fullscreen == true)
        {
            fullscreen = false;
            setFullscreen(false);
            return;
        }

        finish();
    }


    public void onClick(View view)
    {
        int id = view.getId();

        // Each app button passes a fixed package name and a display name for the not-installed
        // toast. The generic share button below builds the same intent without a package, so the
        // chooser lists every app that accepts it.
        if (id == ViewIds.whatsappButton)
        {
            String whatsapp = "com.whatsapp";
            shareToApp(whatsapp, "Whatsapp");
        }
        else if (id == ViewIds.facebookButton)
        {
            String facebook = "com.facebook.katana";
            shareToApp(facebook, "Facebook");
        }
        else if (id == ViewIds.instagramButton)
        {
            String instagram = "com.instagram.android";
            shareToApp(instagram, "Instagram");
        }
        else if (id == ViewIds.snapchatButton)
        {
            String snapchat = "com.snapchat.android";
            shareToApp(snapchat, "Snapchat");
        }
        else if (id == ViewIds.pinterestButton)
        {
            String pinterest = "com.pinterest";
            shareToApp(pinterest, "Pinterest");
        }
        else if (id == ViewIds.shareButton)
        {
            try
            {
                String packageAuthority = getApplication().getPackageName() + ".provider";
                Uri fileUri = FileProvider.getUriForFile(this, packageAuthority, videoFile);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(intent, "Share Video"));
            }
            catch (Exception error)
            {
                ToastUtil.showToast(getApplication(), "Error:" + error);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(LayoutRes.activityViewPhoto);

        readIntentData();
        initViews();

        initBannerAd();
        loadPreview(videoPath);

        setClickListeners();
        setupThumbnails();
    }

    private void setClickListeners()
    {
        findViewById(ViewIds.facebookButton).setOnClickListener(this);
        findViewById(ViewIds.whatsappButton).setOnClickListener(this);
        findViewById(ViewIds.instagramButton).setOnClickListener(this);
        findViewById(ViewIds.snapchatButton).setOnClickListener(this);
        findViewById(ViewIds.pinterestButton).setOnClickListener(this);
        findViewById(ViewIds.shareButton).setOnClickListener(this);
    }
}
