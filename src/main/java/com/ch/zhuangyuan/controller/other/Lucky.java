/*
 * Runs one scratch card: a nine-slot grid covered by a ScratchView, with the prize value and image
 * pattern supplied by the server. onInit sets up a three-column grid and a scratch listener, then
 * requests the award message; populateCards builds the slots from that reply. Starting to scratch
 * sets canExit to false, which blocks exit, and completing the scratch pulses the revealed images.
 * After 600 ms, drawPrize claims the reward, and its reply either opens a result dialog that
 * closes the screen or allows exit again. A guide hand appears after 3 s of idleness; scratching
 * hides it, and stopping re-arms it.
 */
package com.ch.zhuangyuan.controller.other;

import android.animation.Animator;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.AssetHelper;
import com.android.base.helper.ViewInflater;
import com.android.base.net.exception.ApiException;
import com.android.base.util.RandomUtils;
import com.android.base.view.Overlay;
import com.android.base.view.RecyclerView;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.common.AnimationHelper;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.model.LuckyItem;
import com.ch.zhuangyuan.remote.api.LuckyApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.ErrorLogger;
import com.ch.zhuangyuan.remote.model.VmLuckyIndex;
import com.ch.zhuangyuan.remote.model.VmLuckyInfo;
import com.ch.zhuangyuan.remote.model.VmResultInt;
import com.ch.zhuangyuan.views.dialog.result.LuckyResultDialog;
import com.ch.zhuangyuan.views.dialog.tip.LuckyHelpDialog;
import com.ch.zhuangyuan.views.other.SpaceItemDecoration;
import com.ch.zhuangyuan.views.view.ScratchView;

import java.util.ArrayList;
import java.util.List;

