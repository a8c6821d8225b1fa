package com.widget;

class KooLiveVerMainActivity$8
  implements Runnable
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$8(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    activity.app.getAvJni().isActive = false;
    activity.videoTeacher.isDrawing = false;
  }
}
