/*
 * Home screen that hosts a bottom TabLayout and swaps one child fragment per tab into the
 * home_pager container. TabMenu supplies the tab list; refreshTabs rebuilds the tabs only when
 * that list changes, and selecting a tab goes through the listener to showFragment, which creates
 * each fragment once and caches it by TabType. EventBus string events switch tabs or force a
 * rebuild, and a daily red dot on the Lucky tab is driven by the "open_lucky_day" preference. A
 * version check also runs once at init.
 */
package com.ch.zhuangyuan.controller.homes;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Pref;
import com.android.base.helper.TimeHelper;
import com.android.base.helper.ViewInflater;
import com.android.base.net.exception.ApiException;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.common.TabMenu;
import com.ch.zhuangyuan.misc.EventBusHelper;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.controller.MainActivity;
import com.ch.zhuangyuan.model.TabType;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmVersion;
import com.meltezo.stepcounter.controller.HomeWalk;
import com.meltezo.trends.HomeTrends;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Home extends BaseFragment {
    /**
     * Holds one fragment per tab type for the life of this screen; it is not cleared when tabs are
     * rebuilt, so returning to a tab reuses its earlier fragment.
     */
    private Map<TabType, BaseFragment> fragmentCache;
    private BaseFragment currentFragment;

    /**
     * Tab to select after a rebuild; null falls back to the first tab. RESTRICT_CHANGE overwrites
     * it with lastTab.
     */
    private TabType initialTab;
    private TabType lastTab;
    private TabLayout tabLayout;
    private TabMenu tabProvider;
    private int tabCount;
    /**
     * Counts fragments created so far; showFragment passes true as its third argument only while
     * this is exactly 1.
     */
    private int fragmentCount;

    public static Home newInstance() {
        return newInstanceAt(null);
    }

    public static Home newInstanceAt(TabType tab) {
        Home controller = new Home();
        controller.prepareArguments();
        controller.initialTab = tab;
        return controller;
    }

    @Override
    public int layoutId() {
        return R.layout.home;
    }

    @Override
    protected void onSetupRootView(View view) {
        if (view != null && view.getBackground() == null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 红点
     */
    private View luckyPointer;

    @Override
    public void onInit() {
        titleBar().setVisible(false);
        tabLayout = findView(R.id.home_tab);
        EventBusHelper.registerEvent(this);
        // The listener is attached before refreshTabs so that the programmatic select at the end
        // of the rebuild also shows its fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabType type = (TabType) tab.getTag();
                if (type == null) {
                    return;
                }
                showFragment(type);
                lastTab = type;
                // Visiting the Lucky tab hides the red dot and stores today's day, so the dot
                // stays hidden until the day changes.
                if (lastTab == TabType.LUCKY) {
                    if (luckyPointer != null) {
                        ViewInflater.hide(luckyPointer);
                    }
                    Pref.edit().putInt("open_lucky_day", TimeHelper.instance().today()).apply();
                }
                AnalyticsLogger.logEvent("home", type.getLabel());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Must exist before refreshTabs, whose tab selection reaches getOrCreateFragment right
        // away.
        fragmentCache = new HashMap<>();
        refreshTabs();
        checkAppVersion();

    }

    /**
     * 重建首页tabs
     */
    public synchronized void refreshTabs() {
        if (tabLayout == null) return;
        boolean tabsChanged = false;
        // The first call always counts as a change, so the initial build always creates the tabs.
        if (tabProvider == null) {
            tabsChanged = true;
            tabProvider = new TabMenu();
        } else {
            tabsChanged = tabProvider.refreshTabs();
        }
        if (tabsChanged) {   //Only for tabs changed
            if (tabLayout.getTabCount() > 0) {
                tabLayout.removeAllTabs();
            }
            tabCount = tabProvider.getTabCount();
            TabLayout.Tab atTab = null;
            for (TabType tabType : tabProvider.getTabs()) {
                TabLayout.Tab tab = tabLayout.newTab()
                        .setTag(tabType)
                        .setCustomView(createTabView(tabType));
                // Tabs are added without selecting them so that a single select after the loop
                // decides which tab opens.
                tabLayout.addTab(tab, false);
                if (initialTab == tabType) {
                    atTab = tab;
                }
            }
            if (atTab != null) {
                atTab.select();
            } else {
                // Used when initialTab is null or not in the current list; it expects the provider
                // to supply at least one tab.
                tabLayout.getTabAt(0).select();
            }
        }
        // Checked on every call, even when tabs did not change. When the Lucky tab opens during
        // the rebuild, today has just been stored and the dot stays hidden.
        if (Pref.getInt("open_lucky_day") != TimeHelper.instance().today()) {
            if (luckyPointer != null) {
                ViewInflater.show(luckyPointer);
            }
        }
    }

    private void showFragment(TabType type) {
        BaseFragment f = getOrCreateFragment(type);
        // Fetches the cached fragment or builds a new one, then shows it in home_pager.
        showChildFragment(f, R.id.home_pager, fragmentCount == 1);
    }

    private BaseFragment getOrCreateFragment(TabType type) {
        BaseFragment f = fragmentCache.get(type);
        if (f != null) {
            return f;
        }
        // Only counted on a cache miss, so repeated visits to a tab do not increase it.
        fragmentCount++;
        switch (type) {
            case GAME:
                currentFragment = HomeGame.newInstance(this);
                break;
            case LUCKY:
                currentFragment = HomeLucky.newInstance(this);
                break;
            case INCOME:
                currentFragment = HomeIncome.newInstance(this);
                break;
            case TASK:
                currentFragment = HomeTask.newInstance(this);
                break;
            case ME:
                currentFragment = HomeMeManor.newInstance(this);
                break;
            case DRAGON:
                currentFragment = HomeDragon.newInstance(this);
                break;
            case MONEY:
                currentFragment = HomeHowGetMoney.newInstance(this);
                break;
            case STEPCOUNTER:
                // The step counter and trends fragments are built without a reference to this
                // Home, unlike the others.
                currentFragment = HomeWalk.newInstance();
                break;
            case TRENDS:
                currentFragment = HomeTrends.newInstance();
                break;
            default:
                // Any tab type without its own case also gets a HomeDragon page.
                currentFragment = HomeDragon.newInstance(this);
        }
        // currentFragment ends up as the most recently created fragment, not necessarily the one
        // on screen.
        fragmentCache.put(type, currentFragment);
        return currentFragment;
    }

    /**
     * 选择TAB
     */
    public void selectTab(TabType tabType) {
        switchTo(tabType, false);
    }

    public void switchTo(final TabType tabType, boolean smoothScroll) {
        if (rootView() == null) return;
        // Selection is delayed by 100 ms and does nothing once the root view is gone; the
        // smoothScroll flag is not used here.
        rootView().postDelayed(() -> selectTabIfPresent(tabType), 100);
    }

    private void selectTabIfPresent(TabType tabType) {
        if (tabLayout != null) {
            int count = tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Tags are TabType enum values, so the identity check matches a tab of that type;
                // if no tab has it, nothing is selected.
                if (tab != null && tab.getTag() == tabType) {
                    tab.select();
                    break;
                }
            }
        }
    }

    /**
     * The Lucky tab uses a layout that includes the red dot; every other tab uses the plain
     * layout. Both put the icon above the label.
     */
    private View createTabView(TabType tab) {
        String label = tab.getLabel();
        int iconRes = tab.getIconRes();
        View view;
        if (tab == TabType.LUCKY) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.home_tab_view_pointer, tabLayout, false);
            TextView textView = view.findViewById(R.id.home_tab_text);
            luckyPointer = view.findViewById(R.id.home_tab_pointer);
            textView.setText(label);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.home_tab_view, tabLayout, false);
            TextView textView = view.findViewById(R.id.home_tab_text);
            textView.setText(label);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        return view;
    }

    /**
     * Delivered on the main thread because the handlers touch the TabLayout. Events with other
     * strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventArrive(String event) {
        switch (event) {
            case "openWalk":
                // "openWalk" selects the GAME tab.
                selectTab(TabType.GAME);
                break;
            case "openLucky":
                selectTab(TabType.LUCKY);
                break;
            case "openTask":
                selectTab(TabType.TASK);
                break;
            case "openMe":
                selectTab(TabType.ME);
                break;
            case "RESTRICT_CHANGE":
                // Reopens the last visited tab after a rebuild instead of the original initial
                // tab.
                initialTab = lastTab;   //历史最后一个位置
                refreshTabs();
                break;
        }
    }

    /**
     * 检查APP版本
     */
    private void checkAppVersion() {
        AccountApi.getInstance().fetchVersion()
                .subscribe(new ApiCallback<VmVersion>(disposables) {
                    @Override
                    public void onSuccess(VmVersion vmVersion) {
                        if (vmVersion != null) {
                            // A null version body is skipped; the update check needs the host
                            // MainActivity.
                            vmVersion.checkUpdate((MainActivity) Home.this.hostActivity());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters what onInit registered.
        EventBusHelper.unregisterEvent(this);
    }

}
