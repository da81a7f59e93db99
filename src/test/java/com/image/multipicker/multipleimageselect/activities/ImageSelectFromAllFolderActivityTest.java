/*
 * Tests ImageSelectFromAllFolderActivity against a media store served by MediaProvider, which
 * setUpMediaStore registers under MediaStore's authority. open starts the picker with the extras
 * for adding to an existing selection. One test picks two images and reads the JSON result. The
 * other forces a reload, backs out, and checks that the incoming selection comes back once. await
 * drives the main looper while the album loads.
 */
package com.image.multipicker.multipleimageselect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import model.SelectedImage;
import res.Ids;

/**
 * A plain Application replaces the manifest's, so the picker runs without MainApplication's
 * start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageSelectFromAllFolderActivityTest {

    /**
     * The device's media store: four images (ids 1..4) in the album "Camera", their files at
     * {@link #path(int)}.
     */
    public static class MediaProvider extends ContentProvider {
        /** The file of image id. */
        protected String path(int id) {
            // It is protected and setUpMediaStore takes any subclass, so a subclass can point the
            // rows at other files.
            return "/sdcard/DCIM/Camera/img" + id + ".jpg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 1; id <= 4; id++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // Columns are filled by name. All four rows share bucket id 7 and the name
                    // Camera, so they form one album, and any column not named here receives
                    // path(id).
                    switch (projection[c]) {
                        case MediaStore.Images.Media._ID: row[c] = id; break;
                        case MediaStore.Images.Media.BUCKET_ID: row[c] = 7; break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = "Camera"; break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[c] = "img" + id + ".jpg"; break;
                        default: row[c] = path(id);
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Writes change nothing and report no rows touched, so the four rows never vary.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Serves the media store from provider and grants the picker's media permissions. */
    public static void setUpMediaStore(Class<? extends MediaProvider> provider) {
        // Registering under MediaStore.AUTHORITY routes the media store's content URIs to this
        // provider.
        Robolectric.setupContentProvider(provider, MediaStore.AUTHORITY);
        // The three Android 13 media permissions are granted, so the picker's permission checks
        // find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 10 ms sleep and 20 ms of looper time. The final assert fails if
        // the condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The extras ImageSelectFlow.openImageSelector sends when more images are added. */
    private static ImageSelectFromAllFolderActivity open(ArrayList<SelectedImage> selected) {
        // Asks for 2 to 10 images and passes the existing picks as selected_images.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectFromAllFolderActivity.class)
                .putExtra("minimum_image", 2).putExtra("maximum_image", 10)
                .putExtra("is_add_more_image", true).putExtra("template_type", 0)
                .putExtra("is_template", false).putExtra("is_choose_image_skip", false)
                .putExtra("is_template_editable", false).putExtra("choose_image_position", 0)
                .putParcelableArrayListExtra("selected_images", selected);
        return Robolectric.buildActivity(ImageSelectFromAllFolderActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheAlbumAndReturnsThePickedImages() throws Exception {
        setUpMediaStore(MediaProvider.class);
        ImageSelectFromAllFolderActivity activity = open(new ArrayList<>());

        TabLayout tabs = activity.findViewById(Ids.tabLayout);
        // One tab is expected because every row shares bucket 7.
        await(() -> tabs.getTabCount() == 1 && !activity.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("Camera", tabs.getTabAt(0).getText().toString());

        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView grid = (RecyclerView) page.getView();
        // Four children, one per provider row.
        await(() -> grid.getChildCount() == 4);
        // The newest two: ids 4 and 3.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        activity.findViewById(Ids.doneLayout).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is a JSON array under the images extra, read back with Gson into
        // SelectedImage objects.
        SelectedImage[] images = new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("images"), SelectedImage[].class);
        assertEquals(2, images.length);
        assertEquals(4, images[0].getId());
        assertEquals(3, images[1].getId());
    }

    /** Any media change reloads the album; backing out still returns the two images it came with, once each. */
    @Test
    public void backingOutAfterTheAlbumReloadsReturnsTheSelectionItCameWith() throws Exception {
        setUpMediaStore(MediaProvider.class);
        ArrayList<SelectedImage> selected = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            // The paths come from the same path method as the provider rows, so the selection
            // names files the album also lists.
            String path = new MediaProvider().path(id);
            selected.add(new SelectedImage(0, 0, id, Uri.parse(path), path, path, false, id, false, false, 0, 0));
        }
        ImageSelectFromAllFolderActivity activity = open(selected);
        TabLayout tabs = activity.findViewById(Ids.tabLayout);
        await(() -> tabs.getTabCount() == 1);
        // A change notification on the external images URI starts the reload. Idling, sleeping 500
        // ms and idling again let the reload run and post its result.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        await(activity::isFinishing);
        // Had the reload added the picks a second time, the array would be longer than two and the
        // next assert would fail.
        SelectedImage[] images = new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("images"), SelectedImage[].class);
        assertEquals(2, images.length);
        assertEquals(1, images[0].getId());
        assertEquals(2, images[1].getId());
    }
}
