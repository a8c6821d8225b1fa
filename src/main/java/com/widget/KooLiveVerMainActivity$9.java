package com.widget;

class KooLiveVerMainActivity$9
  implements Runnable
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$9(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    activity.vscroll_main.scrollTo(0, activity.nScrollPos);
  }
}
