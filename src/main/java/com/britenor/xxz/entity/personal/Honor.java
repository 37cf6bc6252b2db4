/*
 * Holds one honor row as three immutable strings, set once in the constructor and read through
 * getters.
 */
package com.britenor.xxz.entity.personal;

/**
 * 荣誉列表项
 */
public class Honor {

	private String honor;
	private String name;
	private String title;

	/**
	 * All three parameters are Strings, so the argument order must match honor, name, title.
	 */
	public Honor(String honor, String name, String title) {
		this.honor = honor;
		this.name = name;
		this.title = title;
	}

	public String getHonor() {
		return honor;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

}
