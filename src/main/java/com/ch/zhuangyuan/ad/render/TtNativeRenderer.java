/*
 * Fills a custom feed layout with a CAdDataTTAdNative ad: text, image, network icon and the look
 * view, then makes the whole container clickable through the SDK. Every looked-up view is
 * null-checked, and notifyShow fires only when the image bitmap arrives. The rewarded video entry
 * point is overridden to do nothing.
 */
package com.ch.zhuangyuan.ad.render;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.view.radius.RadiusTextView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.misc.ImageUtils;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataTTAdNative;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条 自渲染 广告
 */
public class TtNativeRenderer extends AdRenderer {

    @Override
    public void render(CAdData ctadData, BaseFragment fragment, ViewGroup container) {

        // Other ad classes return early, leaving the container untouched.
        if (!(ctadData instanceof CAdDataTTAdNative)) return;

        CAdDataTTAdNative adDataTT = (CAdDataTTAdNative) ctadData;

        container.setVisibility(View.VISIBLE);
        TextView title = container.findViewById(R.id.ad_title);
        TextView desc = container.findViewById(R.id.ad_desc);
        final ImageView imageView = container.findViewById(R.id.ad_image);
        ImageView adIcon = container.findViewById(R.id.ad_icon);
        RadiusTextView look = container.findViewById(R.id.look);

        if (desc != null) {
            desc.setText(adDataTT.getDesc());
        }

        if (title != null) {
            title.setText(adDataTT.getTitle());
        }

        //图标
        if (adIcon != null) {
            adIcon.setImageResource(R.mipmap.ad_icon_tt_new);
        }

        //banner图
        if (imageView != null) {
            ImageUtils.loadBitmap(fragment.hostActivity(), adDataTT.getImageUrl(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(bitmap);
                    notifyShow();
                }
            });
        }

        if (look != null) {
            look.setVisibility(View.VISIBLE);
        }

        // Unlike the GDT renderer, the container itself is both the click target and the view
        // passed as the ad container.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(container);

        adDataTT.registerClickView(fragment.hostActivity(), container, clickViews, clickViews);
    }

    /**
     * Empty override: with this renderer a rewarded video is neither shown nor rewarded.
     */
    @Override
    public void render(CAdVideoData ctadData, BaseFragment fragment, RewardCallback rewardCallback) {

    }

}
