/*
 * Shows an agreement page in a WebView with JavaScript enabled. The URL comes from the AGREEMENT
 * extra and goes through SignedRequest.resolve before loading. Tapping the LoadView restarts its
 * animation and loads the page again through the same path.
 */
package com.bralalio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;
import com.bralalio.custom.LoadView;
import com.bralalio.custom.MyWebViewClient;
import com.bralalio.http.SignedRequest;

public class AgreementActivity extends BaseActivity implements View.OnClickListener{

    public final static String AGREEMENT = "agreement";
    private WebView mWebView;
    private String url;
    private MyWebViewClient mClient;
    private View mBack;
    private LoadView mLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        init();
    }

    private void init() {
        mBack = findViewById(R.id.view_act_agreement_back);
        mWebView = (WebView) findViewById(R.id.wv_act_agreement);
        // url is read before loadData runs at the end of init. A missing extra leaves it null, and
        // it is handed to SignedRequest.resolve as is.
        url = getIntent().getStringExtra(AGREEMENT);
        mLoadView = (LoadView) findViewById(R.id.loadview_act_agreement);
        mLoadView.setOnClickListener(this);
        mClient = new MyWebViewClient(this, mLoadView);
        mBack.setOnClickListener(this);
        loadData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadData() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is switched on each time loadData runs, before the page is requested.
        webSettings.setJavaScriptEnabled(true); 
        mWebView.loadUrl(SignedRequest.resolve(url));
        mWebView.setWebViewClient(mClient);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_act_agreement_back:
            finish();
            break;
        case R.id.loadview_act_agreement:
            // Unlike the first load from init, a retry starts the load animation explicitly before
            // reloading.
            mLoadView.startLoadAnim();
            loadData();
            break;
        }
    }

}
