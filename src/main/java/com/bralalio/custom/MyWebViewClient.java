/*
 * Tracks one page load with mFailed: onPageStarted clears it, onReceivedError sets it and reports
 * failure, and onPageFinished reports success only while it is still clear.
 */
package com.bralalio.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView加载时驱动LoadView：开始加载显示动画，加载完成隐藏，出错显示重新加载
 */
public class MyWebViewClient extends WebViewClient {

	private LoadView mLoadView;
	/**
	 * Needed because WebView still calls onPageFinished after onReceivedError. Without the flag, a
	 * failed load would be reported as a success right after the failure.
	 */
	private boolean mFailed;

	public MyWebViewClient(Context context, LoadView loadView) {
		mLoadView = loadView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 链接在本WebView里打开
		view.loadUrl(url);
		// Returning true tells WebView the URL was handled here, since loadUrl has already started
		// the new load, which runs onPageStarted and clears the flag again.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mFailed = false;
		mLoadView.startLoadAnim();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!mFailed) {
			mLoadView.loadSuccess();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		mFailed = true;
		mLoadView.loadFailure();
	}

}
