package com.ch.zhuangyuan.model;

import com.ch.zhuangyuan.R;

/**
 * 首页底部的 tab：名称和图标
 */
public enum TabType {
    GAME("首页"),
    LUCKY("刮刮卡"),
    INCOME("收益"),
    TASK("任务"),
    ME("我的"),
    DRAGON("神龙"),
    MONEY("赚钱攻略"),
    STEPCOUNTER("走路"),
    TRENDS("资讯");

    private final String label;

    TabType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The icon above the label; it turns orange while the tab is selected.
     */
    public int getIconRes() {
        return R.drawable.home_tab_icon;
    }
}
