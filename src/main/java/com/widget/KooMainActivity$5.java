package com.widget;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class KooMainActivity$5 extends WebViewClient {

	final KooMainActivity activity;
	
	KooMainActivity$5(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.webview.loadUrl(url);
		activity.webview.setVisibility(View.VISIBLE);
		activity.view_webview_loading.setVisibility(View.VISIBLE);
		return true;
	}

}
