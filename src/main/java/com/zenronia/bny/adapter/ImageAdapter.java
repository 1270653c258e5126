package com.zenronia.bny.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenronia.bny.R;
import com.zenronia.bny.widget.CircleFlowIndicator;

/**
 * The welcome guide pages: one full-size image per page.
 */
public class ImageAdapter extends BaseAdapter {

	private static final int[] IMAGES = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3 };

	private Context mContext;

	/**
	 * indicator is the one of the ViewFlow that shows these pages; the ViewFlow itself keeps it
	 * up to date, so it is not used here.
	 */
	public ImageAdapter(Context context, CircleFlowIndicator indicator) {
		mContext = context;
	}

	public int getCount() {
		return IMAGES.length;
	}

	public Object getItem(int position) {
		return IMAGES[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		imageView.setImageResource(IMAGES[position]);
		return imageView;
	}
}
