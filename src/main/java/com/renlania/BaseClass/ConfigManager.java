package com.renlania.BaseClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The system configuration that XmlConfigParser reads from the config asset.
 */
public class ConfigManager {

	private static ConfigManager instance;

	private int randomKey;
	private String assetsUrl;
	private String proxyUrl;
	private String mgUrl;
	private String proxyProtocolType;
	private String logServer;
	private String apiUrl;
	private String isCheck;
	private String playBackMcuUrl;
	private String liveVerProxyUrl;
	private String chatProxyUrl;
	private String chatTeamUrl;
	private String classModeUrl;
	private String roomInfoUrl;
	private String streamUrl;
	private List<String> keywords = new ArrayList<String>();

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/** Key of the HTTP answers; 0 means they are not encoded. */
	public int getRandomKey() {
		return randomKey;
	}

	public void setRandomKey(int randomKey) {
		this.randomKey = randomKey;
	}

	public void setAssetsUrl(String assetsUrl) {
		this.assetsUrl = assetsUrl;
	}

	/** "?roomid=" appended gives the proxy list. */
	public String getProxyUrl() {
		return proxyUrl;
	}

	public void setProxyUrl(String proxyUrl) {
		this.proxyUrl = proxyUrl;
	}

	/** "?isp=4&roomid=" appended gives the media list. */
	public String getMediaMgUrl() {
		return mgUrl;
	}

	public void setMgUrl(String mgUrl) {
		this.mgUrl = mgUrl;
	}

	/** Extra part of the RTMP application name ("app/extra"). */
	public String getAppName() {
		return proxyProtocolType;
	}

	public void setProxyProtocolType(String proxyProtocolType) {
		this.proxyProtocolType = proxyProtocolType;
	}

	public void setLogServer(String logServer) {
		this.logServer = logServer;
	}

	/** API base: key check and picture base URL. */
	public String getBaseUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	/** "0" skips the key check. */
	public String getVerifyFlag() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public void setPlayBackMcuUrl(String playBackMcuUrl) {
		this.playBackMcuUrl = playBackMcuUrl;
	}

	/** Live-version proxy list. */
	public String getLiveVerProxyUrl() {
		return liveVerProxyUrl;
	}

	public void setLiveVerProxyUrl(String liveVerProxyUrl) {
		this.liveVerProxyUrl = liveVerProxyUrl;
	}

	public String getChatProxyUrl() {
		return chatProxyUrl;
	}

	public void setChatProxyUrl(String chatProxyUrl) {
		this.chatProxyUrl = chatProxyUrl;
	}

	public String getChatTeamUrl() {
		return chatTeamUrl;
	}

	public void setChatTeamUrl(String chatTeamUrl) {
		this.chatTeamUrl = chatTeamUrl;
	}

	public String getClassModeUrl() {
		return classModeUrl;
	}

	public void setClassModeUrl(String classModeUrl) {
		this.classModeUrl = classModeUrl;
	}

	/** "?id=" + course id appended gives the course and teacher info. */
	public String getServerUrl() {
		return roomInfoUrl;
	}

	public void setRoomInfoUrl(String roomInfoUrl) {
		this.roomInfoUrl = roomInfoUrl;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	/** Chat keyword filter; the config gives none. */
	public List<String> getKeywords() {
		return keywords;
	}
}
