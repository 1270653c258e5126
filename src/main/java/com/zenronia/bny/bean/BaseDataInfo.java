package com.zenronia.bny.bean;

/**
 * Getter/setter holder for one id/content pair of a choice list.
 */
public class BaseDataInfo {

	private String id;
	private String content;
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
