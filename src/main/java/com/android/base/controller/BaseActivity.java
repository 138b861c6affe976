package com.android.base.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity with a content layout (layoutId()) that also hosts the page stack: pages (BaseFragment)
 * are added to the view viewId(), only the top one is shown, and the back key goes to it first.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Pages on the stack, bottom first.
     */
    private final List<BaseFragment> pages = new ArrayList<>();

    /**
     * The content layout; 0 gives a plain page container with the id viewId().
     */
    public int layoutId() {
        return 0;
    }

    /**
     * The view that hosts the pages.
     */
    public int viewId() {
        return R.id.base_page_container;
    }

    /**
     * Called once the content view is set.
     */
    public void onInit() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutId() != 0) {
            setContentView(layoutId());
        } else {
            FrameLayout container = new FrameLayout(this);
            container.setId(viewId());
            setContentView(container);
        }
        onInit();
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * Puts the page on top; the page below is hidden, which pauses it.
     */
    public void push(BaseFragment page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!pages.isEmpty()) {
            transaction.hide(pages.get(pages.size() - 1));
        }
        transaction.add(viewId(), page).commitAllowingStateLoss();
        pages.add(page);
    }

    /**
     * Removes the page; when it was on top, the page below shows again. The activity finishes
     * when no page is left.
     */
    public void pop(BaseFragment page) {
        int index = pages.indexOf(page);
        if (index < 0) {
            return;
        }
        pages.remove(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().remove(page);
        if (index == pages.size() && index > 0) {
            transaction.show(pages.get(index - 1));
        }
        transaction.commitAllowingStateLoss();
        if (pages.isEmpty()) {
            finish();
        }
    }

    /**
     * Puts next in the page's place on the stack.
     */
    public void replace(BaseFragment page, BaseFragment next) {
        int index = pages.indexOf(page);
        pages.set(index, next);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .remove(page)
                .add(viewId(), next);
        if (index < pages.size() - 1) {
            transaction.hide(next);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes every page, before a new first page is pushed.
     */
    public void clear() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (BaseFragment page : pages) {
            transaction.remove(page);
        }
        transaction.commitAllowingStateLoss();
        pages.clear();
    }

    /**
     * The top page gets the back key first; unhandled, it is closed when its back is enabled.
     */
    @Override
    public void onBackPressed() {
        if (pages.isEmpty()) {
            super.onBackPressed();
            return;
        }
        BaseFragment top = pages.get(pages.size() - 1);
        if (!top.onBackPressed() && top.backEnabled) {
            pop(top);
        }
    }
}
