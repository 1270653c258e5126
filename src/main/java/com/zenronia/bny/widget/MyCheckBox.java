/*
 * A compound view inflates a row holding a check image, an optional icon and an optional label,
 * set up from the mycheckbox XML attributes. The checked state is held both in mChecked and in the
 * check image's selected flag. A click on the row area flips both and notifies a weakly held
 * listener.
 */
package com.zenronia.bny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenronia.bny.R;

import java.lang.ref.WeakReference;

public class MyCheckBox extends LinearLayout implements View.OnClickListener {

	private ImageView mCheckBox;
	private ImageView mImageView;
	private TextView mTextView;
	private boolean mChecked;
	private int mTextSize;
	private int mTextColor;
	private String mText;

	private int mImageRes;
	private int mSpacing;

	/**
	 * Because the reference is weak, the caller must keep its own strong reference, or callbacks
	 * stop once the listener is collected.
	 */
	private WeakReference<OnMyCheckBoxClickListener> mListener;

	public interface OnMyCheckBoxClickListener {
		public void onMyCheckBoxClick(View v);
	}

	/**
	 * Only the attribute constructor inflates the layout, so with this one the child views are
	 * never looked up.
	 */
	public MyCheckBox(Context context) {
		super(context);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mycheckbox);
		// Defaults are unchecked, 14 sp text, colour 0xff333333 and spacing 24.
		mChecked = a.getBoolean(R.styleable.mycheckbox_checked, false);

		// Read as a plain int and applied later in sp units.
		mTextSize = a.getInt(R.styleable.mycheckbox_textSize, 14);

		mTextColor = a.getColor(R.styleable.mycheckbox_textColor, 0xff333333);

		mText = a.getString(R.styleable.mycheckbox_text);
		// -1 marks that no icon was given, which leaves the icon view untouched.
		mImageRes = a.getResourceId(R.styleable.mycheckbox_image, -1);

		mSpacing = a.getInt(R.styleable.mycheckbox_spacing, 24);
		a.recycle();

		LayoutInflater.from(context).inflate(R.layout.widget_my_checkbox, this, true);

		mCheckBox = (ImageView) findViewById(R.id.my_checkbox);
		mCheckBox.setSelected(mChecked);

		mImageView = (ImageView) findViewById(R.id.my_checkbox_images);
		if (-1 != mImageRes) {
			mImageView.setBackgroundResource(mImageRes);
			// The icon is fixed at 36x36 pixels, and its left margin is mSpacing pixels, which is
			// 24 by default.
			LayoutParams lp = new LayoutParams(36, 36);
			lp.setMargins(mSpacing, 0, 0, 0);
			mImageView.setLayoutParams(lp);
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageView.setVisibility(View.VISIBLE);
		}

		mTextView = (TextView) findViewById(R.id.my_checkbox_text);
		if (null != mText) {
			mTextView.setText(mText);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 0, 0);
			mTextView.setLayoutParams(lp);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			mTextView.setTextColor(mTextColor);
			mTextView.setVisibility(View.VISIBLE);
		}

		// The click listener goes on the inner layout, not on this view itself.
		View clickArea = findViewById(R.id.my_checkbox_linearLayout);
		clickArea.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The image and the flag are flipped together, so both show the new state before the
		// listener is called.
		mCheckBox.setSelected(!mChecked);
		mChecked = !mChecked;
		if (null != mListener && null != mListener.get()) {
			mListener.get().onMyCheckBoxClick(this);
		}
	}

	/**
	 * setOnMyCheckBoxClickListener
	 * 
	 * @param listener
	 */
	public void setOnMyCheckBoxClickListener(OnMyCheckBoxClickListener listener) {
		mListener = new WeakReference<MyCheckBox.OnMyCheckBoxClickListener>(listener);
	}

	public void setChecked(boolean checked) {
		mCheckBox.setSelected(checked);
		mChecked = checked;
	}

	public boolean isChecked() {
		// Re-reads the state from the image's selected flag, so a change made directly on the
		// image is picked up here.
		mChecked = mCheckBox.isSelected();
		return mChecked;
	}
	
	public String getmText() {
		return mText;
	}
}
