/*
 * A vertical layout holding a text view and a toggle label inflated from collapsible_textview.
 * setDesc shows the full text and marks it unchecked; the next onLayout reads the real line count
 * and, if it exceeds MAX_LINES, posts showState to clip the text and show the toggle. Clicks on
 * the toggle flip collapsed and call showState again.
 */
package com.britenor.xxz.activity.numberstar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britenor.xxz.R;

/**
 * 可折叠的文字：超过 MAX_LINES 行时先只显示 MAX_LINES 行，下方出现"展开"，点击后显示全文并变为"收起"。
 * 每次 setDesc 都回到折叠状态（列表行会被复用）。
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	/** 折叠时显示的行数 */
	private static final int MAX_LINES = 5;

	private TextView desc_tv;
	private TextView desc_op_tv;
	private String desc = "";
	/** 当前是否折叠 */
	private boolean collapsed = true;
	/** 本次文字是否已经按行数检查过 */
	private boolean checked = true;

	public CollapsibleTextView(Context context) {
		super(context);
		init(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		View view = LayoutInflater.from(context).inflate(R.layout.collapsible_textview, this);
		desc_tv = (TextView) view.findViewById(R.id.desc_tv);
		desc_op_tv = (TextView) view.findViewById(R.id.desc_op_tv);
		desc_op_tv.setVisibility(View.GONE);
		desc_op_tv.setOnClickListener(this);
	}

	/**
	 * 设置文字，回到折叠状态
	 */
	public void setDesc(String desc) {
		// Null becomes "", so getDesc never returns null.
		this.desc = desc == null ? "" : desc;
		collapsed = true;
		checked = false;
		// Lifting the line limit first lets the next layout count every line; with an old limit
		// left on, a recycled view would report at most MAX_LINES and never fold.
		desc_tv.setMaxLines(Integer.MAX_VALUE);
		desc_tv.setText(this.desc);
		desc_op_tv.setVisibility(View.GONE);
		requestLayout();
	}

	public String getDesc() {
		return desc;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The line count is known only after the text has been laid out at its real width, so the
		// decision to fold is taken on the first layout after setDesc.
		if (!checked) {
			checked = true;
			if (desc_tv.getLineCount() > MAX_LINES) {
				// Posted rather than run here because changing maxLines and visibility inside
				// onLayout asks for another layout while this one is still running. Example: 8
				// lines → 5 shown and the toggle appears; exactly 5 lines → nothing changes.
				post(new Runnable() {
					@Override
					public void run() {
						showState();
					}
				});
			}
		}
	}

	private void showState() {
		desc_op_tv.setVisibility(View.VISIBLE);
		if (collapsed) {
			desc_tv.setMaxLines(MAX_LINES);
			desc_op_tv.setText(R.string.desc_spread);
		} else {
			desc_tv.setMaxLines(Integer.MAX_VALUE);
			desc_op_tv.setText(R.string.desc_shrinkup);
		}
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		showState();
	}
}
