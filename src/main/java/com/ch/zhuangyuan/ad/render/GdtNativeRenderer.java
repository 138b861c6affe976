/*
 * Fills a custom feed layout inside the container with a CAdDataGdtNative ad: title, description,
 * image, network icon and the look view, then registers the click area with the SDK. Views are
 * found by id inside the container; the text, image and look views are null-checked, so a layout
 * may leave them out. Ads of material type 10001 also get their media view shown and bound with
 * muted autoplay. notifyShow fires only once the image bitmap has loaded, not when the layout is
 * filled.
 */
package com.ch.zhuangyuan.ad.render;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ViewInflater;
import com.android.base.view.radius.RadiusTextView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.misc.ImageUtils;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataGdtNative;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通 自渲染 广告
 */
public class GdtNativeRenderer extends AdRenderer {

    @Override
    public void render(CAdData ctadData, BaseFragment fragment, ViewGroup container) {

        // Any other ad class returns before the container is touched, leaving it as it was.
        if (!(ctadData instanceof CAdDataGdtNative)) return;

        CAdDataGdtNative adDataGdtNative = (CAdDataGdtNative) ctadData;

        container.setVisibility(View.VISIBLE);
        // Unlike the text and image views below, these three are passed on without null checks.
        NativeAdContainer nativeAdContainer = container.findViewById(R.id.gdt_ad_container);
        RelativeLayout adContainer = container.findViewById(R.id.ad_container);
        MediaView mediaView = container.findViewById(R.id.gdt_mediaView);
        TextView title = container.findViewById(R.id.ad_title);
        TextView desc = container.findViewById(R.id.ad_desc);
        final ImageView imageView = container.findViewById(R.id.ad_image);
        ImageView adIcon = container.findViewById(R.id.ad_icon);
        RadiusTextView look = container.findViewById(R.id.look);

        if (title != null) {
            title.setText(adDataGdtNative.getTitle());
        }

        if (desc != null) {
            desc.setText(adDataGdtNative.getDesc());
        }

        String imageUrl = null;

        // For type 10001 the image goes straight into imageView and imageUrl stays null; for other
        // types the URL is kept for the bitmap load below.
        int materialType = adDataGdtNative.getMaterialType();
        if (materialType == 10001) {
            //banner图
            ImageUtils.loadImage(fragment, adDataGdtNative.getImageUrl(), imageView, false);
        } else {
            imageUrl = adDataGdtNative.getImageUrl();
        }

        //banner图
        if (imageView != null) { //banner图
            // Runs for every material type whenever imageView exists; its callback is where
            // notifyShow fires.
            ImageUtils.loadBitmap(fragment.hostActivity(), imageUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(bitmap);
                    notifyShow();
                }
            });
        }
        //图标
        if (adIcon != null) {
            adIcon.setImageResource(R.mipmap.ad_icon_gdt_new);
        }

        if (look != null) {
            look.setVisibility(View.VISIBLE);
        }

        // The same one-view list is passed for both click view arguments, so only ad_container is
        // clickable, not the whole container.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adContainer);
        adDataGdtNative.registerClickView(fragment.hostActivity(), nativeAdContainer, clickViews, clickViews);
        //视频广告
        if (materialType == 10001) {
            // Only for type 10001: the media view is made visible, then bound to the ad entity
            // with the options built here.
            ViewInflater.show(mediaView);
            adDataGdtNative.getAdEntity().bindMediaView(mediaView, new VideoOption.Builder()
                            .setAutoPlayMuted(true)   /** 移动网络下视频播放是否有声音 */
                            .setAutoPlayPolicy(1)  /** 视频播放策略 */
                            .build(),
                    mediaListener);
        }
    }

    /**
     * Every media event is ignored; the listener exists only to satisfy bindMediaView.
     */
    private NativeADMediaListener mediaListener = new NativeADMediaListener() {
        @Override
        public void onVideoInit() {
        }

        @Override
        public void onVideoLoading() {
        }

        @Override
        public void onVideoReady(){
        }

        @Override
        public void onVideoLoaded(int videoDuration) {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoResume() {
        }

        @Override
        public void onVideoCompleted() {
        }

        @Override
        public void onVideoError(AdError adError) {
        }

        @Override
        public void onVideoStop() {
        }

        @Override
        public void onVideoClicked() {
        }

    };

}
