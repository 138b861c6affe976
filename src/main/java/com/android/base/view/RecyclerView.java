package com.android.base.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.util.ActionListener;

import java.util.List;

/**
 * RecyclerView with chainable set-up (layout, pull to refresh, load more) and two small
 * adapter families:
 * <ul>
 * <li>{@link DataAdapter}: an untyped list, {@link ItemHolder}s made by {@link HolderCreator}s,
 * with an optional row shown while the list is empty;</li>
 * <li>{@link SimpleAdapter}: a typed list, {@link BaseViewHolder}s made by a {@link HolderFactory}.</li>
 * </ul>
 * Both adapters finish a holder after its constructor has returned: they set its adapter, then
 * call {@link ItemHolder#initViews()}, and only then bind it. Subclass fields and the adapter are
 * therefore in place when the views are looked up.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    private boolean loading;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Default set-up: a vertical list.
     */
    public RecyclerView setup() {
        return linear();
    }

    public RecyclerView linear() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        return this;
    }

    public RecyclerView grid(int spanCount) {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        return this;
    }

    /**
     * Pull to refresh, through the SwipeRefreshLayout the layout wraps this list in (none: no
     * refresh). The listener ends the refresh with {@link #setRefreshing(boolean) setRefreshing(false)}.
     */
    public RecyclerView setOnRefreshListener(ActionListener listener) {
        if (getParent() instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) getParent()).setOnRefreshListener(listener::back);
        }
        return this;
    }

    public void setRefreshing(boolean refreshing) {
        if (getParent() instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) getParent()).setRefreshing(refreshing);
        }
    }

    /**
     * Calls listener when the user scrolls to the end of the list, once until
     * {@link #setLoading(boolean) setLoading(false)}.
     */
    public RecyclerView onLoadMore(final ActionListener listener) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !loading && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    listener.back();
                }
            }
        });
        return this;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Sets the holder's adapter, then lets it find its views.
     */
    private static <H extends ItemHolder> H attach(H holder, Adapter<?> adapter) {
        holder.adapter = adapter;
        holder.initViews();
        return holder;
    }

    /**
     * Holder of one row, inflated from layoutRes into parent. An empty row can use it as it is.
     */
    public static class ItemHolder extends ViewHolder {

        Adapter<?> adapter;

        public ItemHolder(ViewGroup parent, int layoutRes) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        }

        /**
         * Called once, after the constructor and before the first bind; getAdapter() is set.
         */
        public void initViews() {
        }

        public void bind(int position) {
        }

        public View find(int id) {
            return itemView.findViewById(id);
        }

        public Adapter<?> getAdapter() {
            return adapter;
        }
    }

    public interface HolderFactory<VH> {

        VH back(ViewGroup parent, int viewType);
    }

    /**
     * HolderFactory of the untyped DataAdapter.
     */
    public interface HolderCreator extends HolderFactory<ItemHolder> {
    }

    /**
     * Adapter of an untyped list. creators[0] makes the holder of every item; a second creator, if
     * given, makes the one row shown while the list is empty.
     */
    public static class DataAdapter extends Adapter<ViewHolder> {

        private static final int TYPE_EMPTY = -1;

        private final List<?> items;

        private final HolderCreator[] creators;

        public DataAdapter(List<?> items, HolderCreator... creators) {
            this.items = items;
            this.creators = creators;
        }

        private boolean showsEmptyRow() {
            return items.isEmpty() && creators.length > 1;
        }

        @Override
        public int getItemCount() {
            return showsEmptyRow() ? 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return showsEmptyRow() ? TYPE_EMPTY : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * The empty row's creator for the empty row, else the item creator, whatever viewType a
         * subclass gives.
         */
        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            return createHolderWith(viewType == TYPE_EMPTY ? creators[1] : creators[0], parent, viewType);
        }

        public ItemHolder createHolderWith(HolderCreator creator, ViewGroup parent, int viewType) {
            return attach(creator.back(parent, viewType), this);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((ItemHolder) holder).bind(position);
        }
    }

    /**
     * Holder of a SimpleAdapter row, reading its item from the adapter's list.
     */
    public static class BaseViewHolder extends ItemHolder {

        public BaseViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
        }

        @Override
        public void initViews() {
            findViews();
        }

        public void findViews() {
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            return (V) find(id);
        }

        @SuppressWarnings("unchecked")
        public <T> T getItem(int position) {
            return (T) ((SimpleAdapter<?, ?>) getAdapter()).getItems().get(position);
        }
    }

    public static class SimpleAdapter<T, VH extends BaseViewHolder> extends Adapter<ViewHolder> {

        private final List<T> items;

        private final HolderFactory<VH> factory;

        public SimpleAdapter(List<T> items, HolderFactory<VH> factory) {
            this.items = items;
            this.factory = factory;
        }

        public List<T> getItems() {
            return items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateHolder(parent, viewType);
        }

        public VH onCreateHolder(ViewGroup parent, int viewType) {
            return buildHolder(factory, parent, viewType);
        }

        public VH buildHolder(HolderFactory<VH> factory, ViewGroup parent, int viewType) {
            return attach(factory.back(parent, viewType), this);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((ItemHolder) holder).bind(position);
        }
    }
}
