/*
 * Listener that a ViewFlow drives with view switches and scroll offsets.
 */
package com.zenronia.bny.widget;

/**
 * ViewFlow页卡,滑动position后调用
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow viewFlow);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
