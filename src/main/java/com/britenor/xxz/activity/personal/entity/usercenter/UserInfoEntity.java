/*
 * Holds a user's profile, counters and relationship bits, with value equality over all sixteen
 * fields. hashCode and equals walk the fields in the same order, so two instances match only when
 * every id, count, String and flag agree. A caller can therefore compare a freshly loaded profile
 * with the one already shown and find any change.
 */
package com.britenor.xxz.activity.personal.entity.usercenter;

/**
 * 个人中心的用户信息（JSON userInfo）。
 * Not the login credentials class of the same simple name (activity.login.entity.UserInfoEntity).
 * The screens call equals on province and signature, so the String fields start out empty, and a
 * field the reply leaves out stays empty rather than null.
 */
public class UserInfoEntity {
	/** 用户id */
	private int uid;
	/** 昵称 */
	private String nickname = "";
	/** 头像 */
	private String icon = "";
	/** 等级 */
	private int userLevel;
	/** 性别：1 男，其它 女 */
	private int sex;
	/** 年龄 */
	private int age;
	/** 星座 */
	private String constellation = "";
	/** 省 */
	private String province = "";
	/** 市 */
	private String city = "";
	/** 签名 */
	private String signature = "";
	/** 话题数 */
	private int myTopicCount;
	/** 足迹数 */
	private int footmarkCount;
	/** 追星数 */
	private int attentiveStarCount;
	/** 关注数 */
	private int attentiveUserCount;
	/** 粉丝数 */
	private int fansCount;
	/** 与访问者的关系位：&3 为 0 无 / 1 已关注 / 2 粉丝 / 3 互粉；0x04 已拉黑；0x10 已屏蔽私信 */
	private int relationshipFlag;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	/**
	 * Only 1 means male; 0, the default before a value is set, falls into the other case.
	 */
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getProvince() {
		return province;
	}

	/**
	 * Keep this non-null: a null replaces the empty default that the screens' equals calls rely
	 * on.
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * Same rule as province: pass an empty String rather than null.
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getMyTopicCount() {
		return myTopicCount;
	}

	public void setMyTopicCount(int myTopicCount) {
		this.myTopicCount = myTopicCount;
	}

	public int getFootmarkCount() {
		return footmarkCount;
	}

	public void setFootmarkCount(int footmarkCount) {
		this.footmarkCount = footmarkCount;
	}

	public int getAttentiveStarCount() {
		return attentiveStarCount;
	}

	public void setAttentiveStarCount(int attentiveStarCount) {
		this.attentiveStarCount = attentiveStarCount;
	}

	public int getAttentiveUserCount() {
		return attentiveUserCount;
	}

	public void setAttentiveUserCount(int attentiveUserCount) {
		this.attentiveUserCount = attentiveUserCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	/**
	 * Several bits can be set at once, so test them with & rather than ==. Example: 0x05 & 3 = 1,
	 * already followed, and 0x05 & 0x04 is nonzero, blacklisted. Example: 0x13 & 3 = 3, mutual,
	 * and 0x13 & 0x10 is nonzero, messages blocked.
	 */
	public int getRelationshipFlag() {
		return relationshipFlag;
	}

	/**
	 * The value is stored whole. To change one bit, read the flag, set or clear that bit with | or
	 * & ~, and store the result so the other bits are kept.
	 */
	public void setRelationshipFlag(int relationshipFlag) {
		this.relationshipFlag = relationshipFlag;
	}

	@Override
	public int hashCode() {
		// Each step multiplies the running result by 31 and adds one field, and int overflow
		// simply wraps; with uid 7, the first step gives 31 * 1 + 7 = 38. A null String adds 0,
		// and so does an empty one because "".hashCode() is 0, so the two collide here while
		// equals still tells them apart.
		final int prime = 31;
		int result = 1;
		result = prime * result + uid;
		result = prime * result + ((nickname == null) ? 0 : nickname.hashCode());
		result = prime * result + ((icon == null) ? 0 : icon.hashCode());
		result = prime * result + userLevel;
		result = prime * result + sex;
		result = prime * result + age;
		result = prime * result + ((constellation == null) ? 0 : constellation.hashCode());
		result = prime * result + ((province == null) ? 0 : province.hashCode());
		result = prime * result + ((city == null) ? 0 : city.hashCode());
		result = prime * result + ((signature == null) ? 0 : signature.hashCode());
		result = prime * result + myTopicCount;
		result = prime * result + footmarkCount;
		result = prime * result + attentiveStarCount;
		result = prime * result + attentiveUserCount;
		result = prime * result + fansCount;
		result = prime * result + relationshipFlag;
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
		UserInfoEntity other = (UserInfoEntity) obj;
		// Matching uids are not enough: a changed count or flag still makes two profiles unequal,
		// so this compares whole snapshots rather than identities.
		if (uid != other.uid)
			return false;
		if (nickname == null) {
			if (other.nickname != null)
				return false;
		} else if (!nickname.equals(other.nickname))
			return false;
		if (icon == null) {
			if (other.icon != null)
				return false;
		} else if (!icon.equals(other.icon))
			return false;
		if (userLevel != other.userLevel)
			return false;
		if (sex != other.sex)
			return false;
		if (age != other.age)
			return false;
		if (constellation == null) {
			if (other.constellation != null)
				return false;
		} else if (!constellation.equals(other.constellation))
			return false;
		if (province == null) {
			if (other.province != null)
				return false;
		} else if (!province.equals(other.province))
			return false;
		if (city == null) {
			if (other.city != null)
				return false;
		} else if (!city.equals(other.city))
			return false;
		if (signature == null) {
			if (other.signature != null)
				return false;
		} else if (!signature.equals(other.signature))
			return false;
		if (myTopicCount != other.myTopicCount)
			return false;
		if (footmarkCount != other.footmarkCount)
			return false;
		if (attentiveStarCount != other.attentiveStarCount)
			return false;
		if (attentiveUserCount != other.attentiveUserCount)
			return false;
		if (fansCount != other.fansCount)
			return false;
		if (relationshipFlag != other.relationshipFlag)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Strings are printed raw, so an empty field shows nothing after its = sign.
		return "UserInfoEntity [" + "uid=" + uid + ", nickname=" + nickname + ", icon=" + icon + ", userLevel=" + userLevel + ", sex=" + sex + ", age=" + age + ", constellation=" + constellation + ", province=" + province + ", city=" + city + ", signature=" + signature + ", myTopicCount=" + myTopicCount + ", footmarkCount=" + footmarkCount + ", attentiveStarCount=" + attentiveStarCount + ", attentiveUserCount=" + attentiveUserCount + ", fansCount=" + fansCount + ", relationshipFlag=" + relationshipFlag + "]";
	}
}
