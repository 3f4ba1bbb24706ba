/*
 * An immutable dialogue line: the speaker, the text and the layout resource id that the adapter
 * inflates for it.
 */
package com.tallevo.zsdy.entity;

/**
 * 咨询详情中的一条对话：说话人、内容及所用的行布局（客户或医生）
 */
public class ParticularsEntity {
	private String name;
	private String text;
	private int layout;

	public ParticularsEntity(String name, String text, int layout) {
		this.name = name;
		this.text = text;
		this.layout = layout;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public int getLayout() {
		return layout;
	}
}
