/*
 * Describes the built-in sticker picker tree: a category is a StickEntity whose subStickEntity
 * lists its stickers, which are StickEntity objects themselves.
 */
package com.britenor.xxz.activity.numberstar.entity;

import java.util.List;

/**
 * A built-in sticker or sticker category for the sticker picker. type and drawable_id together
 * name the local image file; a category keeps its stickers in subStickEntity, a single sticker
 * leaves it null.
 */
public class StickEntity {
	private int type;
	private int drawable_id;
	private List<StickEntity> subStickEntity;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDrawable_id() {
		return drawable_id;
	}

	public void setDrawable_id(int drawable_id) {
		this.drawable_id = drawable_id;
	}

	/**
	 * Returned as stored, so a single sticker gives null and callers must check before iterating.
	 */
	public List<StickEntity> getSubStickEntity() {
		return subStickEntity;
	}

	public void setSubStickEntity(List<StickEntity> subStickEntity) {
		this.subStickEntity = subStickEntity;
	}
}
