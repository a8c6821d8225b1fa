package com.widget;

import com.renlania.BaseClass.LocalUser;

class KooLiveVerMainActivity$21 extends Thread
{
  final KooLiveVerMainActivity activity;
  final LocalUser localUser;

  KooLiveVerMainActivity$21(KooLiveVerMainActivity paramKooLiveVerMainActivity, LocalUser paramLocalUser)
  {
    super();
    this.activity = paramKooLiveVerMainActivity;
    this.localUser = paramLocalUser;
  }

  @Override
  public void run()
  {
    activity.app.getAvJni().startAudio(this.localUser.getUserId());
  }
}
