package com.ch.zhuangyuan.common;

import com.android.base.util.CollectionUtils;
import com.ch.zhuangyuan.misc.ChannelUiChecker;
import com.ch.zhuangyuan.model.TabType;
import com.ch.zhuangyuan.remote.model.VmConf;

import java.util.ArrayList;
import java.util.List;

public class TabMenu {
    private List<TabType> tabs = new ArrayList<>();

    public TabMenu() {
        refreshTabs();
    }

    public List<TabType> getTabs() {
        return tabs;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Rebuilds tabs in the order GAME, MONEY, INCOME, TASK, ME, LUCKY, DRAGON, STEPCOUNTER, TRENDS. MONEY and TASK are conditional.
     * Returns true if the list changed (or was empty before). getTabs() callers see the same list change.
     */
    public synchronized boolean refreshTabs() {
        boolean wasEmpty = CollectionUtils.isEmpty(tabs);
        List<TabType> before = new ArrayList<>(tabs);
        clearTabs();
        tabs.clear();
        tabs.add(TabType.GAME);
        // MONEY appears only when the remote VmConf flag is set.
        if (VmConf.get().isShowTable){
            tabs.add(TabType.MONEY);
        }
        tabs.add(TabType.INCOME);
       if (!ChannelUiChecker.needsUiAdapter()) {
            tabs.add(TabType.TASK);
        }
        tabs.add(TabType.ME);
        tabs.add(TabType.LUCKY);
        tabs.add(TabType.DRAGON);
        tabs.add(TabType.STEPCOUNTER);
        tabs.add(TabType.TRENDS);
        return wasEmpty || !before.equals(tabs);
    }

    private void clearTabs() {
    }


}
