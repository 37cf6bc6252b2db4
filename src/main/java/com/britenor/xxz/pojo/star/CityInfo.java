/*
 * Holds a city name and its list of AreaInfo districts. The list is stored as given and stays null
 * until it is set.
 */
package com.britenor.xxz.pojo.star;

import java.util.List;

/**
 * 城市及其区县
 */
public class CityInfo {

	private String name;
	private List<AreaInfo> areaList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AreaInfo> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<AreaInfo> areaList) {
		this.areaList = areaList;
	}

}
