/*
 * Adapts the shared TrendItem list to the list view. The constructor passes two holder creators to
 * the base DataAdapter: one builds a TrendViewHolder from the item layout, the other a plain
 * ItemHolder from the empty layout. The base class chooses between them. Two lazily built
 * ViewPools supply reusable image and comment views to every TrendViewHolder. TrendItemBase
 * supplies getters that default to null.
 */
package com.meltezo.trends;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.base.view.RecyclerView;
import com.meltezo.trends.model.CommentItem;
import com.meltezo.trends.model.TrendItem;
import com.meltezo.trends.pool.ViewPool;
import com.meltezo.trends.widget.CommentView;

import java.util.List;

public class TrendsAdapter extends RecyclerView.DataAdapter {

    private Context context;

    /**
     * The creator captures items so each TrendViewHolder reads the same list the base adapter was
     * given.
     */
    public TrendsAdapter(Context context, final List<TrendItem> items) {
        super(items,
                new RecyclerView.HolderCreator() {
                    @Override
                    public RecyclerView.ItemHolder back(ViewGroup viewGroup, int itemType) {
                        return new TrendViewHolder(items, viewGroup, R.layout.item_home_trends);
                    }
                },
                new RecyclerView.HolderCreator() {
                    @Override
                    public RecyclerView.ItemHolder back(ViewGroup viewGroup, int itemType) {
                        return new RecyclerView.ItemHolder(viewGroup, R.layout.home_trends_empty);
                    }
                }
        );

        this.context = context;
    }

    private ViewPool<ImageView> imageViewPool;

    /**
     * The first call builds the pool, which immediately creates 5 ImageViews with the adapter's
     * context. Later calls return that same pool.
     */
    public ViewPool<ImageView> getImagePool() {
        if (imageViewPool == null) {
            imageViewPool = new ViewPool<>(5,
                    new ViewPool.Factory<ImageView>() {
                        @Override
                        public ImageView create() {
                            return createImage();
                        }

                        public ImageView createImage() {
                            return new ImageView(context);
                        }
                    },
                    new ViewPool.Recycler<ImageView>() {
                        @Override
                        public void onRecycle(ImageView view) {
                            // Clearing the bitmap on release keeps a reused view from showing the
                            // previous image before Glide loads the new one.
                            view.setImageBitmap(null);
                        }
                    }
            );
        }
        return imageViewPool;
    }

    private ViewPool<CommentView> commentViewPool;

    public ViewPool<CommentView> getCommentPool() {
        if (commentViewPool == null) {
            commentViewPool = new ViewPool<>(5,
                    new ViewPool.Factory<CommentView>() {
                        @Override
                        public CommentView create() {
                            return createComment();
                        }

                        public CommentView createComment() {
                            return new CommentView(context);
                        }
                    },
                    new ViewPool.Recycler<CommentView>() {
                        @Override
                        public void onRecycle(CommentView view) {
                            // Released comment views have their text cleared before they wait in
                            // the pool.
                            view.setText(null);
                        }
                    }
            );
        }

        return commentViewPool;
    }

    /**
     * Null defaults are handled by TrendViewHolder: null images give an empty grid, and null
     * comments hide the comment area.
     */
    static abstract public class TrendItemBase {

        public String getContent() {
            return null;
        }

        public List<String> getImages() {
            return null;
        }

        public List<CommentItem> getComments() {
            return null;
        }

    }
}
