/*
 * Plain holder for one log entry: a tag, a message text and an integer data type. It is filled
 * either through the setters after the no-argument constructor or through one of the overloaded
 * constructors.
 */
package com.quadanex.robotsdk.conn.bean;

public class LogMessage {

	String tag;

	String message;

	/**
	 * Stays 0 when a constructor without a dataType argument is used.
	 */
	int dataType;

	public LogMessage() {
	}

	public int getDataType() {
		return dataType;
	}

	public String getMessage() {
		return message;
	}

	public String getTag() {
		return tag;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public LogMessage(String tag) {
		super();
		this.tag = tag;
	}

	public LogMessage(String tag, int dataType) {
		super();
		this.tag = tag;
		this.dataType = dataType;
	}

	public LogMessage(String tag, String message) {
		super();
		this.tag = tag;
		this.message = message;
	}

	public LogMessage(String tag, String message, int dataType) {
		super();
		this.tag = tag;
		this.message = message;
		this.dataType = dataType;
	}
}
