/*
 * Bundles a star's ranking record with the text view that shows its charm and the amount of charm
 * to add. One object then carries both the data and the widget it is shown in, so an update can
 * reach both together.
 */
package com.britenor.xxz.activity.numberstar.entity;

import com.britenor.framework.core.view.CoreTextView;

public class CharmStarRankingEntity {
	//增加的魅力值数量
	private int charmIncrease;
	//显示魅力值的文本控件
	private CoreTextView coreTextView;
	//明星排行信息
	private NumStarRnkingEntity numStarRnkingEntity;
	
	public CoreTextView getCoreTextView() {
		return coreTextView;
	}
	public void setCoreTextView(CoreTextView coreTextView) {
		this.coreTextView = coreTextView;
	}
	public NumStarRnkingEntity getNumStarRnkingEntity() {
		return numStarRnkingEntity;
	}
	public void setNumStarRnkingEntity(NumStarRnkingEntity numStarRnkingEntity) {
		this.numStarRnkingEntity = numStarRnkingEntity;
	}
	public int getCharmIncrease() {
		return charmIncrease;
	}
	public void setCharmIncrease(int charmIncrease) {
		this.charmIncrease = charmIncrease;
	}
	
}
