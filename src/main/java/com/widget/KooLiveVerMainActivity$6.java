package com.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class KooLiveVerMainActivity$6 extends WebViewClient
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$6(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    super();
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    activity.view_webview_loading.setVisibility(4);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    activity.webview.loadUrl(paramString);
    return true;
  }
}
