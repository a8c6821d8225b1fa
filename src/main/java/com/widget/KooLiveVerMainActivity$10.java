package com.widget;

import org.libsdl.app.SDLAdapterJni;

class KooLiveVerMainActivity$10
  implements Runnable
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$10(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    SDLAdapterJni.handleResume();
  }
}
