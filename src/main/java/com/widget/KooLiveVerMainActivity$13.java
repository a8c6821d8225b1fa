package com.widget;

class KooLiveVerMainActivity$13
  implements Runnable
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$13(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    activity.faceGridView.setVisibility(0);
  }
}
