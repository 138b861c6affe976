/*
 * Shows a transparent overlay announcing a credited coin reward, and the overlay closes itself two
 * seconds after show. Callers set the coin count and an optional reward name before show. onCreate
 * caches the views and show writes the values into them, so values set after show appear only on
 * the next show. A Handler created in show posts the delayed dismiss, and onDetachedFromWindow
 * cancels it if the window goes away first.
 */
package com.meltezo.adsdkgroup.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.adsdkgroup.R;
import com.android.base.util.StringUtils;
import com.meltezo.adsdkgroup.utils.ViewUtils;

public class RewardDialog extends Dialog {
    private TextView typeView;
    private TextView coinCountView;
    private ImageView iconView;
    private TextView nameView;

    private int coinCount;
    private String rewardName;
    private Handler handler;

    public RewardDialog(@NonNull Context context) {
        super(context, R.style.dialog_transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_reward__overlay);
        bindViews();
    }

    @Override
    public void show() {
        super.show();
        fillContent();
        // The no-argument Handler binds to the calling thread's Looper, so show must run on a
        // thread that has one, normally the main thread.
        handler = new Handler();
        // Close the dialog automatically after two seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                handler = null;
            }
        }, 2000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissed, or closed with its activity: the pending automatic close is dropped
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void bindViews() {
        typeView = findViewById(R.id.reward_type);
        coinCountView = findViewById(R.id.reward_coin_count);

        iconView = findViewById(R.id.reward_icon);
        nameView = findViewById(R.id.reward_name);
    }

    private void fillContent() {
        typeView.setText("奖励已入账");
        // If setCoinCount was never called, coinCount keeps its default of 0 and the overlay shows
        // 0.
        coinCountView.setText(String.valueOf(coinCount));

        // Adds a 1 dp shadow blur with a 1 dp downward offset in a fixed colour, with dp converted
        // to pixels by ViewUtils.
        coinCountView.setShadowLayer(ViewUtils.dp2px(1), 0, ViewUtils.dp2px(1), Color.parseColor("#FF8A26"));

        setCanceledOnTouchOutside(false);

        // When a name is given, the icon switches to the coin image without text and the name view
        // is made visible. With no name, the layout's icon and name visibility stay as they are.
        if (StringUtils.isNotEmpty(rewardName)) {
            iconView.setImageResource(R.mipmap.sdk_reward_coin_no_text);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(rewardName);
        }
    }

    /**
     * Returns this so the call can be chained before show. setRewardName returns nothing.
     */
    public RewardDialog setCoinCount(int coinCount) {
        this.coinCount = coinCount;
        return this;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
