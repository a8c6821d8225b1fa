package com.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.widget.res.DrawableIds;
import com.widget.res.StringIds;
import com.lanmelia.server.SessionManager;
import com.renlania.BaseClass.AppConfig;
import com.renlania.whiteboard.DocsList;
import com.utils.ToolsUtils;
import com.utils.UiHelper;

class KooLiveVerMainActivity$1 extends Handler
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$1(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    super();
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 0:
    {
      String str1 = paramMessage.getData().getString("sUrlPic");
      String str = activity.app.getWbPageID();
      Bitmap localBitmap = (Bitmap)paramMessage.obj;
      if (str1.isEmpty())
      {
        activity.Img_WhiteBoard.setPageBitmap((Bitmap)null, str);
        activity.Img_WhiteBoard.setImageResource(DrawableIds.whiteboard);
        AppConfig.whiteBoardOrientation = 0;
        activity.whiteBoardScale = 0.5711022272986864D;
      }
      else if (localBitmap != null)
      {
        activity.Img_WhiteBoard.setPageBitmap(localBitmap, str);
        AppConfig.whiteBoardOrientation = ToolsUtils.isGreater(localBitmap.getHeight(), localBitmap.getWidth());
        activity.whiteBoardScale = (localBitmap.getHeight() * 1.0D / (localBitmap.getWidth() * 1.0D));
      }
      else
      {
        activity.Img_WhiteBoard.setImageResource(DrawableIds.loadfailed);
        AppConfig.whiteBoardOrientation = 0;
        activity.whiteBoardScale = 0.75D;
      }
      activity.updateWhiteBoard();
      activity.app.setWbData(localBitmap, str, str1.isEmpty());
      if (activity.isWBFullScreen())
      {
        Intent localIntent = new Intent();
        localIntent.setAction("action.wbfull.pageturn");
        localIntent.putExtra("sType", "updatePage");
        activity.sendBroadcast(localIntent);
        break;
      }
      if ((activity.app != null) && (activity.app.getLiveVerServer() != null))
        activity.app.getLiveVerServer().ClientInvokeGetShapesRQFun(str);
      break;
    }
    case 2:
    {
      String str8 = paramMessage.getData().getString("sPageID");
      String str9 = DocsList.getInstance().getBkFileForPage(str8);
      activity.UpdateWhiteBroad(str9, str8);
      break;
    }
    case 3:
    {
      Long localLong = Long.valueOf(paramMessage.getData().getLong("finishTime"));
      activity.txtWaitTime.setText(localLong + "S");
      if ((localLong.longValue() <= 1L) && (AppConfig.handUpStatus == "1"))
      {
        activity.handUpTimer.cancel();
        AppConfig.handUpStatus = "0";
        if ((activity.app != null) && (activity.app.getLiveVerServer() != null))
          activity.app.getLiveVerServer().ClientInvokeHandUpOrDownRequest("0");
        activity.updataHandStatus();
      }
      break;
    }
    case 7:
    {
      int k = paramMessage.getData().getInt("StringId");
      UiHelper.showToast(activity, KooData.getString(activity, k), 1);
      break;
    }
    case 8:
    {
      int k = paramMessage.getData().getInt("StringId");
      UiHelper.showToast(activity, SessionManager.getInstance().getLineName() + KooData.getString(activity, k), 1);
      break;
    }
    case 9:
      if (AppConfig.avSwitchFlag)
      {
        activity.switchAVButton.setImageResource(DrawableIds.audioicon);
        UiHelper.showToast(activity, KooData.getString(activity, StringIds.switchaudiook), 1);
      }
      else
      {
        activity.switchAVButton.setImageResource(DrawableIds.videoicon);
        UiHelper.showToast(activity, KooData.getString(activity, StringIds.switchvideook), 1);
      }
      activity.setLoadingVisable(false);
      AppConfig.isSwitchingAv = false;
      if (activity.isVideoFullScreen())
      {
        Intent localIntent = new Intent();
        localIntent.setAction("action.videofullscreen");
        localIntent.putExtra("sType", "switchavok");
        activity.sendBroadcast(localIntent);
      }
      break;
    case 1118210:
    {
      int i = paramMessage.getData().getInt("w");
      int j = paramMessage.getData().getInt("h");
      if (paramMessage.getData().getInt("w") == 0)
        i = 4;
      if (paramMessage.getData().getInt("h") == 0)
        j = 3;
      if ((i <= 4) && (j <= 3))
      {
        activity.ImgVideo.setVisibility(0);
        activity.videoTeacher.setVisibility(4);
        activity.setVideoFullImgStatus(activity.videoTeacher.getVisibility());
        activity.sdlVideoPlayerId.setVisibility(activity.videoTeacher.getVisibility());
      }
      else
      {
        activity.ImgVideo.setVisibility(0);
        activity.videoTeacher.setVisibility(0);
        activity.setVideoFullImgStatus(activity.videoTeacher.getVisibility());
        activity.sdlVideoPlayerId.setVisibility(activity.videoTeacher.getVisibility());
      }
      if (!activity.isVideoFullScreen())
      {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)activity.sdlSurface.getLayoutParams();
        double d1 = activity.nScrollHeight * 1.0D / (activity.nScrollWidth * 1.0D);
        double d2 = j * 1.0D / (i * 1.0D);
        if (d1 > d2)
        {
          localLayoutParams.width = activity.nScrollWidth;
          localLayoutParams.height = ((int)(activity.nScrollWidth * d2));
          activity.sdlSurface.setLayoutParams(localLayoutParams);
        }
        else
        {
          localLayoutParams.height = activity.nScrollHeight;
          localLayoutParams.width = ((int)(activity.nScrollHeight * (1.0D / d2)));
          activity.sdlSurface.setLayoutParams(localLayoutParams);
        }
      }
      else
      {
        Intent localIntent = new Intent();
        localIntent.setAction("action.videofullscreen");
        localIntent.putExtra("sType", "changeVideoWH");
        localIntent.putExtra("w", i);
        localIntent.putExtra("h", j);
        activity.sendBroadcast(localIntent);
      }
      activity.setLoadingVisable(false);
      if ((AppConfig.lineSwitchState == 1) && (AppConfig.classStatus != 3))
        UiHelper.showToast(activity, SessionManager.getInstance().getLineName() + KooData.getString(activity, StringIds.switchlineok), 1);
      break;
    }
    default:
      break;
    }
    super.handleMessage(paramMessage);
  }
}
