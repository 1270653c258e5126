package com.zenronia.bny.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder view for the price line chart area of SearchPigPrice; it draws nothing itself.
 */
public class MoreLineView extends View {

	public MoreLineView(Context context) {
		super(context);
	}

	public MoreLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
