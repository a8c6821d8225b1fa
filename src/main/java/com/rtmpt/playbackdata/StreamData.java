package com.rtmpt.playbackdata;

/**
 * A recorded media stream. The times are whole seconds kept as text: startTime is the recording
 * second the stream started at, beginTime the offset at which its playback begins and totalTime
 * the length played.
 */
public class StreamData extends PlayBackData {
	private String streamName;
	private String startTime;
	private String streamTotalTime;
	private String beginTime;
	private String totalTime;
	private int userType;
	private String userId;
	private String userName;
	private double width;
	private double height;

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStreamTotalTime(String streamTotalTime) {
		this.streamTotalTime = streamTotalTime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}
