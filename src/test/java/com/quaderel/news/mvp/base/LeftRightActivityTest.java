/*
 * Drives a small LeftRightActivity subclass through its lifecycle with Robolectric to check how
 * the base activity ties its presenter to the screen. SampleActivity builds SamplePresenter from
 * its request tag and records each initView and setListener call. The one test reads that record,
 * the presenter's tag and its view binding after setup, then again after destroy.
 */
package com.quaderel.news.mvp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.mvp.base.presenter.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen on LeftRightActivity gets its presenter made with the screen's request tag and bound
 * to it before initView and setListener run; the presenter lets go of the screen when it is
 * destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftRightActivityTest {

    @Test
    public void presenterIsBoundBeforeInitViewAndReleasedOnDestroy() {
        // setup() runs create, start and resume, so the base class has finished
        // createMvpPresenter, initView and setListener before the next line.
        ActivityController<SampleActivity> controller = Robolectric.buildActivity(SampleActivity.class).setup();
        SampleActivity activity = controller.get();

        SamplePresenter presenter = activity.getMvpPresenter();
        assertEquals(activity.getRequestTag(), presenter.tag);
        // The joined string fixes both order and count: a repeated or swapped call changes it.
        assertEquals("initView setListener", String.join(" ", activity.calls));
        assertTrue(activity.viewSeenInInitView);
        assertTrue(activity.isAlive());

        // After destroy the presenter must hold no view, and the activity must report itself not
        // alive.
        controller.pause().stop().destroy();
        assertFalse(presenter.isViewAttached());
        assertNull(presenter.getView());
        assertFalse(activity.isAlive());
    }

    public interface SampleView extends MvpView {
    }

    public static class SamplePresenter extends BasePresenter<SampleView> {
        /**
         * Kept so the test can compare the tag the presenter received with the activity's request
         * tag.
         */
        final String tag;

        SamplePresenter(String tag) {
            super(tag);
            this.tag = tag;
        }
    }

    public static class SampleActivity extends LeftRightActivity<SampleView, SamplePresenter> implements SampleView {
        final List<String> calls = new ArrayList<>();
        boolean viewSeenInInitView;

        @Override
        public SamplePresenter createMvpPresenter() {
            return new SamplePresenter(getRequestTag());
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void initView() {
            calls.add("initView");
            // Checked inside initView, not afterwards, because only here does it show the
            // presenter was created and bound before initView ran.
            viewSeenInInitView = getMvpPresenter() != null && getMvpPresenter().getView() == this;
        }

        @Override
        protected void setListener() {
            calls.add("setListener");
        }
    }
}
