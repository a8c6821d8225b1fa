package com.widget;

import android.view.View;
import android.widget.AdapterView;

class KooLiveVerMainActivity$2
  implements AdapterView.OnItemClickListener
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$2(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    activity.hideBottomView();
  }
}
