/*
 * Runs a photo editor over an image file whose paths, overwrite flag and crop rectangle arrive as
 * intent extras. onCreate reads those extras and the "sticker" asset on a worker thread, then
 * initEditor runs on the UI thread to build the views, the PhotoEditor and the tool strip. After
 * 500 ms, generateThumbnails starts a one-at-a-time chain through ThumbnailRunnable and
 * ThumbnailCallback that renders one thumbnail per filter. Tool selections open the brush, emoji
 * or sticker panels, the text editor fragment, the filter strip, or the cropper, whose result
 * comes back through onActivityResult and replaces imageUri. Saving writes a PNG either over the
 * original file or into the media directory; an overwrite save finishes with a result holding the
 * new path and crop rectangle.
 */
package ja.burhanrashid52.photoeditor.photoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.editor.ui.FrameAdapter;
import app.editor.ui.TextListAdapter;
import app.editor.ui.ToolType;
import editor.ToolsAdapter;
import filter.FilterListener;
import filter.FilterViewAdapter;
import app.resource.model.Resource;
import app.resource.model.ResourceEnvelope;
import app.resource.model.ResourceSummary;
import app.resource.model.ResourceType;
import app.ads.AdBannerHelper;
import util.AssetReader;
import util.EditorUtil;
import app.ads.DebugLog;
import util.PathUtil;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.R;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.TextStyleBuilder;
import ja.burhanrashid52.photoeditor.ViewType;
import ja.burhanrashid52.photoeditor.ResourceStore;
import ja.burhanrashid52.photoeditor.Emojis;
import ja.burhanrashid52.photoeditor.imagecropper.CropImage;
import ja.burhanrashid52.photoeditor.imagecropper.CropImageView;
import ja.burhanrashid52.photoeditor.PhotoFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo editing activity that applies brush strokes, text, emojis, stickers,
 * filters and crops over a selected image.
 *
 * @see PhotoEditorView for the editor view
 */
