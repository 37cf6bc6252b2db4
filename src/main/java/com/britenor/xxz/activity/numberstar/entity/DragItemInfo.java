/*
 * Pairs the image view being dragged with any attached object.
 */
package com.britenor.xxz.activity.numberstar.entity;

import android.widget.ImageView;

public class DragItemInfo {

	public ImageView dragImgView; // 拖动的图片控件
	public Object obj;// 附加的对象

}
