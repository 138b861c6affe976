/*
 * Home tab that lists eleven numbered dragon entries in a pull-to-refresh list. Positions 0 and 1
 * use an unlocked dragon row, and every later position gets the adapter's default holder, which is
 * built from createLockHolder and shows how many articles unlock it. Both row types load their
 * image from the asset path "dragon/" plus the one-based number. Refreshing only stops the
 * spinner; the items are fixed.
 */
package com.ch.zhuangyuan.controller.homes;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.helper.AssetHelper;
import com.android.base.view.RecyclerView;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.controller.base.HomeBase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

//继承基界面
public class HomeDragon extends HomeBase {
    protected RecyclerView recyclerView;

    //列表对象
    private List<String> items;

    public static HomeDragon newInstance(Home home) {
        HomeDragon controller = new HomeDragon();
        controller.home = home;
        return controller;
    }

    @Override
    public int layoutId() {
        return R.layout.home_dragon;
    }

    @Override
    public void onInit() {
        super.onInit();
        titleBar().setVisible(false);
        recyclerView = findView(getRecyclerViewId());
        recyclerView.setup();
        // A pull to refresh just ends the refresh animation without reloading anything.
        recyclerView.setOnRefreshListener(() -> stopRefreshing())
                .setAdapter(new RecyclerView.DataAdapter(items = new ArrayList<>(), this::createLockHolder) {
                    @Override
                    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return createHolder(parent, viewType);
                    }

                    private RecyclerView.ItemHolder createDragonHolder(ViewGroup parent, int viewType) {
                        return new DragonItemHolder(parent, R.layout.home_dragon_item);
                    }

                    @Override
                    public RecyclerView.ItemHolder createHolder(ViewGroup parent, int viewType) {
                        if (viewType == 0) {
                            // View type 0 builds a DragonItemHolder; any other type goes to the
                            // adapter's default creation.
                            return createHolderWith(this::createDragonHolder, parent, viewType);
                        } else {
                            return super.createHolder(parent, viewType);
                        }
                    }

                    @Override
                    public int getItemViewType(int position) {
                        // Only the first two positions, 0 and 1, are unlocked rows; positions 2 to
                        // 10 are locked rows.
                        return position <= 1 ? 0 : 1;
                    }
                });
        loadItems();
    }

    private void stopRefreshing() {
        recyclerView.setRefreshing(false);
    }

    //锁定
    private RecyclerView.ItemHolder createLockHolder(ViewGroup parent, int viewType) {
        return new LockItemHolder(parent, R.layout.home_dragon_lock_item);
    }


    private synchronized void loadItems() {
        items.clear();
        // Produces "1" through "11", eleven rows in all: two unlocked and nine locked.
        for (int i = 1; i <= 11; i++) {
            items.add(String.valueOf(i));
        }
        // A full refresh is needed because the list was cleared and refilled in place.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * LockItem Holder
     */
    public class LockItemHolder extends RecyclerView.ItemHolder {
        private ImageView avatarView;
        private TextView numberView;
        private TextView unlockText;

        public LockItemHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void initViews() {
            avatarView = (ImageView) find(R.id.dragon_avatar);
            numberView = (TextView) find(R.id.num);
            unlockText = (TextView) find(R.id.article_needs);
        }

        @Override
        public void bind(int position) {
            numberView.setText(String.valueOf(position + 1));
            // Required articles grow by ten per row: position 2 shows 10, position 3 shows 20, and
            // the last row, position 10, shows 90.
            unlockText.setText(MessageFormat.format("阅读{0}篇文章解锁", (position - 1) * 10));
            // Position 2 loads "dragon/3", matching the number shown in the row.
            avatarView.setImageBitmap(AssetHelper.loadBitmap("dragon/" + (position+1) + ""));
        }
    }

    //子类实现
    protected int getRecyclerViewId() {
        // Subclasses can override this to point at a different list view id.
        return R.id.recycler;
    }

    public class DragonItemHolder extends RecyclerView.ItemHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView numberView;

        public DragonItemHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void initViews() {
            avatarView = (ImageView) find(R.id.dragon_avatar);
            nameView = (TextView) find(R.id.dragon_name);
            numberView = (TextView) find(R.id.num);
        }

        @Override
        public void bind(int position) {
            if(position==0){
                nameView.setText("");
            } else {
                nameView.setText("");
            }
            numberView.setText(String.valueOf(position + 1));
            // Position 0 loads "dragon/1" and position 1 loads "dragon/2".
            avatarView.setImageBitmap(AssetHelper.loadBitmap("dragon/"+(position+1)+""));
        }
    }

}
