/*
 * Shows one activity's web page, whose URL arrives in the ActiveActivity.PATH extra. init creates
 * a MyWebViewClient bound to the LoadView and then loads the URL. Tapping the LoadView loads the
 * same URL again.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyWebViewClient;

/**
 * 活动详情的Activity
 */
public class ActiveDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private View mBack;
    private MyWebViewClient mClient;
    private LoadView mLoadView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_detail);
        init();
    }

    private void init() {
        mBack = findViewById(R.id.view_act_active_detail_back);
        mLoadView = (LoadView) findViewById(R.id.loadview_act_active_detail);
        mClient = new MyWebViewClient(this, mLoadView);
        
        mLoadView.setOnClickListener(this);
        mBack.setOnClickListener(this);

        url = getIntent().getStringExtra(ActiveActivity.PATH);
        loadWebView(url);
    }

    private void loadWebView(String url) {
        // The WebView is looked up again on every call, so webView stays null until the first load
        // runs.
        webView = (WebView) findViewById(R.id.webView_act_active_detail);
        webView.loadUrl(url);
        // The client is attached after loadUrl on every load, retries included.
        webView.setWebViewClient(mClient);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_act_active_detail_back:
            finish();
            break;
        case R.id.loadview_act_active_detail:
            loadWebView(url);
            break;
        }
    }
}
