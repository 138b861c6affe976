/*
 * Shows a scrolling list of trends read from the local trend database, and exits the app on a
 * quick double back press. onInit finds the list view, then setupList attaches a divider, layout
 * manager and TrendsAdapter and starts loadTrends. loadTrends queries the database on an IO thread
 * and assembles TrendItems with their image URLs and comments, then refills the list on the main
 * thread. The items list is shared by reference with the adapter, so it is refilled in place
 * rather than replaced. onDestroy disposes any pending load.
 */
package com.meltezo.trends;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.LogHelper;
import com.android.base.helper.ToastHelper;
import com.android.base.view.RecyclerView;
import com.meltezo.trends.model.CommentItem;
import com.meltezo.trends.model.TrendItem;
import com.meltezo.trends.persistence.Comment;
import com.meltezo.trends.persistence.Trend;
import com.meltezo.trends.persistence.TrendDatabase;
import com.meltezo.trends.persistence.TrendImage;
import com.meltezo.trends.persistence.dao.CommentDao;
import com.meltezo.trends.persistence.dao.TrendImageDao;
import com.meltezo.trends.widget.DividerDecoration;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeTrends extends BaseFragment {

    public static HomeTrends newInstance() {
        return new HomeTrends();
    }

    @Override
    public int layoutId() {
        return R.layout.home_trends;
    }

    private RecyclerView recyclerView;

    @Override
    public void onInit() {
        // setupList reads this field, so it must be assigned before setupList runs.
        recyclerView = findView(R.id.trends);

        setupList();
    }

    private List<TrendItem> items;
    private TrendsAdapter adapter;

    private void setupList() {
        Context context = getContext();
        // When the fragment has no context, nothing is set up and no load starts, so items and
        // adapter stay null.
        if (context == null) return;

        recyclerView.addItemDecoration(new DividerDecoration());

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // This same instance is handed to the adapter and later cleared and refilled in place,
        // which is how loaded data reaches the adapter.
        items = new ArrayList<>();
        adapter = new TrendsAdapter(context, items);
        recyclerView.setAdapter(adapter);

        loadTrends(context);
    }

    private Disposable loadDisposable;

    private void loadTrends(final Context context) {
        // The query runs on an IO thread and the result is delivered on the main thread, where the
        // list and adapter may be touched. The Disposable is kept so onDestroy can cancel a load
        // that has not yet finished.
        loadDisposable = Single.fromCallable(new Callable<List<TrendItem>>() {
            @Override
            public List<TrendItem> call() throws Exception {
                return query();
            }

            public List<TrendItem> query() {
                return queryTrends(context);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TrendItem>>() {
                    @Override
                    public void accept(List<TrendItem> trendItems) throws Exception {
                        updateItems(trendItems);
                    }

                    public void updateItems(List<TrendItem> trendItems) {
                        // Clearing before adding replaces the old contents instead of appending
                        // duplicates when a load runs again.
                        items.clear();
                        items.addAll(trendItems);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, so the list keeps its previous contents, which
                        // is empty after a failed first load.
                        showError(throwable);
                    }

                    public void showError(Throwable throwable) throws Exception {
                        LogHelper.error(throwable);
                    }
                });
    }

    /**
     * Runs on the IO thread and issues one image query and one comment query per trend, so N
     * trends cost 1 + 2N DAO calls.
     */
    private List<TrendItem> queryTrends(Context context) {
        List<TrendItem> items = new ArrayList<>();

        TrendDatabase database = TrendDatabase.getInstance(context);

        Trend[] trends = database.getTrendDao().loadAll();

        TrendImageDao imageDao = database.getTrendImageDao();
        CommentDao commentDao = database.getCommentDao();
        for (Trend trend : trends) {
            // Images and comments are both looked up by the trend's id.
            List<String> images = loadImageUrls(imageDao, trend.id);

            List<CommentItem> comments = loadComments(commentDao, trend.id);

            items.add(new TrendItem(
                    trend.getPortrait(),
                    trend.getUserName(),
                    trend.getContent(),
                    images,
                    comments
            ));
        }

        return items;
    }

    private List<String> loadImageUrls(TrendImageDao imageDao, int trendId) {
        TrendImage[] trendImages = imageDao.findImagesByTrendId(trendId);
        List<String> images = new ArrayList<>();
        for (TrendImage image : trendImages) {
            images.add(image.getUrl());
        }
        return images;
    }

    private List<CommentItem> loadComments(CommentDao commentDao, int trendId) {
        Comment[] trendComments = commentDao.findCommentsByTrendId(trendId);
        List<CommentItem> comments = new ArrayList<>();
        for (Comment comment : trendComments) {
            comments.add(new CommentItem(comment.getUserName(), comment.getContent(), comment.getPortrait()));
        }
        return comments;
    }

    @Override
    public boolean onBackPressed() {
        exitOnDoubleBack();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing only a live subscription prevents a late result from touching the list after
        // the fragment is destroyed.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    /**
     * Static, so the time is shared by every instance. It starts at 0, so the first press always
     * shows the toast.
     */
    public static long lastBackPressed;

    // A second back press within one second exits the app
    public void exitOnDoubleBack() {
        long now = System.currentTimeMillis();

        // Presses at 5000 ms and 5800 ms differ by 800, so the app exits. Presses at 5000 and 6200
        // differ by 1200, so the toast shows again; the time then becomes 6200, and a press by
        // 7200 exits.
        if (now - lastBackPressed <= 1000L) {
            exitApp();
        } else {
            ToastHelper.show("再按一次返回退出应用");
        }

        lastBackPressed = now;
    }
}
