/*
 * Holds one sticker's image file name and its text-box insets as read from the pack file.
 */
package com.britenor.xxz.activity.numberstar.entity;

/**
 * One sticker of a locally unpacked sticker pack, an element of
 * LocalStickCategoryEntity.stick_list as read from the pack's JSON file:
 * {"img":"1_1_5.png","rect":{"left":..,"top":..,"right":..,"bottom":..}}. img is the file name
 * inside the pack folder. rect may be missing from the file; getRect then gives an all-zero
 * RectEntity, which callers replace with their default insets.
 */
public class LocalStickInfoEntity {
	private String img;
	private RectEntity rect;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public RectEntity getRect() {
		// The created RectEntity is stored in the field, so values later set on the returned
		// object stay with this sticker.
		if (rect == null) {
			rect = new RectEntity();
		}
		return rect;
	}

	public void setRect(RectEntity rect) {
		this.rect = rect;
	}
}
