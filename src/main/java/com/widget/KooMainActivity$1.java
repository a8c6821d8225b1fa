package com.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.widget.res.DrawableIds;
import com.widget.res.StringIds;
import com.lanmelia.server.SessionManager;
import com.renlania.BaseClass.AppConfig;
import com.renlania.whiteboard.DocsList;
import com.utils.ToolsUtils;
import com.utils.UiHelper;

class KooMainActivity$1 extends Handler {

	final KooMainActivity activity;
	

	KooMainActivity$1(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

	
	        case 2:
	        {
	            Bundle bundle = msg.getData();
	            String sPageID = bundle.getString("sPageID");
	        
	            String sUrlPic = DocsList.getInstance().getBkFileForPage(sPageID);
	            activity.UpdateWhiteBroad(sUrlPic, sPageID);

	        }
	            break;
	            
	        case 3:
	        {
				Bundle bundle = msg.getData();
				long finishTime = bundle.getLong("finishTime");
				activity.txtWaitTime.setText(finishTime + "S");
				if (finishTime <= 1 && AppConfig.handUpStatus == "1") {
					
					activity.handUpTimer.cancel();

					AppConfig.handUpStatus = "0";
					if(activity.app != null && activity.app.getService() != null)
					{
						activity.app.getService().ClientInvokeHandUpOrDownRequest("0");

					}
					activity.updataHandStatus();
				}
			}
	        	break;
	            
	        case 0:
	        {
				Bundle bundle = msg.getData();
				String sUrlPic = bundle.getString("sUrlPic");
				String sPageId = activity.app.getWbPageID();
				Bitmap wbBackgroundImg = (Bitmap) msg.obj;

				if(sUrlPic.isEmpty())
				{
					activity.Img_WhiteBoard.setPageBitmap(null,sPageId);
					
					activity.Img_WhiteBoard
					.setImageResource(DrawableIds.whiteboard);
					
					AppConfig.whiteBoardOrientation = 0;

					activity.whiteBoardScale = 0.5711022272986864;

				}
				else
				{
					if(wbBackgroundImg != null)
					{
						activity.Img_WhiteBoard.setPageBitmap(wbBackgroundImg,sPageId);
						
						AppConfig.whiteBoardOrientation = ToolsUtils.isGreater(
								wbBackgroundImg.getHeight(),
								wbBackgroundImg.getWidth());
						activity.whiteBoardScale = wbBackgroundImg.getHeight()
								* 1.0 / (wbBackgroundImg.getWidth() * 1.0);
					}
					else
					{
						activity.Img_WhiteBoard
						.setImageResource(DrawableIds.loadfailed); 
						AppConfig.whiteBoardOrientation = 0;
						activity.whiteBoardScale = 3.0 / (double) 4.0;
					
					}
				}
				
				activity.updateWhiteBoard();
				
				activity.app.setWbData(wbBackgroundImg,sPageId,sUrlPic.isEmpty());

				if (activity.isWBFullScreen()) {
					Intent intent = new Intent("action.wbfull.pageturn");
					intent.putExtra("sType", "updatePage");
					activity.sendBroadcast(intent);
				} else if (activity.app != null
						&& activity.app.getService() != null) {
					activity.app.getService()
							.ClientInvokeGetShapesRQFun(sPageId);
				}
			}
	            break;
	 
	        case 7:
	        {
				Bundle bundle = msg.getData();
				int stringId = bundle.getInt("StringId");
				UiHelper.showToast(activity, KooData.getString(activity, stringId), Toast.LENGTH_LONG);
			}
	            break;
	            
	        case 8:
	        {
				Bundle bundle = msg.getData();
				int stringId = bundle.getInt("StringId");

				UiHelper.showToast(activity, SessionManager.getInstance()
						.getLineName()
						+ KooData.getString(activity, stringId), Toast.LENGTH_LONG);

			}
	              break;
	              
	        case 9:{
	        	if(AppConfig.avSwitchFlag
	        			)
	        	{
	        		activity.switchAVButton.setImageResource(DrawableIds.audioicon);
	        		UiHelper.showToast(activity, KooData.getString(activity, StringIds.switchaudiook), Toast.LENGTH_LONG);
	        	}
	        	else {
	        		activity.switchAVButton.setImageResource(DrawableIds.videoicon);
	        		
	        		UiHelper.showToast(activity, KooData.getString(activity, StringIds.switchvideook), Toast.LENGTH_LONG);
	        	}
	        	activity.setLoadingVisable(false);
	        	AppConfig.isSwitchingAv = false;
	        	if(activity.isVideoFullScreen())//视频全屏状态
	        	{
	    			Intent intent = new Intent("action.videofullscreen");
	    			intent.putExtra("sType", "switchavok");
	    			activity.sendBroadcast(intent);
	        	}
	        	
	        	break;
	        }
	        case 1118210:
	        {
	        	
	        	Bundle bundle = msg.getData();
	    		int w = bundle.getInt("w") == 0 ? 4 : bundle
	    				.getInt("w");
	    		int h = bundle.getInt("h") == 0 ? 3 : bundle
	    				.getInt("h");

	    		if (w <= 4 && h <= 3) {
	    			
	    			activity.ImgVideo.setVisibility(View.VISIBLE);
	    			activity.videoTeacher.setVisibility(View.INVISIBLE);
	    			activity.setVideoFullImgStatus(activity.videoTeacher.getVisibility());
	    			activity.sdlVideoPlayerId.setVisibility(activity.videoTeacher.getVisibility());
	    			
	    		} else {
	    			activity.ImgVideo.setVisibility(View.VISIBLE);
	    			activity.videoTeacher.setVisibility(View.VISIBLE);
	    			activity.setVideoFullImgStatus(activity.videoTeacher.getVisibility());
	    			activity.sdlVideoPlayerId.setVisibility(activity.videoTeacher.getVisibility());
	    		}
	    		if(!activity.isVideoFullScreen())//非视频全屏状态
	    		{
	    			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)activity.sdlSurface.getLayoutParams();
		    		if((activity.nScrollHeight*1.0/(activity.nScrollWidth*1.0)) >(h*1.0/(double)w*1.0) )
		    		{
		    			layout.width = activity.nScrollWidth;
		    			
		    			layout.height = (int) (activity.nScrollWidth*(h*1.0/(double)w*1.0));
		    			
		    			activity.sdlSurface.setLayoutParams(layout);
		    		}
		    		else
		    		{
		    			layout.height = activity.nScrollHeight;
		    			
		    			layout.width = (int) (activity.nScrollHeight*(1.0/(h*1.0/(double)w*1.0)));
		    			activity.sdlSurface.setLayoutParams(layout);
		    		}
	    		}
	    		else
	    		{
	    			Intent intent = new Intent("action.videofullscreen");
	    			intent.putExtra("sType", "changeVideoWH");
	    			intent.putExtra("w",w);
	    			intent.putExtra("h",h);
	    			activity.sendBroadcast(intent);
	    		}
	    		activity.setLoadingVisable(false);
	    		
	    		
	    		if(AppConfig.lineSwitchState == 1 
	    				&& AppConfig.classStatus != 3 
	    				)
	    		{
	    			
	    			UiHelper.showToast(activity, SessionManager.getInstance()
	    					.getLineName()
	    					+ KooData.getString(activity, StringIds.switchlineok), Toast.LENGTH_LONG);
	    		}
	        	
	        	
	        	break;
	        	}

	        default:
	            break;
	    }
		super.handleMessage(msg);
	}

}
