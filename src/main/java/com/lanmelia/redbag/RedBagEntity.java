/*
 * Holds one lucky-money record as strings set field by field; userId and num have setters but no
 * getters, so only the id, name, description and validity are read back.
 */
package com.lanmelia.redbag;

/**
 * 红包: the lucky money the teacher offers (eLuckyMoneyBC) and what a grab won (GrabLuckyMoneyRS).
 */
public class RedBagEntity {
	private String luckyMoneyId;
	private String userId;
	private String num;
	private String luckyMoneyName;
	private String luckyMoneyDesc;
	/**
	 * Kept as raw text; nothing here checks or parses its format.
	 */
	private String validity;

	public String getLuckyMoneyId() {
		return luckyMoneyId;
	}

	public void setLuckyMoneyId(String luckyMoneyId) {
		this.luckyMoneyId = luckyMoneyId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getLuckyMoneyName() {
		return luckyMoneyName;
	}

	public void setLuckyMoneyName(String luckyMoneyName) {
		this.luckyMoneyName = luckyMoneyName;
	}

	public String getLuckyMoneyDesc() {
		return luckyMoneyDesc;
	}

	public void setLuckyMoneyDesc(String luckyMoneyDesc) {
		this.luckyMoneyDesc = luckyMoneyDesc;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}
}
