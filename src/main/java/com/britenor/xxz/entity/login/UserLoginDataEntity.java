/*
 * Holds the logged-in user's identity, session token and profile codes as delivered inside
 * UserLoginEntity.Result. It is a plain mutable bean with getters and setters and no validation,
 * so every value is stored exactly as received.
 */
package com.britenor.xxz.entity.login;

/**
 * 登录用户信息
 */
public class UserLoginDataEntity {

	private int id;
	/**
	 * Session token from the login response; stays null until set.
	 */
	private String token;
	private String userName;
	private String userNick;
	private String userPhone;
	private String userIcon;
	/**
	 * userSex, userType and userVerify are kept as raw int codes, and this class never interprets
	 * their meaning.
	 */
	private int userSex;
	/**
	 * Holds a birth year, not an age; any age has to be derived by subtracting this value from a
	 * reference year.
	 */
	private int userBornYear;
	private int userType;
	private int userVerify;

	/**
	 * Leaves every int at 0 and every String at null, which suits tools that build an empty object
	 * first and then set its fields.
	 */
	public UserLoginDataEntity() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public int getUserBornYear() {
		return userBornYear;
	}

	public void setUserBornYear(int userBornYear) {
		this.userBornYear = userBornYear;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserVerify() {
		return userVerify;
	}

	public void setUserVerify(int userVerify) {
		this.userVerify = userVerify;
	}

	/**
	 * Lists all ten fields in declaration order.
	 */
	@Override
	public String toString() {
		return "UserLoginDataEntity [id=" + id + ", token=" + token + ", userName=" + userName + ", userNick=" + userNick + ", userPhone=" + userPhone + ", userIcon=" + userIcon + ", userSex=" + userSex + ", userBornYear=" + userBornYear + ", userType=" + userType + ", userVerify=" + userVerify + "]";
	}

}
