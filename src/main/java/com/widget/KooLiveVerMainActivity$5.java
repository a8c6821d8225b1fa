package com.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class KooLiveVerMainActivity$5 extends WebViewClient
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$5(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    super();
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    activity.webview.loadUrl(paramString);
    activity.webview.setVisibility(0);
    activity.view_webview_loading.setVisibility(0);
    return true;
  }
}
