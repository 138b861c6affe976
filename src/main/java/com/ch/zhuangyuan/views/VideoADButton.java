/*
 * Builds a compound button for a video ad that switches among labelled styles for viewing details,
 * downloading, installing, opening an app or reserving, and shows download progress. The layout is
 * inflated once in the constructor. setButtonState then rewrites visibility, text, colour, icon
 * and progress drawable for a numbered state, and updateProgress drives those states during a
 * download. fadeIn hides the plain text and fades in the progress area.
 */
package com.ch.zhuangyuan.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ch.zhuangyuan.R;

import java.util.Locale;

public class VideoADButton extends RelativeLayout {
    /**
     * grayLayout is shown only in state 0, and progressLayout is shown in the other handled
     * states.
     */
    private RelativeLayout grayLayout;
    private RelativeLayout progressLayout;
    private TextView grayText;
    private TextView statusText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ProgressBar progressBar;

    /**
     * Set by the first updateProgress call and cleared nowhere in this class, so the switch to
     * state 3 happens only once per view.
     */
    private boolean downloading = false;
    private int buttonState;

    public VideoADButton(Context context) {
        this(context, null);
    }

    public VideoADButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so the child views are bound before any public method can
     * run.
     */
    public VideoADButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot true adds the inflated children to this view, which is why the findViewById
        // calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.ad_video_button, this, true);
        grayLayout = findViewById(R.id.ad_video_rl_gray);
        progressLayout = findViewById(R.id.ad_video_rl_progress);
        grayText = findViewById(R.id.ad_video_tv_gray);
        statusText = findViewById(R.id.ad_video_tv_status);
        leftIcon = findViewById(R.id.ad_video_tv_left);
        rightIcon = findViewById(R.id.ad_video_tv_right);
        progressBar = findViewById(R.id.ad_video_progress);
    }

    /**
     * 更新下载进度
     *
     * @param progress 进度
     */
    public void updateProgress(int progress) {
        // On the first progress call the button takes state 3's white style and download icon; the
        // next two lines then overwrite the full bar and the label that state 3 sets.
        if (!downloading) {
            downloading = true;
            setButtonState(3);
        }
        // ProgressBar clamps the value to its own range.
        progressBar.setProgress(progress);
        // %s prints the number and %% a literal percent sign, so 42 gives "下载42%".
        statusText.setText(String.format(Locale.CHINA, "下载%s%%", progress));
        // Both 99 and 100 move to state 5, which fills the bar to 100 and replaces the percentage
        // with "开始安装". A later call below 99 would overwrite that label again.
        if (progress == 99 || progress == 100) {
            setButtonState(5);
        }
    }

    /**
     * 设置按钮状态
     *
     * @param state 按钮状态
     */
    public void setButtonState(int state) {
        buttonState = state;
        // grayText is made visible for every state, which undoes fadeIn's hiding. A value outside
        // 0 to 12 changes only this and buttonState.
        grayText.setVisibility(VISIBLE);
        // 0: plain detail text; 1-7: active styles; 8-12: grayed styles
        switch (state) {
            // State 0 only swaps the layouts and sets the text; icons, colours and the bar keep
            // whatever an earlier state set.
            case 0:
                grayLayout.setVisibility(VISIBLE);
                progressLayout.setVisibility(GONE);
                grayText.setText("查看详情");
                break;
            case 1:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                // Fixed states fill the bar to 100, so the whole bar shows the state's drawable.
                progressBar.setProgress(100);
                statusText.setText("立即下载");
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(GONE);
                leftIcon.setImageResource(R.mipmap.icon_ad_video_button_download_gray);
                statusText.setTextColor(Color.parseColor("#8E8E8E"));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress_gray));
                break;
            case 8:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                progressBar.setProgress(100);
                statusText.setText("查看详情");
                statusText.setTextColor(Color.parseColor("#8E8E8E"));
                leftIcon.setVisibility(GONE);
                rightIcon.setVisibility(VISIBLE);
                rightIcon.setImageResource(R.mipmap.icon_ad_video_button_arrow_gray);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress_gray));
                break;
            case 9:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                // Unlike the other progress states, 9 and 4 leave the bar's value unchanged, so
                // the continue-download style keeps showing how far the download got.
                statusText.setText("继续下载");
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(GONE);
                leftIcon.setImageResource(R.mipmap.icon_ad_video_button_download_gray);
                statusText.setTextColor(Color.parseColor("#8E8E8E"));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress_gray));
                break;
            case 11:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                progressBar.setProgress(100);
                statusText.setText("打开应用");
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(GONE);
                leftIcon.setImageResource(R.mipmap.icon_ad_video_button_enter_gray);
                statusText.setTextColor(Color.parseColor("#8E8E8E"));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress_gray));
                break;
            case 10:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                progressBar.setProgress(100);
                statusText.setText("开始安装");
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(GONE);
                leftIcon.setImageResource(R.mipmap.icon_ad_video_button_enter_gray);
                statusText.setTextColor(Color.parseColor("#8E8E8E"));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress_gray));
                break;
            case 12:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                progressBar.setProgress(100);
                statusText.setText("立即预约");
                leftIcon.setVisibility(GONE);
                rightIcon.setVisibility(VISIBLE);
                rightIcon.setImageResource(R.mipmap.icon_ad_video_button_arrow_gray);
                statusText.setTextColor(Color.parseColor("#8E8E8E"));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress_gray));
                break;
            case 2:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                progressBar.setProgress(100);
                statusText.setText("查看详情");
                statusText.setTextColor(Color.parseColor("#FFFFFF"));
                leftIcon.setVisibility(GONE);
                rightIcon.setVisibility(VISIBLE);
                rightIcon.setImageResource(R.mipmap.icon_ad_video_button_arrow_white);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress));
                break;
            case 3:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                progressBar.setProgress(100);
                statusText.setText("立即下载");
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(GONE);
                leftIcon.setImageResource(R.mipmap.icon_ad_video_button_download);
                statusText.setTextColor(Color.parseColor("#FFFFFF"));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress));
                break;
            case 4:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                statusText.setText("继续下载");
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(GONE);
                leftIcon.setImageResource(R.mipmap.icon_ad_video_button_download);
                statusText.setTextColor(Color.parseColor("#FFFFFF"));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress));
                break;
            case 5:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                progressBar.setProgress(100);
                statusText.setText("开始安装");
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(GONE);
                leftIcon.setImageResource(R.mipmap.icon_ad_video_button_enter);
                statusText.setTextColor(Color.parseColor("#FFFFFF"));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress));
                break;
            case 6:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                progressBar.setProgress(100);
                statusText.setText("打开应用");
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(GONE);
                leftIcon.setImageResource(R.mipmap.icon_ad_video_button_enter);
                statusText.setTextColor(Color.parseColor("#FFFFFF"));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress));
                break;
            case 7:
                grayLayout.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                progressBar.setProgress(100);
                statusText.setText("立即预约");
                leftIcon.setVisibility(GONE);
                rightIcon.setVisibility(VISIBLE);
                rightIcon.setImageResource(R.mipmap.icon_ad_video_button_arrow_white);
                statusText.setTextColor(Color.parseColor("#FFFFFF"));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_ad_video_progress));
                break;
        }
    }

    /**
     * Leaves grayLayout and the status views untouched, so the progress area reappears in its
     * current state, fading from alpha 0 to 1 over 1000 ms.
     */
    public void fadeIn() {
        grayText.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(1000);
        progressLayout.startAnimation(animation);
    }
}
