package com.widget;

class KooLiveVerMainActivity$22
  implements Runnable
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$22(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    activity.btnPraiseEffect.setVisibility(4);
  }
}
