package com.widget;

import android.widget.TextView;

class KooLiveVerMainActivity$19
  implements Runnable
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$19(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    TextView localTextView = (TextView)activity.textViewQueue.poll();
    if (localTextView != null)
    {
      activity.barrage_layout.removeView(localTextView);
      localTextView.setVisibility(4);
    }
  }
}
