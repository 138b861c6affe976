/*
 * Renders a RecyclerView with DataAdapter inside a Robolectric activity. Measuring and laying out
 * at a fixed size creates the rows without a real window. The tests check that an empty list shows
 * one row from the empty-row creator, that items go through RowHolder with its adapter and views
 * ready before bind, and that a single creator serves every view type.
 */
package com.android.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DataAdapter picks the item or the empty-row creator, and every holder has its adapter and its
 * views before it is bound (the trends and dragon lists rest on both).
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewTest {

    /**
     * RowHolder appends here, so the tests see both the order of init and bind and whether an
     * adapter was set.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Like TrendViewHolder: a field initialiser and views looked up through the adapter.
     */
    class RowHolder extends RecyclerView.ItemHolder {

        /**
         * A field initialiser runs after the super constructor returns. A value that initViews set
         * during super(...) would be reset to null here, so bind only works when initViews runs
         * after construction.
         */
        private TextView text = null;

        RowHolder(ViewGroup parent) {
            super(parent, android.R.layout.simple_list_item_1);
        }

        @Override
        public void initViews() {
            text = (TextView) find(android.R.id.text1);
            // This records whether the adapter is already attached when the views are looked up.
            events.add("init adapter=" + (getAdapter() != null));
        }

        @Override
        public void bind(int position) {
            text.setText("row " + position);
            events.add("bind " + position);
        }
    }

    private RecyclerView show(RecyclerView.DataAdapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setup() returns the list itself, so it can be assigned in the same expression.
        RecyclerView list = new RecyclerView(activity, null).setup();
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // Exact specs of 480 by 800 give the list a size, so layout creates the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void emptyRowThenItemsBoundAfterInit() {
        List<String> items = new ArrayList<>();
        RecyclerView.DataAdapter adapter = new RecyclerView.DataAdapter(items,
                (parent, viewType) -> new RowHolder(parent),
                (parent, viewType) -> new RecyclerView.ItemHolder(parent, android.R.layout.simple_list_item_2));
        RecyclerView list = show(adapter);

        // With no items, the single child comes from the empty-row creator (simple_list_item_2,
        // hence text2), and RowHolder is never created.
        assertEquals(1, list.getChildCount());
        assertNotNull(list.getChildAt(0).findViewById(android.R.id.text2));
        assertEquals(0, events.size());

        items.addAll(Arrays.asList("a", "b"));
        adapter.notifyDataSetChanged();
        // After notifyDataSetChanged, a second layout pass is needed to rebuild the rows.
        layout(list);

        assertEquals(2, list.getChildCount());
        // Each holder's init comes before its bind, and it already has the adapter: init, bind 0,
        // init, bind 1.
        assertEquals(Arrays.asList("init adapter=true", "bind 0", "init adapter=true", "bind 1"), events);
        RowHolder holder = (RowHolder) list.getChildViewHolder(list.getChildAt(1));
        assertSame(adapter, holder.getAdapter());
        assertEquals("row 1", holder.text.getText().toString());
    }

    @Test
    public void anyViewTypeOfASingleCreatorUsesIt() {
        RecyclerView.DataAdapter adapter = new RecyclerView.DataAdapter(Arrays.asList("a", "b", "c"),
                (parent, viewType) -> new RowHolder(parent)) {
            @Override
            public int getItemViewType(int position) {
                // Positions 0 and 1 get type 0 and position 2 gets type 1. With only one creator,
                // type 1 still produces a RowHolder, as the assertion on child 2 checks.
                return position <= 1 ? 0 : 1;
            }
        };
        RecyclerView list = show(adapter);

        assertEquals(3, list.getChildCount());
        assertEquals(RowHolder.class, list.getChildViewHolder(list.getChildAt(2)).getClass());
    }
}
