package com.widget;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class KooMainActivity$6 extends WebViewClient {

	final KooMainActivity activity;
	

	KooMainActivity$6(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.view_webview_loading.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.webview.loadUrl(url);
		return true;
	}

}
