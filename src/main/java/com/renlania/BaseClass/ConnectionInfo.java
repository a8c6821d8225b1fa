/*
 * Holds one shared set of address strings and speed-test text; values are only stored and
 * returned, with no checking or formatting.
 */
package com.renlania.BaseClass;

/**
 * Connection details reported to the server on request.
 */
public class ConnectionInfo {

	private static ConnectionInfo instance;

	private String proxyAddress;
	private String mediaAddress;
	private String serverAddress;
	private String localIp;
	private String speedInfo;

	/**
	 * Synchronized so two threads asking first at the same time still share a single instance.
	 */
	public static synchronized ConnectionInfo getInstance() {
		if (instance == null) {
			instance = new ConnectionInfo();
		}
		return instance;
	}

	public String getProxyAddress() {
		return proxyAddress;
	}

	public void setProxyAddress(String proxyAddress) {
		this.proxyAddress = proxyAddress;
	}

	public String getMediaAddress() {
		return mediaAddress;
	}

	public void setMediaAddress(String mediaAddress) {
		this.mediaAddress = mediaAddress;
	}

	/**
	 * The server address has a setter but no getter, so it is only written here.
	 */
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getLocalIp() {
		return localIp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	/** Media-server speed-test results, one "ip:port  speed" line per server. */
	public String getSpeedInfo() {
		return speedInfo;
	}

	public void setSpeedInfo(String speedInfo) {
		this.speedInfo = speedInfo;
	}
}
