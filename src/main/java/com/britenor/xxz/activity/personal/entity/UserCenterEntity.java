/*
 * Data holder for a user's personal-center page: profile info plus arrays of topics, collections
 * and footprints. equals and hashCode compare the three arrays by content through Arrays and
 * compare the profile object null-safely. Both therefore depend on the element classes' own equals
 * and hashCode.
 */
package com.britenor.xxz.activity.personal.entity;

import com.britenor.xxz.activity.personal.entity.usercenter.CollectionEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.FootPrintEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.TopicEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.UserInfoEntity;

import java.util.Arrays;

/**
 * 用户个人中心
 */
public class UserCenterEntity {

	private UserInfoEntity userInfo;
	/**
	 * All three arrays are kept by reference, since each setter assigns the given array without
	 * copying it.
	 */
	private TopicEntity[] myTopic;
	private CollectionEntity[] myCollection;
	private FootPrintEntity[] myFootprint;

	public UserInfoEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoEntity userInfo) {
		this.userInfo = userInfo;
	}

	public TopicEntity[] getMyTopic() {
		return myTopic;
	}

	public void setMyTopic(TopicEntity[] myTopic) {
		this.myTopic = myTopic;
	}

	public CollectionEntity[] getMyCollection() {
		return myCollection;
	}

	public void setMyCollection(CollectionEntity[] myCollection) {
		this.myCollection = myCollection;
	}

	public FootPrintEntity[] getMyFootprint() {
		return myFootprint;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the arrays element by element, or null for a missing array,
		// instead of array identity strings.
		return "UserCenterEntity [userInfo=" + userInfo + ", myTopic=" + Arrays.toString(myTopic) + ", myCollection=" + Arrays.toString(myCollection) + ", myFootprint=" + Arrays.toString(myFootprint) + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are folded in the order collection, footprint, topic, then user info. A null
		// array or a null userInfo adds 0.
		result = prime * result + Arrays.hashCode(myCollection);
		result = prime * result + Arrays.hashCode(myFootprint);
		result = prime * result + Arrays.hashCode(myTopic);
		result = prime * result + ((userInfo == null) ? 0 : userInfo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserCenterEntity other = (UserCenterEntity) obj;
		// Arrays.equals treats two null arrays as equal and compares non-null ones element by
		// element with each element's equals.
		if (!Arrays.equals(myCollection, other.myCollection))
			return false;
		if (!Arrays.equals(myFootprint, other.myFootprint))
			return false;
		if (!Arrays.equals(myTopic, other.myTopic))
			return false;
		if (userInfo == null) {
			if (other.userInfo != null)
				return false;
		} else if (!userInfo.equals(other.userInfo))
			return false;
		return true;
	}

	/**
	 * Like the other setters, this stores the given array reference, and that array then takes
	 * part in equals, hashCode and toString.
	 */
	public void setMyFootprint(FootPrintEntity[] myFootprint) {
		this.myFootprint = myFootprint;
	}
}
