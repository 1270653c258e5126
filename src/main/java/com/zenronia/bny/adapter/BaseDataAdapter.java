/*
 * Spinner adapter over a list of BaseDataInfo: the closed view and the open view both go through
 * bindView with their own platform layout, and addDatas replaces or extends the list and makes the
 * Spinner redraw.
 */
package com.zenronia.bny.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronia.bny.bean.BaseDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the content of BaseDataInfo items in a Spinner.
 */
public class BaseDataAdapter extends BaseAdapter {

	private List<BaseDataInfo> items = new ArrayList<BaseDataInfo>();
	private LayoutInflater layoutInflater;

	public BaseDataAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so an id names a different item after addDatas replaces the
		// list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent,
				android.R.layout.simple_spinner_dropdown_item);
	}

	private View bindView(int position, View convertView, ViewGroup parent, int layout) {
		// Recycled views are reused unchanged; the cast below holds because both platform layouts
		// are a single TextView.
		if (convertView == null) {
			convertView = layoutInflater.inflate(layout, parent, false);
		}
		((TextView) convertView).setText(items.get(position).getContent());
		return convertView;
	}

	/**
	 * When isClear is true the list is replaced, otherwise data is appended.
	 */
	public void addDatas(List<BaseDataInfo> data, boolean isClear) {
		if (isClear) {
			items.clear();
		}
		// A null data throws NullPointerException here, after the list was already cleared when
		// isClear is true.
		items.addAll(data);
		notifyDataSetChanged();
	}
}
