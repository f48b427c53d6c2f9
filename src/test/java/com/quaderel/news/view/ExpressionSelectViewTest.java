/*
 * Checks that the emoji panel offers only packs found in the emoji directory on disk. After a pack
 * is created, clicking its first emoji and the delete button reaches the listener in that order,
 * with the emoji's code.
 */
package com.quaderel.news.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.EmojiModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.expression.ExpressionSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpressionSelectViewTest {

    @Test
    public void panelOffersTheDownloadedEmojisByTheirCodes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpressionSelectView view = new ExpressionSelectView(activity);
        // With nothing downloaded, loading the packs reports false.
        assertFalse(view.initExpressionPackages(true));

        // One pack, folder "1", holding one emoji file, is enough for loading to succeed.
        File pack = new File(CommonUtils.getEmojiDir(activity), "1");
        pack.mkdirs();
        new File(pack, "smile.png").createNewFile();
        assertTrue(view.initExpressionPackages(true));

        // The listener records emoji codes, and a "delete" marker for the delete button, in the
        // order the clicks arrive.
        final List<String> codes = new ArrayList<>();
        view.setOnExpressionClickListener(new ExpressionSelectView.OnExpressionClickListener() {
            @Override
            public void OnExpressionClick(EmojiModel emoji) {
                codes.add(emoji.alias);
            }

            @Override
            public void OnExpressionClickDelete() {
                codes.add("delete");
            }
        });
        // An exact 700×400 measure and layout make the RecyclerView create its item views, so
        // getChildAt(0) exists.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 400);
        RecyclerView grid = view.findViewById(R.id.expression_grid);
        grid.getChildAt(0).performClick();
        view.findViewById(R.id.expression_delete).performClick();
        // The code is the file name without its extension in brackets: "smile.png" gives
        // "[smile]".
        assertEquals("[smile]", codes.get(0));
        assertEquals("delete", codes.get(1));
    }
}
