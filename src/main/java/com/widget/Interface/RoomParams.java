/*
 * Serializable settings bundle that RoomUtils places in the launch intent under SERIAL_KEY, for
 * the classroom activities to read.
 */
package com.widget.Interface;

import java.io.Serializable;

/**
 * 提供Activity跳转的参数
 * 
 */
public class RoomParams implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Bundle key used by every RoomUtils launcher.
	 */
	public final static String SERIAL_KEY = "RoomParams";

	/**
	 * 普通的直播课堂
	 */
	public static int LIVETYPE_NORMALCLASS = 0;
	/**
	 * 大班课的直播课堂
	 */
	public static int LIVETYPE_BIGCLASS = 1;

	public String customer = "koo";
	public String classId;
	public String exparam;
	public String p;
	public boolean isDebug = false;
	public boolean isLocal = false;
	public String url = null;
	public String exStr;
	// 是否支持二级域名
	public boolean isSuportDomainName = true;

	// 分享跳转的Activity
	public Class<?> shareActivity;

	// 直播课堂的模式， 是否是普通的直播课堂 还是 大班课的直播课堂
	public int liveType = LIVETYPE_NORMALCLASS;

	public RoomParams() {

	}

}
