package com.quaderel.news.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.ui.photo.album.activity.PhotoShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The album preview shows how many photos are picked, and done hands the picked photos back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoShowActivityTest {

    @Test
    public void doneReturnsThePickedPhotos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ThumbModel> thumbs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(context.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            ThumbModel thumb = new ThumbModel();
            thumb.setPath(file.getAbsolutePath());
            thumbs.add(thumb);
        }
        thumbs.get(0).select = true;
        ArrayList<ThumbModel> picked = new ArrayList<>();
        picked.add(thumbs.get(0));

        Intent intent = PhotoShowActivity.getIntent(context, thumbs, 0, 6, picked);
        PhotoShowActivity preview = Robolectric.buildActivity(PhotoShowActivity.class, intent).setup().get();
        TextView done = preview.findViewById(R.id.tv_bottom_complete);
        assertEquals(context.getString(R.string.finish_num, "1"), done.getText().toString());

        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        ArrayList<ThumbModel> result = shadowOf(preview).getResultIntent().getParcelableArrayListExtra("extra_album_paths");
        assertEquals(thumbs.get(0).path, result.get(0).path);
    }
}
