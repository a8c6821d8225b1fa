/*
 * Carries one user's ids, name, media index, type and speak, video and device states as plain
 * fields with getters and setters; nothing is derived or checked.
 */
package com.renlania.BaseClass;

/**
 * One user of the room. uid is the id the room server assigns; userId is the user's database id
 * (UserDBID). userType 1 is the teacher.
 */
public class LocalUser {

	/**
	 * The key that CUserList.add and removeUser match on; a user with a null uid never matches
	 * another by value.
	 */
	private String uid;
	private String userId;
	private String userName;
	/**
	 * CUserList.getActiveUser compares this with AppConfig.mediaIndex as strings, so "1" and "01"
	 * do not match.
	 */
	private String mediaIndex;
	/**
	 * Defaults to 0 on a new object, so a user only counts as teacher once setUserType(1) is
	 * called.
	 */
	private int userType;
	private int speakStatus;
	private int videoStatus;
	private int audioDeviceStatus;
	private int videoDeviceStatus;
	/**
	 * micId, micType and micIsOpen have getters but no setters, so on a new LocalUser they stay
	 * null, 0 and 0.
	 */
	private String micId;
	private int micType;
	private int micIsOpen;

	public LocalUser() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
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

	public String getMediaIndex() {
		return mediaIndex;
	}

	public void setMediaIndex(String mediaIndex) {
		this.mediaIndex = mediaIndex;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/** 1 = publishing audio. */
	public int getSpeakStatus() {
		return speakStatus;
	}

	public void setSpeakStatus(int speakStatus) {
		this.speakStatus = speakStatus;
	}

	public int getVideoStatus() {
		return videoStatus;
	}

	public void setVideoStatus(int videoStatus) {
		this.videoStatus = videoStatus;
	}

	public int getAudioDeviceStatus() {
		return audioDeviceStatus;
	}

	public void setAudioDeviceStatus(int audioDeviceStatus) {
		this.audioDeviceStatus = audioDeviceStatus;
	}

	public int getVideoDeviceStatus() {
		return videoDeviceStatus;
	}

	public void setVideoDeviceStatus(int videoDeviceStatus) {
		this.videoDeviceStatus = videoDeviceStatus;
	}

	public String getMicId() {
		return micId;
	}

	public int getMicType() {
		return micType;
	}

	public int getMicIsOpen() {
		return micIsOpen;
	}
}
