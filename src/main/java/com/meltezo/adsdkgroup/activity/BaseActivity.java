package com.meltezo.adsdkgroup.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the SDK's list pages: the page layout getLayoutId() is put into adContainer, the root of
 * the page that ad networks are given when ad views register their clicks; initViews() runs once
 * it is shown.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected ViewGroup adContainer;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adContainer = new FrameLayout(this);
        LayoutInflater.from(this).inflate(getLayoutId(), adContainer);
        setContentView(adContainer);
        initViews();
    }
}
