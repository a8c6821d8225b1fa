package com.widget;

import com.renlania.BaseClass.AppConfig;
import com.utils.ToolsUtils;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;

class KooLiveVerMainActivity$23 extends Thread
{
  final KooLiveVerMainActivity activity;
  final String index;
  final String uid;
  final String name;
  final int userType;
  final int micStatus;
  final int cameraStatus;

  KooLiveVerMainActivity$23(KooLiveVerMainActivity paramKooLiveVerMainActivity, String paramString1, String paramString2, String paramString3, int paramInt1, int paramInt2, int paramInt3)
  {
    super();
    this.activity = paramKooLiveVerMainActivity;
    this.index = paramString1;
    this.uid = paramString2;
    this.name = paramString3;
    this.userType = paramInt1;
    this.micStatus = paramInt2;
    this.cameraStatus = paramInt3;
  }

  @Override
  public void run()
  {
    ToolsUtils.logMessage("statuc:playMedia " + this.index);
    SDLAdapterJni.AddLiveMediaPlayer(this.uid, this.name, this.userType, this.micStatus, this.cameraStatus, this.index, activity.videoTeacher, "liveV" + this.uid, true, AppConfig.micMode, 0, activity.handler);
    SDLAdapterJni.StartPlayMedia(this.uid);
    int i = (int)SDLSurface.mWidth;
    int j = (int)SDLSurface.mHeight;
    SDLAdapterJni.onNativeResize(i, j, 353701890);
    SDLAdapterJni.onNativeSurfaceChanged();
  }
}
