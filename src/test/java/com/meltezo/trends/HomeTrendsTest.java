package com.meltezo.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.controller.BaseActivity;
import com.android.base.view.RecyclerView;
import com.meltezo.trends.persistence.TrendDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The trends page on a real activity, reading the trends database the app ships.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTrendsTest {

    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.android.base.R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Each test has its own application and data directory, while the database singleton would
     * keep the first test's; it is dropped before and after each test, as are Rx scheduler hooks.
     */
    @Before
    @After
    public void reset() throws Exception {
        RxJavaPlugins.reset();
        Field instance = TrendDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Opens the page; its background load runs at once on the calling thread, and its result
     * reaches the list with the next main-looper turn.
     */
    private RecyclerView openPage() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HomeTrends page = HomeTrends.newInstance();
        host.push(page);
        shadowOf(Looper.getMainLooper()).idle();
        return page.findView(R.id.trends);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTrendsOfTheLocalDatabase() {
        RecyclerView list = openPage();

        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("猪猪小能手", text(first, R.id.user_name));
        assertTrue(text(first, R.id.text_content).startsWith("今天又领到了金币"));
        assertEquals(3, ((ViewGroup) first.findViewById(R.id.images)).getChildCount());
        ViewGroup comments = first.findViewById(R.id.comments);
        assertEquals(2, comments.getChildCount());
        assertEquals("金币达人：一起加油！", ((TextView) comments.getChildAt(0)).getText().toString());

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(1, ((ViewGroup) second.findViewById(R.id.images)).getChildCount());
        assertEquals(View.GONE, second.findViewById(R.id.comments).getVisibility());
    }

    @Test
    public void withoutTrendsTheEmptyRowShows() {
        TrendDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("trend", null, null);

        RecyclerView list = openPage();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("暂无动态", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }
}
