/*
 * Holds one contact row as eight immutable strings set once in the constructor, with getters only.
 */
package com.britenor.xxz.entity.personal;

/**
 * 联系人列表项：time 为秒数字符串，sex "0"/"1"，age 为出生年份
 */
public class Contact {

	private String id;
	private String head;
	private String name;
	private String idiograph;
	private String channel;
	private String time;
	private String sex;
	private String age;

	/**
	 * All eight parameters are Strings, so passing them in the wrong order still compiles and
	 * silently mislabels the fields; keep the call order in step with this signature.
	 */
	public Contact(String id, String head, String name, String idiograph, String channel, String time, String sex, String age) {
		this.id = id;
		this.head = head;
		this.name = name;
		this.idiograph = idiograph;
		this.channel = channel;
		this.time = time;
		this.sex = sex;
		this.age = age;
	}

	public String getId() {
		return id;
	}

	public String getHead() {
		return head;
	}

	public String getName() {
		return name;
	}

	public String getIdiograph() {
		return idiograph;
	}

	public String getChannel() {
		return channel;
	}

	public String getTime() {
		return time;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

}
