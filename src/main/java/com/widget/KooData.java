/*
 * Holds process-wide shared state in a lazily created singleton: the native media adapter, three
 * RTMPT handler servers, the main-thread Handler, the video player layout, a temporary media
 * object array, and the current whiteboard bitmap, page id and flag. Other code stores these
 * through setters and reads them back through getters, so the instance works as a shared registry
 * with no logic of its own. resetData clears the whiteboard and UI fields but keeps the adapter
 * and servers. The static getString overloads resolve localized text through a Context.
 */
package com.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.LinearLayout;

import com.media.AdapterJni;
import com.renlania.rtmptclient.AppRtmptHandlerServer;
import com.renlania.rtmptclient.LiveVerRtmptHandlerServer;
import com.renlania.rtmptclient.PlayBackRtmptHandlerServer;
import com.widget.res.StringIds;

public class KooData {
	private static KooData kooData = null;
	private AdapterJni avJni = null;
	private AppRtmptHandlerServer service = null;
	private PlayBackRtmptHandlerServer vodService = null;
	private LiveVerRtmptHandlerServer liveVerServer = null;
	private Bitmap wbBmp = null;
	private String sWBPageID = "";
	/**
	 * Starts as true, and resetData sets it back to true.
	 */
	private boolean bWhiteBoard = true;
	private Handler handerMain;
	private LinearLayout sdlVideoPlayerId;
	private Object[] tempMediaObj=null;

	
	/** 资源字符串ID */
	public enum ResStrID {
		/**
		 * Each constant is mapped to a StringIds value in getString(Context, ResStrID).
		 */
		checkusererr,proxymgnull,mediamgnull,recodernostart,classoverdue,classrecoding,
		mainconnecterr,networkerror,loginerr3,serverdisconnectforoper,classnoexits,loginother,
		serverdisconnect,openMediaDocTip,noTeacherNoPraise,noTeacherNoTgif,loginvodother,
		hello,startswitchline,switchlineok};

	private KooData() {
	}

	/**
	 * Synchronized so that threads calling at the same moment share a single instance. resetData
	 * clears fields but never replaces this instance.
	 */
	public static synchronized KooData getInstance() {
		if (kooData == null) {
			kooData = new KooData();
		}
		return kooData;
	}
	
	public static String getString(Context context,int resID){
		return context.getString(resID);
	}
	
	/**
	 * Maps the constant to its string resource id. i starts at 0 and the default branch leaves it
	 * there, so a constant without a case yields an empty string instead of a lookup. For hello, i
	 * becomes StringIds.hello and the text comes from context.getString. A null resID makes the
	 * switch throw NullPointerException.
	 */
	public static String getString(Context context,ResStrID resID){
		int i= 0;
		switch (resID) {
		case checkusererr:
			i = StringIds.checkusererr;
			break;
		case proxymgnull:
			i = StringIds.proxymgnull;
			break;
		case mediamgnull:
			i = StringIds.mediamgnull;
			break;
		case recodernostart:
			i = StringIds.recodernostart;
			break;
		case classoverdue:
			i = StringIds.classoverdue;
			break;
		case classrecoding:
			i = StringIds.classrecoding;
			break;
		case mainconnecterr:
			i = StringIds.mainconnecterr;
			break;
		case networkerror:
			i = StringIds.networkerror;
			break;
		case loginerr3:
			i = StringIds.loginerr3;
			break;
		case serverdisconnectforoper:
			i = StringIds.serverdisconnectforoper;
			break;
		case classnoexits:
			i = StringIds.classnoexits;
			break;
		case loginother:
			i = StringIds.loginother;
			break;
		case serverdisconnect:
			i = StringIds.serverdisconnect;
			break;
		case openMediaDocTip:
			i = StringIds.openMediaDocTip;
			break;
		case noTeacherNoPraise:
			i = StringIds.noTeacherNoPraise;
			break;
		case noTeacherNoTgif:
			i = StringIds.noTeacherNoTgif;
			break;
			
		case loginvodother:
			i = StringIds.loginvodother;
			break;
		case hello:
			i = StringIds.hello;
			break;
		case startswitchline:
			i = StringIds.startswitchline;
			break;
		case switchlineok:
			i = StringIds.switchlineok;
			break;
		default:
			break;
		}
		// Android never assigns 0 as a resource id, which is why 0 can mark a missing mapping.
		if (i!=0)
			return context.getString(i);
		else
			return "";
	}

	public AdapterJni getAvJni() {
		return avJni;
	}

	public Handler getHanderMain() {
		return handerMain;
	}

	public LiveVerRtmptHandlerServer getLiveVerServer() {
		return liveVerServer;
	}

	public LinearLayout getSdlVideoPlayerId() {
		return sdlVideoPlayerId;
	}

	public AppRtmptHandlerServer getService() {
		return service;
	}

	public Object[] getTempMediaObj() {
		return tempMediaObj;
	}

	public PlayBackRtmptHandlerServer getVodService() {
		return vodService;
	}

	public Bitmap getWbBmp() {
		return wbBmp;
	}
	
	public String getWbPageID(){
		return sWBPageID;
		
	}

	public boolean getbWhiteBoard(){
		return bWhiteBoard;
		
	}
	/**
	 * Leaves avJni, service, vodService and liveVerServer untouched, so those references survive a
	 * reset and must be cleared through their own setters.
	 */
	public void resetData(){
		wbBmp = null;
		sWBPageID = "";
		bWhiteBoard = true;
		handerMain = null;
		sdlVideoPlayerId = null;
		tempMediaObj=null;
	}


	public void setAvJni(AdapterJni avJni) {
		this.avJni = avJni;
	}

	public void setHanderMain(Handler handerMain) {
		this.handerMain = handerMain;
	}

	public void setLiveVerServer(LiveVerRtmptHandlerServer liveVerServer) {
		this.liveVerServer = liveVerServer;
	}

	/**
	 * Sets the same three fields as setWbData; each call overwrites the stored whiteboard state,
	 * so the last caller's bitmap and page id win.
	 */
	public void setPlayBackWbData(Bitmap b,String pageID,boolean isWhiteBoard) {
		wbBmp = b;
		sWBPageID = pageID;
		bWhiteBoard = isWhiteBoard;
	
	}

	public void setSdlVideoPlayerId(LinearLayout sdlVideoPlayerId) {
		this.sdlVideoPlayerId = sdlVideoPlayerId;
	}

	public void setService(AppRtmptHandlerServer service) {
		this.service = service;
	}

	public void setTempMediaObj(Object[] tempMediaObj) {
		this.tempMediaObj = tempMediaObj;
	}

	public void setVodService(PlayBackRtmptHandlerServer vodService) {
		this.vodService = vodService;
	}
	
	/**
	 * Changes only the page id and keeps the stored bitmap and whiteboard flag as they were.
	 */
	public void setWBPageID(String sPageID){
		this.sWBPageID = sPageID;
	}
	
	public void setWbData(Bitmap btm, String sPageID, boolean isWishBoard) {
		this.wbBmp = btm;
		this.sWBPageID = sPageID;
		this.bWhiteBoard = isWishBoard;
	}

}
