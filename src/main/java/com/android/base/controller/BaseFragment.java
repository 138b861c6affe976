package com.android.base.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.base.R;
import com.android.base.helper.ActionBarHelper;
import com.android.base.helper.StatusViewHelper;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A page. Its layout (layoutId()) sits below the base title bar, which stays hidden until the page
 * asks for it. Pages live on the host BaseActivity's page stack (open, close, replaceFragment) or
 * inside a parent page (showChildFragment). onPageResume/onPagePause fire whenever the page comes
 * into or goes out of sight: resume and pause, hide and show, covered by another page, tab
 * switches; always after onInit().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The page's requests (handed to ApiCallback), cleared when the page is destroyed.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The title bar, once the page has asked for it.
     */
    protected ActionBarHelper.ActionBar actionBar;
    protected StatusViewHelper statusHelper;

    private boolean initialized;
    private boolean pageVisible;
    boolean backEnabled = true;
    private boolean statusBarVisible = true;
    private int resultCode;
    private ResultListener resultListener;

    public abstract int layoutId();

    /**
     * Called once the page's views exist.
     */
    public void onInit() {
    }

    /**
     * Gives the page root a white background unless it has one.
     */
    protected void onSetupRootView(View root) {
        if (root.getBackground() == null) {
            root.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Gives a new page its arguments bundle; call before the page is added.
     */
    public void prepareArguments() {
        setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_page, container, false);
        inflater.inflate(layoutId(), root.findViewById(R.id.base_page_content), true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onSetupRootView(view);
        onInit();
        initialized = true;
    }

    public View rootView() {
        return getView();
    }

    /**
     * The view with this id in the page, or null.
     */
    public <T extends View> T findView(int id) {
        return rootView().findViewById(id);
    }

    public FragmentActivity hostActivity() {
        return getActivity();
    }

    // ---- navigation: the host activity keeps the page stack

    public BaseActivity navigator() {
        return (BaseActivity) hostActivity();
    }

    public void open(BaseFragment page) {
        navigator().push(page);
    }

    public void close() {
        navigator().pop(this);
    }

    public void replaceFragment(BaseFragment page) {
        navigator().replace(this, page);
    }

    public void exitApp() {
        hostActivity().finish();
    }

    /**
     * Shows the child page in the container and hides the other children there. commitNow runs
     * the change at once (the first child), otherwise it runs with the next message.
     */
    public void showChildFragment(BaseFragment child, int containerId, boolean commitNow) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != child && fragment.getId() == containerId) {
                transaction.hide(fragment);
            }
        }
        if (child.isAdded()) {
            transaction.show(child);
        } else {
            transaction.add(containerId, child);
        }
        if (commitNow) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }

    // ---- visibility hooks

    public void onPageResume() {
    }

    public void onPagePause() {
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePageVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updatePageVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updatePageVisibility();
    }

    /**
     * The page is in sight when it is resumed, not hidden and its parent page is in sight. On a
     * change the hook fires, then the child pages follow.
     */
    private void updatePageVisibility() {
        Fragment parent = getParentFragment();
        boolean visible = initialized && isResumed() && !isHidden()
                && (!(parent instanceof BaseFragment) || ((BaseFragment) parent).pageVisible);
        if (visible == pageVisible) {
            return;
        }
        pageVisible = visible;
        if (visible) {
            if (parent == null) {
                showStatusBar();
            }
            onPageResume();
        } else {
            onPagePause();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseFragment) {
                ((BaseFragment) child).updatePageVisibility();
            }
        }
    }

    // ---- back

    /**
     * Back key: returns true when handled. By default the child pages in sight get it.
     */
    public boolean onBackPressed() {
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseFragment && ((BaseFragment) child).pageVisible
                    && ((BaseFragment) child).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With false, an unhandled back key leaves the page open.
     */
    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    // ---- bars and loading

    public ActionBarHelper.ActionBar titleBar() {
        if (actionBar == null) {
            actionBar = ActionBarHelper.with(this);
        }
        return actionBar;
    }

    /**
     * The system status bar while this page is in sight: setVisible(false) shows it full screen.
     */
    public ActionBarHelper.Bar statusBar() {
        return visible -> {
            statusBarVisible = visible;
            showStatusBar();
        };
    }

    private void showStatusBar() {
        hostActivity().getWindow().setFlags(statusBarVisible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public StatusViewHelper getStatusHelper() {
        if (statusHelper == null) {
            statusHelper = StatusViewHelper.of(findView(R.id.base_page_content));
        }
        return statusHelper;
    }

    /**
     * The loading view over the page body.
     */
    public StatusViewHelper loading() {
        return getStatusHelper();
    }

    // ---- results

    public void setResult(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * The listener gets the result when the page closes.
     */
    public BaseFragment setOnResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
        if (resultListener != null) {
            resultListener.onResult(new ResultListener.Result(resultCode));
        }
    }
}
