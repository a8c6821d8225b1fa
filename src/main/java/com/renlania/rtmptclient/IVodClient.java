/*
 * Declares the calls a playback client must accept: setup through initDate with class and user
 * data and a PlayBackRtmptHandlerServer, then Login, seek and pause controls, line switching and
 * ReleaseAllSource.
 */
package com.renlania.rtmptclient;

import android.content.Context;

import com.renlania.BaseClass.LocalUser;

public interface IVodClient {

	public void PreSeekPlay(final long seektime);

	public void ReleaseAllSource();
	
	public void beginBackPlayWB();
	
	public void pauseBackPlay();
	
	public void goOnBackPlay(final int seektime);
	
	public void ClientInvokeGetShapesRQFun(String pageId);
	
	public LocalUser GetLocalUser();
	
	public void Login();
	
	public void stopSeekTime();
	
	public void switchLine();
	public void initDate(String classId,String dbId,String name,String type,String classkey,String userInfo,PlayBackRtmptHandlerServer server,Context context);
}