public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener,
        TextListAdapter.OnItemClickListener, FrameAdapter.OnFrameSavedListener, ToolsAdapter.OnToolSelectedListener, FilterListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Tag passed to DebugLog by the editor listener callbacks near the end of the class.
     */
    private static final String TAG = EditImageActivity.class.getSimpleName();

    private PhotoEditorView photoEditorView;
    private AdBannerHelper adHelper;
    private Typeface titleTypeface;

    private RecyclerView toolsRecycler;

    private ImageView previewImage;
    private RelativeLayout previewContainer;

    /**
     * File URI of the original image. It feeds the preview, is the image the cropper always opens,
     * and is the target path of an overwrite save.
     */
    Uri originalUri;
    /**
     * The current working image. It starts as the "path" extra and is replaced after a crop, a
     * pick or a successful save; share, thumbnail completion and returnResult read it.
     */
    Uri imageUri;
    /**
     * The thumbnail file found for imageUri, or imageUri itself when none is found. It is shown
     * first and is the image every filter thumbnail is rendered from.
     */
    Uri tempUri;


    /**
     * Set to true only in the save success callback, and returned to the caller under "isSuccess".
     */
    boolean isSaveSuccess;

    /**
     * Created at field initialisation with this activity as listener, so tool taps arrive in
     * onToolSelected.
     */
    private ToolsAdapter toolsAdapter = new ToolsAdapter(this);
    /**
     * Request code that onActivityResult matches to load a picked image through MediaStore.
     */
    final int pickRequestCode = 102;

    private RecyclerView stickerList;
    private FrameAdapter stickerAdapter;

    /**
     * Reused by setCropMode, which re-clones it from rootLayout on every call so only the
     * thumbnail strip's constraints change.
     */
    private ConstraintSet constraintSet = new ConstraintSet();
    private ConstraintLayout rootLayout;

    private RelativeLayout stickerPanel;
    private View brushPanel, emojiPanel;

    /**
     * Read from the "is_override" extra. When true, the save button is hidden, saves skip the
     * permission request and write to originalUri, and a successful save returns to the caller.
     */
    private boolean isOverride = false;
    /**
     * True while setCropMode(true) is in effect (the FILTER tool). onBackPressed clears it before
     * anything else.
     */
    private boolean isCropping;

    /**
     * Comes from the "crop_rect" extra or the last crop result. It is used as the cropper's
     * initial window and returned in returnResult.
     */
    private Rect cropRect = null;

    PhotoEditor photoEditor;

    /**
     * Still 0 when initEditor constructs the thumbnail adapter; the posted measurement later
     * pushes the real height through setItemHeight.
     */
    private int toolsHeight;

    private TextView titleText;
    private RecyclerView thumbnailRecycler;

    FilterViewAdapter thumbnailAdapter;

    /**
     * Filled in initEditor before initViews runs, because the emoji panel height and the sticker
     * adapter's width depend on these values.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * Folder the FrameAdapter uses for sticker resources, taken from the "temp_resource_file_path"
     * extra.
     */
    private String tempResourcePath;
    /**
     * Folder searched by findThumbnail for a smaller copy of the working image.
     */
    private String tempThumbFolderPath;

    /**
     * Registered as a field initialiser because the Activity Result API requires registration
     * before the activity starts. A granted result reaches onPermissionResult, which retries the
     * crop.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    this::onPermissionResult
            );

    /**
     * Handle back event
     */
    @Override
    public void onBackPressed() {
        // Back first leaves crop mode, then shows the exit dialog when photoEditor.isCacheEmpty() returns
        // false, and otherwise closes open fragments, finishing only when none were open.
        if (isCropping) {
            // Moves the filter strip back off screen; see setCropMode.
            setCropMode(false);
            titleText.setText(R.string.a);
        } else if (photoEditor != null && !photoEditor.isCacheEmpty()) {
            showExitDialog();
        } else {
            if (!closeFragments()) finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a VM policy with no checks enabled, replacing whatever VM policy was in effect
        // for the process.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);
        setupWindow();
        setContentView(R.layout.a);


        // Get the extras from the intent
        Bundle objectResources = getIntent().getExtras();

        // Check if the extras is null and handle the situation accordingly
        if (objectResources != null) {
            // The single worker reads all the extras and parses the sticker config. Fields written
            // here are read by initEditor only after runOnUiThread hands control back.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Start a new task to handle background operations
            executor.submit(() -> {
                // Retrieve the path of the image from the extras
                String imageUri = objectResources.getString("path", "");
                // Retrieve the path of the original image from the extras
                String imageOriginalUri = objectResources.getString("originalPath", "");
                // Retrieve the path of the resource file from the extras
                tempResourcePath = objectResources.getString("temp_resource_file_path", "");
                // Retrieve the path of the thumbnail folder from the extras
                tempThumbFolderPath = objectResources.getString("temp_thumb_folder_path", "");
                // Check whether the saved image should overwrite the original file
                isOverride = objectResources.getBoolean("is_override", false);

                // The sticker data is loaded before initEditor runs, so setupStickerPanel finds
                // ResourceStore already filled when it builds its tabs.
                String stickers = new AssetReader().read(this, "sticker");
                if (stickers != null) {
                    DebugLog.log("objectResources : " + imageUri + "  " + imageOriginalUri);
                    loadStickerData(stickers);
                }

                // The local String imageUri shadows the field. With an empty "path", the field
                // stays null and initEditor skips loading a source image.
                if (!imageUri.equals("") && !imageUri.isEmpty()) {
                    this.imageUri = Uri.fromFile(new File(imageUri));
                }
                // Check if the image path is not empty
                if (!imageUri.equals("") && !imageUri.isEmpty()) {
                    // Create a URI for the original image
                    this.originalUri = Uri.fromFile(new File(imageOriginalUri));
                    // Find the path of the thumbnail in the thumbnail folder using the image path.
                    String filePathThumb = new EditorUtil().findThumbnail(tempThumbFolderPath, this.imageUri.getPath());

                    // If the thumbnail path is null, set the thumbnail URI to the full image URI.
                    if (filePathThumb == null) {
                        tempUri = this.imageUri;
                    } else {
                        // If the thumbnail path is not null, create a URI for the thumbnail image.
                        tempUri = Uri.fromFile(new File(filePathThumb));
                    }
                }

                // Restore the crop rectangle if one was passed in the extras
                if (objectResources.getParcelable("crop_rect") != null) {
                    // Overrides nothing yet; startCrop can later replace this rectangle with the
                    // full image bounds.
                    cropRect = objectResources.getParcelable("crop_rect");
                }

                // Run the following code on the UI thread to initialize the editor
                runOnUiThread(this::initEditor);
            });
            // Lets the worker thread exit once its single task finishes; this call does not wait
            // for the task.
            executor.shutdown();
        } else {
            // Initialize the editor if the extras is null
            initEditor();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adHelper != null) {
            adHelper.destroy();
        }
    }


    /**
     * Needs the storage permission first; otherwise it launches the request, and a grant re-enters
     * with a null uri. When uri names a decodable file, cropRect becomes that file's full bounds
     * (a 1080x720 file gives Rect(0,0,1080,720)), which replaces any rectangle from the extras.
     * With a null uri the existing cropRect is kept. The cropper always opens originalUri, and its
     * result returns under request code 203.
     */
    private void startCrop(Uri uri) {
        if (ContextCompat.checkSelfPermission(this, getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
            if (uri != null) {
                if (uri.getPath() != null) {
                    File file = new File(uri.getPath());
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null) {
                            if (bitmap.getHeight() != 0) {
                                cropRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            }
                        }
                    }
                }
            }
            // A known rectangle both seeds the crop window and locks the aspect ratio; without one
            // the cropper opens with its defaults.
            if (cropRect != null) {
                CropImage.activity(originalUri)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setInitialCropWindowRectangle(cropRect)
                        .setFixAspectRatio(true)
                        .start(this);
            } else {
                CropImage.activity(originalUri)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .start(this);
            }
        } else {
            permissionLauncher.launch(getStoragePermission());
        }
    }

    /**
     * Converts the file URI into a content URI that other apps can read. The authority must match
     * a FileProvider declared under this package name plus ".provider".
     */
    private Uri getShareUri(Uri path) {
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path.getPath()));
    }

    /**
     * A TypeToken is needed so Gson builds a List of ResourceSummary objects instead of generic
     * maps.
     */
    private List<ResourceSummary> parseStickerList(String listProductJson) {
        Gson gson = new Gson();
        return gson.fromJson(listProductJson, new TypeToken<List<ResourceSummary>>() {
        }.getType());
    }


    /**
     * From API 33 on, reading images needs READ_MEDIA_IMAGES; older versions ask for
     * WRITE_EXTERNAL_STORAGE.
     */
    private String getStoragePermission() {
        String storagePermission;
        if (Build.VERSION.SDK_INT >= 33) {
            storagePermission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return storagePermission;
    }

    /**
     * Shows the intent's data URI only when the intent declares an image MIME type. initEditor
     * later replaces it with tempUri whenever a "path" extra was given.
     */
    private void loadIntentImage(ImageView imageView) {
        Intent intent = getIntent();
        String type = intent != null ? intent.getType() : null;
        if (type != null && type.startsWith("image/")) {
            Uri imageUri = intent.getData(); // Get intent
            if (imageUri != null) {
                imageView.setImageURI(imageUri);
            }
        }
    }

    /**
     * Both seek bars report to onProgressChanged, which tells them apart by view id. Picking a
     * colour closes the panel and applies the colour to the brush.
     */
    private void setupBrushPanel() {
        brushPanel = findViewById(R.id.x0);
        brushPanel.setVisibility(View.GONE);

        RecyclerView colorPickerRecyclerView = findViewById(R.id.Y);

        SeekBar brushSizeSeekBar = findViewById(R.id.d0);
        SeekBar brushOpacitySeekBar = findViewById(R.id.e0);

        ImageView brushSizeLabel = findViewById(R.id.x);
        ImageView brushOpacityLabel = findViewById(R.id.D);

        brushSizeLabel.setVisibility(View.GONE);
        brushOpacityLabel.setVisibility(View.GONE);

        LinearLayout closeBrushesButton = findViewById(R.id.I);

        closeBrushesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brushPanel.getVisibility() == View.VISIBLE) {
                    // Swipe out
                    slideToBottom(brushPanel);
                }
            }
        });

        brushSizeSeekBar.setOnSeekBarChangeListener(this);
        brushOpacitySeekBar.setOnSeekBarChangeListener(this);

        LinearLayoutManager layoutManagerShape = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        colorPickerRecyclerView.setLayoutManager(layoutManagerShape);
        colorPickerRecyclerView.setHasFixedSize(true);
        ColorPickerAdapter shapeBuilderAdapter = new ColorPickerAdapter(this);

        shapeBuilderAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClick(int colorCode) {
                slideToBottom(brushPanel);
                setBrushColor(colorCode);
            }
        });

        colorPickerRecyclerView.setAdapter(shapeBuilderAdapter);
    }

    /**
     * Emoji taps go to onItemClick through the adapter listener set below.
     */
    private void setupEmojiPanel() {

        emojiPanel = findViewById(R.id.y0);
        emojiPanel.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams emojiPanelLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.L).getLayoutParams();
        // Caps the panel at three fifths of the screen, dividing first: a 2340 px screen gives
        // 2340/5 = 468, times 3 = 1404 px.
        emojiPanelLayoutParams.matchConstraintMaxHeight = (screenHeight / 5) * 3;

        LinearLayout emojiPanelCloseButton = findViewById(R.id.K);
        emojiPanelCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    slideToBottom(emojiPanel);
                }
            }
        });

        RecyclerView emojiRecyclerView = findViewById(R.id.a0);
        emojiRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        TextListAdapter textListAdapter = new TextListAdapter(Emojis.getEmojis(this));
        textListAdapter.setOnItemClickListener(this);
        emojiRecyclerView.setAdapter(textListAdapter);
    }

    /**
     * Builds one tab per sticker category and shows the first category's stickers.
     */
    private void setupStickerPanel() {
        stickerPanel = findViewById(R.id.X);
        stickerPanel.setVisibility(View.GONE);

        LinearLayout closeListSticker = findViewById(R.id.M);
        closeListSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    slideToBottom(stickerPanel);
                }
            }
        });


        stickerList = findViewById(R.id.c0);

        TabLayout tabLayout = findViewById(R.id.f0);
        // Tabs are rebuilt from ResourceStore.categories, which loadStickerData fills with key/name pairs; the key is
        // kept as the tag so a selection can load that category.
        tabLayout.removeAllTabs();
        for (Pair<String, String> pair : ResourceStore.categories) {
            TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setTag(pair.first);
            tabItem.setText(pair.second);
            tabLayout.addTab(tabItem);
        }


        // The listener is attached after the tabs are added. The first added tab becomes selected
        // without firing it, which is why the first category is loaded explicitly below.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadStickerCategory((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With no categories, no sticker adapter is created, and the STICKER tool opens an empty
        // list.
        if (ResourceStore.categories.size() > 0) {
            loadStickerCategory(ResourceStore.categories.get(0).first);
        }
    }

    /**
     * Binds the views, starts the original-image preview, wires the header buttons to onClick and
     * sets up the three bottom panels.
     */
    private void initViews() {
        photoEditorView = findViewById(R.id.P);
        titleText = findViewById(R.id.i0);
        toolsRecycler = findViewById(R.id.Z);
        thumbnailRecycler = findViewById(R.id.b0);
        rootLayout = findViewById(R.id.V);
        previewImage = findViewById(R.id.w);
        previewContainer = findViewById(R.id.S);

        // The original is decoded off the UI thread and posted back. The preview stays visible
        // until generateThumbnails finishes its chain and hides it.
        if (originalUri != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeFile(originalUri.getPath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            previewImage.setImageBitmap(bitmap);
                        }
                    });
                }
            });
            thread.start();
            previewImage.setVisibility(View.VISIBLE);
            previewContainer.setVisibility(View.VISIBLE);
        } else {
            previewImage.setVisibility(View.GONE);
            previewContainer.setVisibility(View.GONE);
        }


        ImageView imgUndo = findViewById(R.id.G);
        imgUndo.setOnClickListener(this);

        ImageView imgRedo = findViewById(R.id.A);
        imgRedo.setOnClickListener(this);

        ImageView imgSave = findViewById(R.id.s);
        imgSave.setOnClickListener(this);

        // An overwrite edit hides the plain save button; the save-and-share button still saves,
        // through saveImage(true).
        if (isOverride) {
            imgSave.setVisibility(View.GONE);
        }

        ImageView imgPhoto = findViewById(R.id.v);
        imgPhoto.setOnClickListener(this);

        ImageView imgSaveAndShare = findViewById(R.id.B);
        imgSaveAndShare.setOnClickListener(this);

        ImageView imgClose = findViewById(R.id.t);
        imgClose.setOnClickListener(this);

        ImageView imgShare = findViewById(R.id.C);
        imgShare.setOnClickListener(this);

        setupBrushPanel();

        setupEmojiPanel();

        setupStickerPanel();

    }


    /**
     * Counts every attached fragment. The TEXT tool uses it to refuse opening a second editor.
     */
    private boolean hasOpenFragments() {
        return this.getSupportFragmentManager().getFragments().size() > 0;
    }


    /**
     * Only the crop flow uses this launcher, so a grant simply retries the crop with the current
     * cropRect.
     */
    private void onPermissionResult(Boolean isPermissionGranted) {
        if (isPermissionGranted) {
            startCrop(null);
        }
    }

    /**
     * Replaces the sticker adapter on every category change. stickerAdapter also remembers the
     * category, so reopening the panel can reload it. The grid has one row and scrolls
     * horizontally, and saved stickers reach onFrameSaved.
     */
    private void loadStickerCategory(String category) {

        stickerAdapter = new FrameAdapter(this, category, tempResourcePath, screenWidth);
        stickerAdapter.setOnFrameSavedListener(this);

        final GridLayoutManager manager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        stickerList.setLayoutManager(manager);
        stickerList.setItemAnimator(new DefaultItemAnimator());
        stickerList.setAdapter(stickerAdapter);
    }


    /**
     * The order of steps matters. Screen metrics are read before initViews because the panel setup
     * depends on them. The editor is built after initViews, which finds photoEditorView. The
     * thumbnail chain waits 500 ms after this setup.
     */
    private void initEditor() {
        WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // Initialize the thumbnail adapter
        thumbnailAdapter = new FilterViewAdapter(this, imageUri, toolsHeight, this);

        // Initialize views
        initViews();

        // Load the image from the intent
        loadIntentImage(photoEditorView.getSource());

        // Load a font
        titleTypeface = Typeface.createFromAsset(getAssets(), "beyond_wonderland.ttf");

        // Create a LinearLayoutManager with horizontal orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);


        // Set the layout manager and adapter for the tools RecyclerView
        toolsRecycler.setLayoutManager(layoutManager);
        toolsRecycler.setAdapter(toolsAdapter);

        // Create another LinearLayoutManager with horizontal orientation
        LinearLayoutManager thumbnailLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        // Set the layout manager and adapter for the thumbnail RecyclerView
        thumbnailRecycler.setLayoutManager(thumbnailLayoutManager);
        thumbnailRecycler.setAdapter(thumbnailAdapter);

        // Load a font for text editing
        Typeface mTextRobotoTf = ResourcesCompat.getFont(this, R.font.g);

        // Load another font for emojis
        Typeface stickerTypeface = Typeface.createFromAsset(getAssets(), "emojione-android.ttf");

        // Initialize the photo editor
        photoEditor = new PhotoEditor.Builder(this, photoEditorView)
                .setPinchTextScalable(true)
                .setDefaultTextTypeface(mTextRobotoTf)
                .setDefaultEmojiTypeface(stickerTypeface)
                .build();

        // Set the editor listener for the photo editor
        photoEditor.setOnPhotoEditorListener(this);

        // Enable brush drawing mode for the photo editor
        photoEditor.setBrushDrawingMode(true);

        // Shows tempUri, possibly a smaller thumbnail copy, while the filter thumbnails are built.
        // generateThumbnails swaps in imageUri at the end.
        if (imageUri != null) {
            photoEditorView.getSource().setImageURI(tempUri);
        }

        LinearLayout adsContainer = findViewById(R.id.T);

        adHelper = new AdBannerHelper(this);
        adHelper.attachTo(adsContainer);

        // Set the height of the tools RecyclerView
        toolsRecycler.post(() -> {
            toolsHeight = toolsRecycler.getHeight();

            // Update the thumbnail adapter with the new height
            thumbnailAdapter.setItemHeight(toolsHeight);

            // Log the height of the RecyclerView
            DebugLog.log("toolsRecyclerViewHeight : " + toolsHeight);
        });

        // Wait for 500ms before generating thumbnails

        new Handler().postDelayed(() -> {

            // Disable brush drawing mode before generating thumbnails

            photoEditor.setBrushDrawingMode(false);

            // Start generating thumbnails

            generateThumbnails(0);

        }, 500);
    }

    /**
     * Removes every attached fragment, each in its own commit, and calls close() first on text
     * editor fragments. It returns true if anything was removed, so onBackPressed finishes only
     * when nothing was open.
     */
    private boolean closeFragments() {
        boolean wasClosed = false;

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment instanceof TextEditorDialogFragment) {
                ((TextEditorDialogFragment) fragment).close();
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commit();
            wasClosed = true;
        }

        return wasClosed;
    }

    /**
     * A non-overwrite save only proceeds if requestPermission returns true. Otherwise
     * isPermissionGranted below retries the save when it is told the permission was granted.
     */
    @SuppressLint("MissingPermission")
    private void saveImage(boolean isOverride) {

        // Close any open fragments.
        closeFragments();

        if (isOverride) {
            // Save the image directly to the file.
            saveBitmapToFile(isOverride);
        } else {
            // Save only when the storage permission is granted.
            if (requestPermission(getStoragePermission())) {
                saveBitmapToFile(isOverride);
            }
        }
    }

    /**
     * Writes over originalUri's path for an overwrite save when originalUri is set. Otherwise it
     * writes to "<first external media dir>/<current millis>.png". The added views are cleared
     * after saving and transparency is kept. Success adopts the saved file as imageUri and, for an
     * overwrite, returns the result and finishes.
     */
    @SuppressLint("MissingPermission")
    private void saveBitmapToFile(boolean isOverride) {

        // Indicate that the image is being saved.
        showLoading("Saving...");

        String path;

        // The parameter isOverride shadows the field here, so saveImage(true) from the
        // save-and-share button overwrites even when the extra was false.
        if (isOverride && originalUri != null) {
            path = originalUri.getPath();
        } else {
            path = getExternalMediaDirs()[0] + File.separator + System.currentTimeMillis() + ".png";
        }

        // Create a file object for the image path.
        File file = new File(path);

        try {
            // Create the file if it doesn't exist.
            file.createNewFile();

            // Create a SaveSettings object to specify the save options.
            SaveSettings saveSettings = new SaveSettings.Builder()
                    .setClearViewsEnabled(true)
                    .setTransparencyEnabled(true)
                    .build();

            // Save the image to the file.
            photoEditor.saveAsFile(file.getAbsolutePath(), saveSettings, new PhotoEditor.OnSaveListener() {
                @Override
                public void onFailure(Exception exception) {
                    hideLoading();
                    showMessage("Failed to save Image");
                }

                @Override
                public void onSuccess(String imagePath) {
                    hideLoading();
                    showMessage("Image Saved Successfully");
                    imageUri = Uri.fromFile(new File(imagePath));
                    photoEditorView.getSource().setImageURI(imageUri);
                    isSaveSuccess = true;
                    // Only overwrite saves leave the editor; other saves stay open with the saved
                    // file now loaded.
                    if (isOverride) {
                        returnResult();
                    }
                }
            });
        } catch (IOException exception) {
            // Handle the exception.
            exception.printStackTrace();
            hideLoading();
            showMessage(exception.getMessage());
        }
    }


    /**
     * Turns each summary into a Resource tagged with its category key and name. The stored
     * filename is the summary id plus the second dot-separated piece of the download URL's last
     * segment: ".../cat.png" with id "42" becomes "42.png". Entries whose last segment has no dot
     * are dropped.
     */
    private List<Resource> buildStickerItems(List<ResourceSummary> summaries, String typeId, String typeName) {
        List<Resource> itemList = new ArrayList<>();
        for (int i = 0; i < summaries.size(); i++) {
            String[] stringsImg = summaries.get(i).getDownload().split("/");
            String[] typeImg = stringsImg[stringsImg.length - 1].split("\\.");
            if (typeImg.length > 1) {
                String filename = summaries.get(i).getId() + "." + typeImg[1];

                Resource stickerItem = new Resource();
                stickerItem.setName(summaries.get(i).getName());
                stickerItem.setThumb(summaries.get(i).getThumb());
                stickerItem.setUrl(summaries.get(i).getDownload());
                stickerItem.setId(summaries.get(i).getId());
                stickerItem.setFilename(filename);
                stickerItem.setResourceKey(typeId);
                stickerItem.setResourceName(typeName);
                itemList.add(stickerItem);
            }

        }

        return itemList;
    }

    /**
     * Each call handles one filter. It posts a ThumbnailRunnable to the main looper, and that
     * runnable's callback calls back here with index + 1, so thumbnails are built strictly in
     * order. When getFilter returns null, the chain ends: the full imageUri replaces tempUri as
     * the source, the adapter refreshes and is marked loaded, and the preview overlay is hidden.
     */
    public void generateThumbnails(int index) {
        PhotoFilter item = thumbnailAdapter.getFilter(index);
        if (item != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ThumbnailRunnable(this, item, index));
        } else {
            thumbnailRecycler.post(new Runnable() {
                @Override
                public void run() {
                    photoEditorView.getSource().setImageURI(imageUri);
                    thumbnailAdapter.notifyDataSetChanged();
                    thumbnailAdapter.markThumbnailsLoaded();
                    previewImage.setVisibility(View.GONE);
                    previewContainer.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Save Image to MediaStore
     */
    public Uri insertImageToMediaStore(Context context, Bitmap mBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), mBitmap, getResources().getString(R.string.a), null);
        if (path == null) {
            return null;
        } else {
            return Uri.parse(path);
        }
    }

    /**
     * Round-trips the object through a Gson JSON string into org.json, so loadStickerData can look
     * up arrays by category key. A string that org.json cannot parse yields null.
     */
    public JSONObject toJsonObject(Object obj) {
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Maps the whole sticker config onto a ResourceEnvelope holding the category list and the
     * per-category resource object.
     */
    public ResourceEnvelope parseStickerConfig(String configJson) {
        Gson gson = new Gson();
        return gson.fromJson(configJson, ResourceEnvelope.class);
    }


    /**
     * Sends back "path" and "isSuccess" only when imageUri is set, and "crop_rect" only when a
     * rectangle exists. These are the same keys the extras use on the way in. The result code is
     * always RESULT_OK.
     */
    private void returnResult() {
        Intent intent = new Intent();
        if (imageUri != null) {
            intent.putExtra("path", imageUri.getPath());
            intent.putExtra("isSuccess", isSaveSuccess);
        }

        if (cropRect != null) {
            intent.putExtra("crop_rect", cropRect);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Without a working image it only shows a message. Otherwise it shares the file as a
     * FileProvider content URI through a chooser.
     */
    private void shareImage() {
        if (imageUri == null) {
            showMessage(getString(R.string.j));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getShareUri(imageUri));
        startActivity(Intent.createChooser(intent, getString(R.string.k)));
    }

    /**
     * Shown by back when the editor has unsaved changes. Exit finishes without saving, the close
     * view and cancel only dismiss, and save runs the same save as the save button.
     */
    private void showExitDialog() {
        Dialog dialog = new Dialog(this, R.style.a);
        dialog.setContentView(R.layout.f);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        TextView exitButton = dialog.findViewById(R.id.k0);
        TextView cancelButton = dialog.findViewById(R.id.j0);
        TextView saveButton = dialog.findViewById(R.id.l0);

        dialog.findViewById(R.id.p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(isOverride);
            }
        });
        dialog.show();
    }

    /**
     * Opens the text editor prefilled with the tapped view's text and colour. On done, it restyles
     * that same view through editText instead of adding a new one.
     */
    @Override
    public void onEditTextChangeListener(View view, String text, int colorCode) {
        TextEditorDialogFragment textDialogFragment = new TextEditorDialogFragment(text, colorCode);
        textDialogFragment.setOnTextEditorListener(new TextEditorDialogFragment.TextEditorListener() {
            @Override
            public void onCancel() {
                closeFragments();
            }

            @Override
            public void onDone(String inputText, int colorCode, int fontIndex) {
                closeFragments();
                TextStyleBuilder styleBuilder = new TextStyleBuilder();
                styleBuilder.withTextColor(colorCode);
                styleBuilder.withTextFont(EditorUtil.getTypeface(EditImageActivity.this, fontIndex));
                photoEditor.editText(view, inputText, styleBuilder);
                titleText.setText(R.string.i);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.q, textDialogFragment)
                .commit();
    }

    /**
     * A null path only updates the title. Otherwise the panel slides away and decoding runs in a
     * later message; a file that fails to decode adds nothing.
     */
    @Override
    public void onFrameSaved(String path) {
        if (path != null) {
            slideToBottom(stickerPanel);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap sticker = BitmapFactory.decodeFile(path);
                    if (sticker != null) {
                        photoEditor.addImage(sticker);
                    }
                }
            }, 1);
        }
        titleText.setText(R.string.h);
    }

    /**
     * The code string from the emoji grid is passed straight to addEmoji, and the panel closes.
     */
    @Override
    public void onItemClick(String code) {
        slideToBottom(emojiPanel);
        photoEditor.addEmoji(code);
        titleText.setText(R.string.e);
    }

    /**
     * Retries the save with the field isOverride only when the permission result reports success.
     */
    @Override
    public void isPermissionGranted(boolean success, String filePath) {
        if (success) {
            saveImage(isOverride);
        }
    }


    /**
     * Clears both static lists first, so a repeated load does not duplicate entries. A category
     * whose key has no matching JSON array throws inside the try, is skipped and gets no tab. A
     * category whose array parses gets a tab even when buildStickerItems keeps none of its
     * entries. This runs on onCreate's worker thread.
     */
    public void loadStickerData(String config) {
        ResourceStore.categories.clear();
        ResourceStore.resources.clear();
        ResourceEnvelope resourceEnvelope = parseStickerConfig(config);
        if (resourceEnvelope != null) {
            JSONObject jsonObject = toJsonObject(resourceEnvelope.getResource());
            if (jsonObject != null) {
                List<ResourceType> types = resourceEnvelope.getResourceTypes();
                for (ResourceType type : types) {
                    List<ResourceSummary> resourceSummaries = null;
                    try {
                        String item = jsonObject.getJSONArray(type.getKey()).toString();
                        resourceSummaries = parseStickerList(item);
                    } catch (Exception e) {
                    }

                    if (resourceSummaries != null) {
                        ResourceStore.resources.addAll(buildStickerItems(resourceSummaries, type.getKey(), type.getName()));
                        ResourceStore.categories.add(new Pair(type.getKey(), type.getName()));
                    }
                }
            }
        }
    }

    /**
     * 6, 7 and 0 are ConstraintSet's START, END and PARENT_ID. On, the thumbnail strip's start and
     * end are pinned to the parent's start and end, so it spans the screen. Off, its start is tied
     * to the parent's end and its end is cleared, which puts it just past the right edge. The
     * change is animated over 350 ms.
     */
    void setCropMode(boolean isCrop) {
        isCropping = isCrop;
        constraintSet.clone(rootLayout);
        if (isCrop) {
            constraintSet.clear(thumbnailRecycler.getId(), 6);
            constraintSet.connect(thumbnailRecycler.getId(), 6, 0, 6);
            constraintSet.connect(thumbnailRecycler.getId(), 7, 0, 7);
        } else {
            constraintSet.connect(thumbnailRecycler.getId(), 6, 0, 7);
            constraintSet.clear(thumbnailRecycler.getId(), 7);
        }
        Transition changeBounds = new ChangeBounds();
        changeBounds.setDuration(350);
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        TransitionManager.beginDelayedTransition(rootLayout, changeBounds);
        constraintSet.applyTo(rootLayout);
    }

    /**
     * The view becomes visible as the entry animation starts.
     */
    public void slideIntoView(final Context context, final View view) {
        Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.b);
        view.startAnimation(animationIn);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The view is set to GONE in the same call that starts the exit animation.
     */
    public void slideToBottom(final View view) {
        Animation animOut = AnimationUtils.loadAnimation(this, R.anim.a);
        view.startAnimation(animOut);
        view.setVisibility(View.GONE);
    }

    /**
     * Applies the chosen filter to the whole image through PhotoEditor.
     */
    @Override
    public void onFilterSelected(PhotoFilter item) {
        photoEditor.setFilterEffect(item);
    }

    /**
     * Only RESULT_OK is handled. Codes 52 and 53 clear the added views and swap only the displayed
     * bitmap, leaving imageUri unchanged. Codes 102 (a pick) and 203 (a crop) copy the result into
     * the media store and resolve it to a file path, so imageUri stays a file URI for sharing and
     * saving.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // camera Intent
            if (requestCode == 52) {
                photoEditor.clearAllViews();
                // For code 52 the bitmap is read from the "data" extra of the returned intent.
                Bitmap mImage = (Bitmap) data.getExtras().get("data");
                photoEditorView.getSource().setImageBitmap(mImage);
            } else if (requestCode == 53) {
                try {
                    photoEditor.clearAllViews();
                    Uri selectedImageUri = data.getData();
                    Bitmap mImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                    photoEditorView.getSource().setImageBitmap(mImage);
                } catch (IOException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            } else if (requestCode == pickRequestCode) {
                Uri selectedImageUri = data.getData();
                try {
                    Uri uri = insertImageToMediaStore(this, MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri));
                    if (uri != null) {
                        PathUtil.init(this);
                        String filePath = PathUtil.getPath(uri.toString());
                        imageUri = Uri.fromFile(new File(filePath));
                        if (imageUri != null) {
                            photoEditorView.getSource().setImageURI(imageUri);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }

            } else if (requestCode == 203) {
                // Crop result
                CropImageView.CropResult options = CropImage.getActivityResult(data);
                Uri resultUri = options.getUri();
                // The crop rectangle is stored, so a later returnResult passes it back and the
                // next crop can start from it.
                cropRect = options.getCropRect();
                try {
                    Uri uri = insertImageToMediaStore(this, MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri));
                    if (uri != null) {
                        PathUtil.init(this);
                        String filePath = PathUtil.getPath(uri.toString());
                        imageUri = Uri.fromFile(new File(filePath));
                        if (imageUri != null) {
                            photoEditorView.getSource().setImageURI(imageUri);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }

            }
        }
    }

    /**
     * Dispatches the header buttons by view id. Save-and-share always saves with overwrite, plain
     * save follows isOverride, close behaves like back, and the photo button opens a gallery
     * picker whose result arrives under code 53.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.G) {
            photoEditor.undo();
        } else if (id == R.id.A) {
            photoEditor.redo();
        } else if (id == R.id.B) {
            saveImage(true);
        } else if (id == R.id.t) {
            onBackPressed();
        } else if (id == R.id.C) {
            shareImage();
        } else if (id == R.id.s) {
            saveImage(isOverride);
        } else if (id == R.id.v) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 53);
        }
    }

    /**
     * This and the following editor callbacks only log their arguments.
     */
    @Override
    public void onAddViewListener(ViewType viewType, int previousViewVisibility) {
        DebugLog.log(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + previousViewVisibility + "]");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int previousViewVisibility) {
        DebugLog.log(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + previousViewVisibility + "]");
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        DebugLog.log(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        DebugLog.log(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {
        DebugLog.log(TAG, "onTouchSourceImage() called with: event = [" + event + "]");
    }

    /**
     * Each tool hides the panels it does not use before acting. TEXT does nothing while any
     * fragment is open. FILTER brings in the filter strip through setCropMode(true). STICKER acts
     * only when its panel is hidden and reloads the last category first. CROP hands imageUri to
     * startCrop.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        switch (toolType) {
            case BRUSH:
                closeFragments();
                emojiPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);

                photoEditor.setBrushDrawingMode(true);
                titleText.setText(R.string.d);
                if (brushPanel.getVisibility() == View.GONE) {
                    slideIntoView(this, brushPanel);
                }
                break;
            case TEXT:
                // Prevents stacking a second text editor in the R.id.q container.
                if (hasOpenFragments()) return;
                brushPanel.setVisibility(View.GONE);
                emojiPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);

                titleText.setText(R.string.i);
                TextEditorDialogFragment textDialogFragment = new TextEditorDialogFragment(getString(R.string.m), ContextCompat.getColor(this, R.color.m));
                textDialogFragment.setOnTextEditorListener(new TextEditorDialogFragment.TextEditorListener() {
                    @Override
                    public void onCancel() {
                        closeFragments();
                    }

                    @Override
                    public void onDone(String inputText, int colorCode, int fontIndex) {
                        closeFragments();
                        TextStyleBuilder styleBuilder = new TextStyleBuilder();
                        styleBuilder.withTextColor(colorCode);
                        styleBuilder.withTextFont(EditorUtil.getTypeface(EditImageActivity.this, fontIndex));
                        photoEditor.addText(inputText, styleBuilder);
                        titleText.setText(R.string.i);
                    }
                });
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.q, textDialogFragment)
                        .commit();
                break;
            case ERASER:
                photoEditor.brushEraser();
                titleText.setText(R.string.f);
                break;
            case FILTER:
                closeFragments();
                brushPanel.setVisibility(View.GONE);
                emojiPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                titleText.setText(R.string.g);

                setCropMode(true);
                break;

            case EMOJI:
                closeFragments();
                brushPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                titleText.setText(R.string.e);
                if (emojiPanel.getVisibility() == View.GONE) {
                    slideIntoView(this, emojiPanel);
                }
                break;
            case STICKER:
                if (stickerPanel.getVisibility() == View.GONE) {
                    closeFragments();
                    brushPanel.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.GONE);
                    titleText.setText(R.string.h);

                    if (stickerAdapter != null && !TextUtils.isEmpty(stickerAdapter.getCategory())) {
                        loadStickerCategory(stickerAdapter.getCategory());
                    }
                    slideIntoView(this, stickerPanel);
                }
                break;
            case CROP:
                closeFragments();
                brushPanel.setVisibility(View.GONE);
                emojiPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);

                startCrop(imageUri);
                break;
        }
    }

    /**
     * Passes the raw progress value through as the brush size or opacity. fromUser is not checked,
     * so changes made in code apply too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final int id = seekBar.getId();
        if (id == R.id.d0) {
            setBrushSize(progress);
        } else if (id == R.id.e0) {
            setOpacity(progress);
        }
    }

    /**
     * brush opacity .
     *
     * @param opacity opacity value
     */
    public void setOpacity(int opacity) {
        // Like the other brush setters, it also resets the title to the brush label.
        photoEditor.setOpacity(opacity);
        titleText.setText(R.string.d);
    }

    /**
     * set brush color .
     *
     * @param color value of integer color .
     */
    public void setBrushColor(int color) {
        photoEditor.setBrushColor(color);
        titleText.setText(R.string.d);
    }

    /**
     * set size of brush .
     *
     * @param size value of integer .
     */
    public void setBrushSize(int size) {
        photoEditor.setBrushSize(size);
        titleText.setText(R.string.d);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //nothing
    }


}
