package com.widget;

import com.melmenix.Announcement;

class KooLiveVerMainActivity$15
  implements Runnable
{
  final KooLiveVerMainActivity activity;
  final Announcement chatEntity;

  KooLiveVerMainActivity$15(KooLiveVerMainActivity paramKooLiveVerMainActivity, Announcement paramAnnouncement)
  {
    this.activity = paramKooLiveVerMainActivity;
    this.chatEntity = paramAnnouncement;
  }

  @Override
  public void run()
  {
    activity.addBarrageMsg(this.chatEntity.getUrl(), this.chatEntity.getRank());
  }
}
