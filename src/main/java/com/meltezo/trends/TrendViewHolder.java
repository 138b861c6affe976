/*
 * Binds one TrendItem to a list row: a circle-cropped avatar and user name, expandable text, an
 * image grid and a comment list. Image and comment child views are taken from and returned to
 * ViewPools owned by the adapter and shared by every holder, so recycled rows reuse child views
 * instead of inflating new ones. initViews must run before bind, because it fetches the pools.
 * bind reads the item at its position from the adapter's backing list.
 */
package com.meltezo.trends;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.view.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.meltezo.trends.model.CommentItem;
import com.meltezo.trends.model.TrendItem;
import com.meltezo.trends.pool.ViewPool;
import com.meltezo.trends.widget.CommentView;
import com.meltezo.trends.widget.ExpandableTextView;
import com.meltezo.trends.widget.ImageGrid;

import java.util.List;

public class TrendViewHolder extends RecyclerView.ItemHolder {

    /**
     * items is the adapter's backing list, so refills made in place are visible here.
     */
    public TrendViewHolder(List<TrendItem> items, ViewGroup viewGroup, int layout) {
        super(viewGroup, layout);

        this.items = items;
    }

    private ImageView portrait = null;
    private TextView userName = null;
    private ExpandableTextView textContent = null;
    private ImageGrid images = null;
    private LinearLayout comments = null;

    @Override
    public void initViews() {
        portrait = itemView.findViewById(R.id.portrait);
        userName = itemView.findViewById(R.id.user_name);
        textContent = itemView.findViewById(R.id.text_content);
        images = itemView.findViewById(R.id.images);
        comments = itemView.findViewById(R.id.comments);

        // The cast requires the holder to belong to a TrendsAdapter. Taking the pools from it lets
        // all rows share one set of spare views.
        TrendsAdapter adapter = (TrendsAdapter) getAdapter();

        imagePool = adapter.getImagePool();
        commentPool = adapter.getCommentPool();
    }

    private List<TrendItem> items;

    private ViewPool<ImageView> imagePool;
    private ViewPool<CommentView> commentPool;


    @Override
    public void bind(int position) {
        TrendItem trend = items.get(position);
        // A null entry returns early and leaves the views as they were last bound.
        if (trend == null) return;

        bindHeader(trend);

        bindText(trend);

        bindImages(trend);

        List<CommentItem> comments = trend.getComments();

        // When there are no comments, the container is hidden but its child views are kept. They
        // are reconciled the next time a trend with comments is bound to this row.
        if (comments != null && !comments.isEmpty()) {
            this.comments.setVisibility(View.VISIBLE);

            bindComments(comments);
        } else {
            this.comments.setVisibility(View.GONE);
        }
    }

    private void bindHeader(@NonNull TrendItem trend) {
        Glide.with(portrait)
                .load(trend.getAvatarUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(portrait);

        userName.setText(trend.getUserName());
    }

    private void bindText(@NonNull TrendItem trend) {
        textContent.setContent(trend.getContent());
    }

    /**
     * Makes the grid's child count match the URL count, then loads each URL into the child at the
     * same index. For example, with 4 children and 2 URLs, the children at indexes 3 and 2 are
     * removed and pooled. With 1 child and 3 URLs, 2 views are acquired and appended.
     */
    private void bindImages(@NonNull TrendItem trend) {
        List<String> urls = trend.getImages();

        // A null list counts as 0, so every child is removed and the load loop runs zero times,
        // never calling urls.get.
        int i, count = urls == null ? 0 : urls.size();
        int countOld = images.getChildCount();
        if (count < countOld) {
            int surplus = countOld - count;
            // Removing from the end backwards keeps the indexes of the surplus children that are
            // still left valid.
            for (i = surplus - 1; i >= 0; i--) {
                ImageView view = (ImageView) images.getChildAt(count + i);
                images.removeView(view);
                imagePool.release(view);
            }
        } else if (count > countOld) {
            int missing = count - countOld;
            for (i = 0; i < missing; i++) {
                ImageView view = imagePool.acquire();

                images.addView(view);
            }
        }

        // After the reconciliation above, the child count equals the URL count, so urls.get(i)
        // stays in range.
        for (i = 0; i < images.getChildCount(); i++) {
            String url = urls.get(i);
            ImageView imageView = (ImageView) images.getChildAt(i);

            // This is set on every bind because views built by the pool's factory start with the
            // default scale type.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(imageView)
                    .load(url)
                    .into(imageView);
        }
    }

    /**
     * Uses the same count reconciliation as bindImages. The caller only passes a non-empty list.
     */
    private void bindComments(@NonNull List<CommentItem> commentList) {
        int i;
        int count = commentList.size();
        int countOld = comments.getChildCount();
        if (count < countOld) {
            int surplus = countOld - count;
            for (i = surplus - 1; i >= 0; i--) {
                CommentView view = (CommentView) comments.getChildAt(count + i);
                comments.removeView(view);
                commentPool.release(view);
            }
        } else if (count > countOld) {
            // One LayoutParams instance, with a dp_5 top margin to space the comments apart, is
            // shared by every view appended in this call.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.topMargin = comments.getResources().getDimensionPixelSize(R.dimen.dp_5);

            int missing = count - countOld;
            for (i = 0; i < missing; i++) {
                CommentView view = commentPool.acquire();

                comments.addView(view, params);
            }
        }

        for (i = 0; i < comments.getChildCount(); i++) {
            CommentItem comment = commentList.get(i);
            CommentView commentView = (CommentView) comments.getChildAt(i);

            commentView.setComment(comment);
        }
    }

}
