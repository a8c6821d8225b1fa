package com.widget;

import com.widget.Interface.RoomUtils$ClassStatus;

class KooLiveVerMainActivity$12
  implements Runnable
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$12(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    activity.GotoLoginActivity(RoomUtils$ClassStatus.UserExitClass);
  }
}
