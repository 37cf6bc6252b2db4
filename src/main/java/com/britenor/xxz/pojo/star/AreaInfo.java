/*
 * Holds one district's name, the leaf of the city and district list.
 */
package com.britenor.xxz.pojo.star;

/**
 * 区县
 */
public class AreaInfo {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
