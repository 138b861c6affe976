/*
 * Runs page navigation on a BaseActivity under Robolectric, recording which pages are shown and
 * which hooks they received. Pages are pushed onto the host, opened from one another, replaced,
 * closed, or popped with the back key. Each step is followed by idling the main looper so that the
 * pending fragment transactions run before the assertions. The tab test nests child pages inside a
 * page, to check that hiding or covering a parent reaches only the visible child.
 */
package com.android.base.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Page navigation on a real BaseActivity, observed through which pages are shown and the
 * visibility hooks each page saw.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, because the activity's views are inflated
            // during that call and need the theme already in place.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /** Records its hooks. */
    public static class Page extends BaseFragment {
        /**
         * Events are appended in the order the base class fires the hooks, and assertEvents
         * compares the whole list, so an extra or repeated hook fails a test.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public int layoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onInit() {
            events.add("init");
        }

        @Override
        public void onPageResume() {
            events.add("resume");
        }

        @Override
        public void onPagePause() {
            events.add("pause");
        }
    }

    /** A page with tabs: the first child is shown in a container from onInit. */
    public static class TabsPage extends Page {
        final Page first = new Page();
        /**
         * A generated id keeps the container distinct from any id in the page layout, and
         * showChildFragment targets it.
         */
        final int containerId = View.generateViewId();

        @Override
        public void onInit() {
            super.onInit();
            FrameLayout container = new FrameLayout(getContext());
            container.setId(containerId);
            // The container has to be in the page's view before showChildFragment, since the child
            // is placed into that id.
            this.<ViewGroup>findView(R.id.base_page_content).addView(container);
            showChildFragment(first, containerId, true);
        }
    }

    private Host host;

    @Before
    public void setUp() {
        // setup() drives the host through create, start and resume, so pages pushed afterwards get
        // their visible hooks right away.
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void idle() {
        // Idling runs the fragment transactions queued by push, open, close and the back key.
        // Without it, the assertions would see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertEvents(Page page, String... events) {
        assertEquals(Arrays.asList(events), page.events);
    }

    @Test
    public void openCoversThePageAndCloseShowsItAgainWithTheResult() {
        Page a = new Page();
        Page b = new Page();
        final List<ResultListener.Result> results = new ArrayList<>();
        host.push(a);
        idle();
        assertEvents(a, "init", "resume");

        a.open(b.setOnResultListener(results::add));
        idle();
        assertTrue(a.isHidden());
        assertTrue(b.isVisible());
        // Being covered by b gives a one pause and nothing else; b starts fresh with init and
        // resume.
        assertEvents(a, "init", "resume", "pause");
        assertEvents(b, "init", "resume");

        b.setResult(5);
        b.close();
        idle();
        assertFalse(b.isAdded());
        assertTrue(a.isVisible());
        assertEvents(a, "init", "resume", "pause", "resume");
        assertEvents(b, "init", "resume", "pause");
        // Closing b calls its result listener exactly once, and a result of 5 set before close
        // counts as success.
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
    }

    @Test
    public void replaceSwapsTheTopPageAndBackPopsToTheEnd() {
        Page a = new Page();
        Page b = new Page();
        Page c = new Page();
        host.push(a);
        idle();
        a.open(b);
        idle();

        b.replaceFragment(c);
        idle();
        assertFalse(b.isAdded());
        assertTrue(c.isVisible());
        assertTrue(a.isHidden());
        // Replacing the top page leaves the covered page alone: a stays hidden and gets no new
        // hooks.
        assertEvents(a, "init", "resume", "pause");

        host.onBackPressed();
        idle();
        assertFalse(c.isAdded());
        assertTrue(a.isVisible());
        assertEvents(a, "init", "resume", "pause", "resume");

        host.onBackPressed();
        idle();
        // Backing out of the last page finishes the activity rather than leaving it empty.
        assertTrue(host.isFinishing());
    }

    @Test
    public void childPagesFollowTabSwitchesAndTheirParent() {
        TabsPage tabs = new TabsPage();
        Page second = new Page();
        Page cover = new Page();
        host.push(tabs);
        idle();
        assertTrue(tabs.first.isVisible());
        assertEvents(tabs.first, "init", "resume");

        tabs.showChildFragment(second, tabs.containerId, false);
        idle();
        assertTrue(tabs.first.isHidden());
        assertTrue(second.isVisible());
        // Switching tabs hides the first child, which pauses it, and shows the second.
        assertEvents(tabs.first, "init", "resume", "pause");
        assertEvents(second, "init", "resume");

        second.open(cover);
        idle();
        assertTrue(tabs.isHidden());
        assertEvents(tabs, "init", "resume", "pause");
        // Opening a page over the tab host pauses the host and its visible child.
        assertEvents(second, "init", "resume", "pause");

        cover.close();
        idle();
        assertEvents(tabs, "init", "resume", "pause", "resume");
        assertEvents(second, "init", "resume", "pause", "resume");
        // Closing the cover resumes the host and the visible child only; the hidden first tab
        // stays paused.
        assertEvents(tabs.first, "init", "resume", "pause");
    }
}
