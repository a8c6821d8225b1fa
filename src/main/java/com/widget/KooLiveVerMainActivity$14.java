package com.widget;

class KooLiveVerMainActivity$14
  implements Runnable
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$14(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    activity.giftGridView.setVisibility(0);
  }
}