public class Lucky extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the nine cards in slot order, so each adapter position is the slot with the same
     * number.
     */
    private List<LuckyItem> goldItems;
    private int gold;
    private ScratchView scratchView;
    private RecyclerView recycler;
    private ImageView tipImage;
    private TextView totalGoldText;
    private TextView maxGoldText;
    private VmLuckyIndex.VmLucky luckyItem;
    private VmLuckyInfo luckyInfo;
    /**
     * Passed only to fetchAwardMessage.
     */
    private boolean isLuckyMode;
    private ImageView backButton;
    private ImageView helpButton;
    /**
     * True until scratching starts, then false until the claim reply allows exit or closes the
     * screen; tryExit reads it.
     */
    private boolean canExit = true;
    private ImageView guideHand;
    private Animator guideAnimator;
    private Handler guideHandler = new Handler();
    /**
     * Filled by ImageItemHolder.bind with the views of type 1 items; onCompleted pulses them, and
     * populateCards empties it before rebinding.
     */
    private List<ImageView> revealedImages = new ArrayList<>();

    /**
     * Shows the guide hand and starts its bounce; startGuide posts it with a 3 s delay.
     */
    private Runnable guideRunnable = new Runnable() {
        @Override
        public void run() {
            ViewInflater.show(guideHand);
            guideAnimator = AnimationHelper.startBounce(guideHand);
        }
    };

    public static Lucky newInstance(@NonNull VmLuckyIndex.VmLucky item, int gold, boolean isLuckyMode) {
        Lucky fragment = new Lucky();
        fragment.luckyItem = item;
        fragment.isLuckyMode = isLuckyMode;
        fragment.gold = gold;
        return fragment;
    }

    @Override
    public void onInit() {
        statusBar().setVisible(false);
        scratchView = findView(R.id.scratch_view);
        recycler = findView(R.id.recycler);
        tipImage = findView(R.id.tip_image);
        backButton = findView(R.id.back);
        totalGoldText = findView(R.id.total_gold);
        helpButton = findView(R.id.help);
        maxGoldText = findView(R.id.max_gold);
        guideHand = findView(R.id.guide_hand);

        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        recycler.addItemDecoration(new SpaceItemDecoration(ViewInflater.dp2px(5)));

        recycler.grid(3).setAdapter(new RecyclerView.SimpleAdapter<LuckyItem, RecyclerView.BaseViewHolder>(goldItems = new ArrayList<>(),
                this::createHolder) {
            @Override
            public int getItemViewType(int position) {
                // The item's own type is used as the view type, which selects the holder below.
                return getItems().get(position).type;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Routes creation through onCreateHolder so that types 2 and 3 get the gold
                // layout, while other types fall back to createHolder.
                return onCreateHolder(parent, viewType);
            }

            // Gold and diamond items use their own layout.
            @Override
            public RecyclerView.BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                switch (viewType) {
                    case 2:
                    case 3:
                        return buildHolder(this::createGoldHolder, parent, viewType);
                    default:
                        return super.onCreateHolder(parent, viewType);
                }
            }

            private RecyclerView.BaseViewHolder createGoldHolder(ViewGroup parent, int viewType) {
                return new GoldItemHolder(parent, R.layout.lucky_item_gold);
            }
        });

        scratchView.setListener(new ScratchView.OnScratchListener() {
            @Override
            public void onProgress(int area) {

            }

            @Override
            public void onCompleted(ScratchView scratchView) {
                // Clears the cover and stops the guide, then pulses the matching images. The claim
                // runs 600 ms later.
                scratchView.clear();
                stopGuide();
                for (ImageView item : revealedImages) {
                    AnimationHelper.startPulse(item);
                }
                scratchView.postDelayed(() -> onRevealFinished(), 600);

                AnalyticsLogger.logEvent("刮卡详情", "刮卡");
            }

            private void onRevealFinished() {
                drawPrize();
            }

            @Override
            public void onStartScratch(ScratchView scratchView) {
                // From the first scratch on, back and the back button show an alert instead of
                // closing.
                canExit = false;
                stopGuide();
            }

            @Override
            public void onStopScratch(ScratchView scratchView) {
                // Re-arms the 3 s guide countdown each time the finger lifts.
                startGuide();
            }
        });
        scratchView.setMaxPercent(60);

        totalGoldText.setText(String.valueOf(gold));
        maxGoldText.setText(luckyItem.num + "");
        // Type 1 cards are diamond cards, so the maximum prize shows a diamond icon.
        if (luckyItem.type == 1) {
            maxGoldText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.lucky_diamond_icon, 0, 0, 0);
        }

        // If this request fails, the grid stays empty; the guide still starts below either way.
        LuckyApi.getInstance().fetchAwardMessage(luckyItem.type, isLuckyMode, luckyItem.num)
                .subscribe(new ApiCallback<VmLuckyInfo>(disposables) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Lucky.this.loading().show();
                    }

                    @Override
                    public void onSuccess(VmLuckyInfo vmLuckyInfo) {
                        Lucky.this.loading().hide();
                        luckyInfo = vmLuckyInfo;
                        populateCards();
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        super.onFailure(ex);
                        Lucky.this.loading().hide();
                    }
                });
        startGuide();
        AnalyticsLogger.logPage("刮卡详情");
    }

    private RecyclerView.BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ImageItemHolder(parent, R.layout.lucky_item);
    }

    private void populateCards() {
        // One random tip image is used for every matching slot, while the other slots get gray
        // icons.
        String image = "icon/" + RandomUtils.randomInt(1, 20) + ".webp";
        tipImage.setImageBitmap(AssetHelper.loadBitmap(image));
        boolean takeTop = false;
        List<Integer> indexes;
        // A winning card shows the tip image in three slots; otherwise the first slot holds the amount.
        if (luckyInfo.lucky && luckyInfo.amount >= luckyItem.num) {
            indexes = RandomUtils.randomInts(0, 8, 3);
            takeTop = true;
        } else {
            // A losing card with an amount of 50 or more takes three slots: the first shows the
            // amount and the other two show the tip image. Below 50, it takes two slots: one
            // amount and one tip image.
            if (luckyInfo.amount >= 50) {
                indexes = RandomUtils.randomInts(0, 8, 3);
            } else {
                indexes = RandomUtils.randomInts(0, 8, 2);
            }
        }
        // Example: losing with amount 30 and indexes [4, 7]. Slot 4 gets the amount card, slot 7
        // the tip image, and the other seven slots gray icons.
        for (int i = 0; i < 9; i++) {
            boolean contains = false;
            for (int j = 0; j < indexes.size(); j++) {
                if (indexes.get(j) == i) {
                    // The first drawn index holds the amount card unless the card wins; for
                    // diamond cards the amount card uses type 3 so it shows the diamond icon.
                    if (j == 0 && !takeTop) {
                        if (luckyItem.type == 1) {
                            goldItems.add(new LuckyItem(3, null, luckyInfo.amount));
                        } else {
                            goldItems.add(LuckyItem.ofGold(luckyInfo.amount));
                        }
                    } else {
                        goldItems.add(LuckyItem.ofImage(1, image));
                    }
                    contains = true;
                }
            }
            if (!contains) {
                goldItems.add(LuckyItem.ofImage(0, "icon_gray/" + RandomUtils.randomInt(1, 16) + ".webp"));
            }
        }
        // Emptied before the refresh so that binding registers only the views of the new cards.
        revealedImages.clear();
        if (recycler != null) {
            recycler.getAdapter().notifyDataSetChanged();
        }
    }

    private void drawPrize() {
        // For diamond cards, setResult gets 0. For other cards it gets the awarded amount, which
        // is also added to the local gold balance.
        LuckyApi.getInstance().claimReward(luckyItem.index, luckyItem.type)
                .subscribe(new ApiCallback<VmResultInt>(disposables) {
                    @Override
                    public void onSuccess(VmResultInt vmResultInt) {
                        if (luckyItem.type == 1) {
                            Lucky.this.setResult(0);
                        } else {
                            Lucky.this.setResult(vmResultInt.result);
                            if (totalGoldText != null) {
                                gold += vmResultInt.result;
                                totalGoldText.setText(String.valueOf(gold));
                            }
                        }
                        // A result of 0 or less is only logged. The screen stays open and the
                        // user may leave it.
                        if (vmResultInt.result > 0) {
                            // Closing the result dialog also closes this screen.
                            LuckyResultDialog.show(Lucky.this, vmResultInt.result, luckyItem.type).setOnClose(Lucky.this::close);
                        } else {
                            ErrorLogger.report("lucky", String.valueOf(vmResultInt.result));
                            canExit = true;
                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        // A failed claim is reported, exit is allowed again, and the screen
                        // closes.
                        super.onFailure(ex);
                        ErrorLogger.report("lucky", ex.getErrorMessage());
                        canExit = true;
                        Lucky.this.close();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                tryExit();
                break;
            case R.id.help:
                LuckyHelpDialog.show(this, "刮中3个相同图案即可中奖", "", "确定", false, null);
                AnalyticsLogger.logEvent("刮卡详情", "帮助");
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes through tryExit and returns true, so the alert rule applies to it as
        // well.
        tryExit();
        return true;
    }

    private void tryExit() {
        if (canExit) {
            close();
        } else {
            Overlay.createAlert("还有卡片没有刮完").setPositiveText("确定").show(hostActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the pending guide runnable and cancels its animation before the views go away.
        stopGuide();
        super.onDestroyView();
    }

    private void startGuide() {
        // Stopping first leaves at most one pending runnable. A new Handler is needed because
        // stopGuide sets the field to null.
        stopGuide();
        guideHandler = new Handler();
        guideHandler.postDelayed(guideRunnable, 3000);
    }

    private void stopGuide() {
        // The null check handles repeat calls, since each stop sets the handler to null.
        if (guideHandler != null) {
            guideHandler.removeCallbacks(guideRunnable);
            guideHandler = null;
        }
        AnimationHelper.cancelAnimators(guideAnimator);
        ViewInflater.hide(guideHand);
    }

    @Override
    public int layoutId() {
        return R.layout.lucky;
    }

    public class ImageItemHolder extends RecyclerView.BaseViewHolder {
        private ImageView image;

        public ImageItemHolder(ViewGroup parent, int id) {
            super(parent, id);
        }

        @Override
        public void findViews() {
            image = findView(R.id.image);
        }

        @Override
        public void bind(int i) {
            // Both branches load the same asset. Only type 1 images are also recorded for the
            // completion pulse.
            LuckyItem item = getItem(i);
            if (item == null) {
                return;
            }


            if (item.type != 1) {
                image.setImageBitmap(AssetHelper.loadBitmap(item.image));
            } else {
                image.setImageBitmap(AssetHelper.loadBitmap(item.image));
                revealedImages.add(image);
            }
        }
    }

    public class GoldItemHolder extends RecyclerView.BaseViewHolder {
        private ImageView iconImage;
        private TextView goldText;

        public GoldItemHolder(ViewGroup parent, int id) {
            super(parent, id);
        }

        @Override
        public void findViews() {
            iconImage = findView(R.id.icon);
            goldText = findView(R.id.gold);
        }

        @Override
        public void bind(int i) {
            LuckyItem item = getItem(i);
            if (item == null) {
                return;
            }
            // Shows the amount. Type 3 items swap the icon to the diamond; other items keep the
            // layout's icon.
            goldText.setText(String.valueOf(item.amount));

            if (item.type == 3) {
                iconImage.setImageResource(R.mipmap.lucky_diamond_icon);
            }
        }
    }


}
