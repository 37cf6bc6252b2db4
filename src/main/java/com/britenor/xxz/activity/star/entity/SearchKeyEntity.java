/*
 * Holds one saved search keyword through plain getters and setters, with no checks on any value,
 * and toString prints all three fields for logging.
 */
package com.britenor.xxz.activity.star.entity;

/**
 * One saved search keyword: a row of the Search table (id, type, content) in the cache database.
 * Type 1 is a user search, type 2 an idol search.
 */
public class SearchKeyEntity {

	/** 数据库行id，删除历史时使用 */
	private int id;
	/** 类型：1用户，2爱豆 */
	private int type;
	/** 搜索关键词 */
	private String content;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "SearchKeyEntity [id=" + id
				+ ", type=" + type
				+ ", content=" + content
				+ "]";
	}

}
