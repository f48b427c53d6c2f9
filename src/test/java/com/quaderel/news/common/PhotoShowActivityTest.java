/*
 * Puts PNG pictures in the media store, then walks from an article's comment bar through the
 * editor, album and preview screens, building each from the intent the previous one recorded. It
 * checks that the picked picture reaches the editor's picture strip. The second test opens the
 * album alone and presses done in the preview without picking, and expects the shown picture in
 * the result extra. picture() inserts a media store row and writes an 8 by 8 PNG at the path the
 * store reports for it.
 */
package com.quaderel.news.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.news.activity.CreateCommentActivity;
import com.quaderel.news.news.activity.NewsDetailActivity;
import com.quaderel.news.ui.photo.album.activity.AlbumActivity;
import com.quaderel.news.ui.photo.album.activity.PhotoShowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The article's comment bar opens the editor, whose picture button opens the album on the device's pictures; a tap
 * previews them (PhotoShowActivity), where the picture is picked and done hands it to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoShowActivityTest {
    /**
     * The server is started before each test and stopped after it.
     */
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();

    @Test
    public void pictureButtonPicksAPictureThroughTheAlbumPreview() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Granted on the application before any screen opens, so no screen below has a storage
        // request left to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picture(context, "a.png");
        // Two pictures give the grid a second cell; only the second path is kept for the final
        // check.
        String second = picture(context, "b.png");

        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class,
                AppSchemeHelper.createIntentFromScheme(context, "quaderel://news/1")).setup().get();
        article.findViewById(R.id.news_detail_edit_comment).performClick();
        // Each next screen is built from the intent the previous one recorded, since Robolectric
        // records starts rather than launching them.
        CreateCommentActivity editor = Robolectric.buildActivity(CreateCommentActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.item_enter_tool_photo).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // The picture button's intent must resolve to AlbumActivity through the manifest.
        assertEquals(AlbumActivity.class.getName(), context.getPackageManager().resolveActivity(pick, 0).activityInfo.name);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
        GridView grid = album.findViewById(R.id.album_grid);
        // Taps the cell at position 1; the final check expects it to be the second picture, b.png.
        grid.performItemClick(null, 1, 1);
        Intent preview = shadowOf(album).getNextStartedActivity();
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, preview).setup().get();
        // The title bar's right view picks the shown picture, after which done's label counts one.
        show.findViewById(R.id.title_view_right).performClick();
        TextView done = show.findViewById(R.id.tv_bottom_complete);
        // finish_num formatted with "1", the number of pictures picked.
        assertEquals(context.getString(R.string.finish_num, "1"), done.getText().toString());
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());

        // Hands the preview's result back to the album by hand, since Robolectric does not return
        // it itself. The album must then finish, and the editor's strip must hold exactly the
        // picked picture.
        shadowOf(album).receiveResult(preview, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        assertTrue(album.isFinishing());
        assertEquals(1, editor.getPictureHorizontalView().getDataSize());
        assertEquals(second, editor.getPictureHorizontalView().getData().get(0).path);
    }

    @Test
    public void doneWithNothingPickedHandsBackTheShownPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String path = picture(context, "a.png");
        // Built with no intent, so the album opens on its own rather than from the editor.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        ((GridView) album.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        // Done with nothing picked.
        show.findViewById(R.id.tv_bottom_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        // The result carries ThumbModel items under EXTRA_ALBUM_PATHS; the single one must hold
        // the shown picture's path.
        ArrayList<ThumbModel> picked = shadowOf(show).getResultIntent().getParcelableArrayListExtra(PhotoShowActivity.EXTRA_ALBUM_PATHS);
        assertEquals(1, picked.size());
        assertEquals(path, picked.get(0).path);
    }

    /** A picture in the device's media store (its file where the store puts it); returns its path. */
    private static String picture(Context context, String name) throws Exception {
        // Only a name and type are given; the store picks where the file goes and reports it in
        // the DATA column.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The query is on the inserted row's own URI, so its first row holds that path.
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        File file = new File(path);
        // The folders are made before an 8 by 8 PNG is written at the path, so the path names a
        // real image file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }
}
