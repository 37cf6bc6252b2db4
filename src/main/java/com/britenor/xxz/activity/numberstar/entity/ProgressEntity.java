/*
 * Ties a sticker id to the status text view and progress bar that display its progress. Code
 * holding a sticker id can then reach the matching widgets.
 */
package com.britenor.xxz.activity.numberstar.entity;

import android.widget.ProgressBar;

import com.britenor.framework.core.view.CoreTextView;

public class ProgressEntity {
	//贴纸ID
	private int stickerId;
	/**
	 * Both widget fields stay null until their setters are called.
	 */
	private CoreTextView  info_txt_status;
	private ProgressBar info_progress;
	
	public int getStickerId() {
		return stickerId;
	}
	public void setStickerId(int stickerId) {
		this.stickerId = stickerId;
	}
	public CoreTextView getInfo_txt_status() {
		return info_txt_status;
	}
	public void setInfo_txt_status(CoreTextView info_txt_status) {
		this.info_txt_status = info_txt_status;
	}
	public ProgressBar getInfo_progress() {
		return info_progress;
	}
	public void setInfo_progress(ProgressBar info_progress) {
		this.info_progress = info_progress;
	}
	
}
