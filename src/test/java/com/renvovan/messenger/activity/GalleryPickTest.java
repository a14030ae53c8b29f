package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvovan.messenger.util.CmmAndUtil;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryPickTest {
    private final List<String> picked = new ArrayList<>();

    // The profile's "photo album" opens the gallery for request 9005; the photo picked there reaches
    // ProfileFragment (event 7) through MainActivity.onActivityResult. Only images of the listed types show.
    @Test
    public void photoPickedInTheGalleryReachesTheProfile() {
        Robolectric.buildContentProvider(Media.class).create("media");
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        EventBus.getDefault().register(this);

        CmmAndUtil.startBackgroundPhotoGallery(main, 9005);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), request.intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount()); // the .gif is left out
        grid.performItemClick(null, 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        assertEquals(List.of("/sdcard/DCIM/b.png"), picked);
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    @Subscribe
    public void onProfileEvent(ProfileFragment.Event event) {
        if (event.what == ProfileFragment.PHOTO_GALLERY && event.result == 0) picked.add((String) event.param);
    }

    /** The device's image store, holding three files. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.png", "/sdcard/DCIM/c.gif"}) c.addRow(new Object[]{p});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
