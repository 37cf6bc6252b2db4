/*
 * Four float insets with plain getters and setters and no check on their range.
 */
package com.britenor.xxz.activity.numberstar.entity;

/**
 * Text box insets inside a sticker, each a fraction of the sticker's width (left, right) or
 * height (top, bottom). Read with Gson from the "rect" object of a sticker pack's JSON file. A
 * value of 0 means "not given"; callers then put in their own defaults.
 */
public class RectEntity {
	/**
	 * Example: left 0.1 and right 0.2 on a 300 px wide sticker leave the text box from x = 30 to x
	 * = 240.
	 */
	private float left;
	private float top;
	private float right;
	private float bottom;

	public RectEntity() {
		super();
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}
}
