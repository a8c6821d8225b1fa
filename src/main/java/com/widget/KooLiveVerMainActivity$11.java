package com.widget;

import com.widget.Interface.RoomUtils$ClassStatus;

class KooLiveVerMainActivity$11
  implements Runnable
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$11(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    activity.GotoLoginActivity(RoomUtils$ClassStatus.UserExitClass);
  }
}
