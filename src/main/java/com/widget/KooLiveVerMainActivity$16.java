package com.widget;

class KooLiveVerMainActivity$16
  implements Runnable
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$16(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    if (activity.giftAnimQueue.size() > 0)
    {
      activity.isGiftPlay = true;
      activity.PlayGiftAnim();
      return;
    }
    activity.isGiftPlay = false;
  }
}
