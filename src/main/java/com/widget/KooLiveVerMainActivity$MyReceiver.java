package com.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.utils.LogUtils;
import com.utils.LogUtils$LogType;

import java.lang.reflect.Method;

public class KooLiveVerMainActivity$MyReceiver extends BroadcastReceiver
{
  final KooLiveVerMainActivity activity;

  public KooLiveVerMainActivity$MyReceiver(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    super();
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    String str = localBundle.getString("method");
    try
    {
      // the broadcast names a public activity method taking Object[] and its argument
      Method localMethod = activity.getClass().getMethod(str, new Class[] { Object[].class });
      Object localObject = localBundle.get("param");
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = localObject;
      localMethod.invoke(activity, arrayOfObject);
      return;
    }
    catch (Exception localException)
    {
      LogUtils.log(LogUtils$LogType.error, LogUtils.rtmpTag, "MyReceiver[onReceive] : " + str + " : " + localException.getMessage());
    }
  }
}
