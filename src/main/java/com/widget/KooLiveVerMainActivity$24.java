package com.widget;

import android.os.Bundle;
import android.os.Message;

import com.renlania.BaseClass.AppConfig;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;

class KooLiveVerMainActivity$24 extends Thread
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$24(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    super();
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void run()
  {
    SDLAdapterJni.AddLiveMediaPlayer("111222", "teacher", 1, 0, 0, "", activity.videoTeacher, AppConfig.streamName, true, AppConfig.micMode, 0, activity.handler);
    SDLAdapterJni.StartPlayMedia("111222");
    SDLAdapterJni.sempPlayVod.release();
    Message localMessage = new Message();
    localMessage.what = 1118210;
    Bundle localBundle = new Bundle();
    localBundle.putInt("w", SDLAdapterJni.videoWidth);
    localBundle.putInt("h", SDLAdapterJni.videoHeight);
    localMessage.setData(localBundle);
    activity.handler.sendMessage(localMessage);
    int i = (int)SDLSurface.mWidth;
    int j = (int)SDLSurface.mHeight;
    SDLAdapterJni.onNativeResize(i, j, 353701890);
    SDLAdapterJni.onNativeSurfaceChanged();
  }
}
