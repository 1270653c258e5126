package com.zenronia.bny.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronia.bny.R;
import com.zenronia.bny.bean.AccountAnalysisBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds AccountAnalysisBean items to rows that show a name and a value. The layout passed as rid
 * must contain tv_name and tv_value.
 */
public class AccountAnalysisAdapter extends BaseAdapter {

	public List<AccountAnalysisBean> items = new ArrayList<AccountAnalysisBean>();

	/** Remember our context so we can use it when constructing views. */
	Context ctx;

	/** The resource ID of the layout file containing the view to display. */
	int rid;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context of calling class.
	 * @param rid
	 *            R layout ID of the item to create.
	 */
	public AccountAnalysisAdapter(Context context, int rid) {
		super();
		this.ctx = context;
		layoutInflater = LayoutInflater.from(context);
		this.rid = rid;
	}

	// get the number of items
	public int getCount() {
		return items.size();
	}

	// get the object of item at the given position
	public Object getItem(int position) {
		return items.get(position);
	}

	// get the ID of the item at the given position
	public long getItemId(int position) {
		return 0;
	}

	private LayoutInflater layoutInflater;

	// get the view for the data at the given position and convert the view
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view. The ViewHolder is kept in the
		// view's tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(rid, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.mTextViewValue = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AccountAnalysisBean accountAnalysisBean = (AccountAnalysisBean) getItem(position);
		// Name and value must be non-null, because trim() is called on both.
		viewHolder.mTextViewName.setText(accountAnalysisBean.getNameString().trim());
		viewHolder.mTextViewValue.setText(accountAnalysisBean.getValueString().trim());
		// Only even positions (0, 2, 4…) get the stripe colour, and only on the name cell.
		if(position % 2 == 0) {
			viewHolder.mTextViewName.setBackgroundColor(ctx.getResources().getColor(R.color.account_analysis_item_bg));
		} else {
			viewHolder.mTextViewName.setBackgroundColor(Color.TRANSPARENT);
		}
        
		return convertView;
	}

	static class ViewHolder {
		public TextView mTextViewName;
		public TextView mTextViewValue;
	}
	
	/**
	 * When isClear is true the list is replaced, otherwise data is appended. data must be
	 * non-null. notifyDataSetChanged() redraws the attached list.
	 */
	public void addDatas(List<AccountAnalysisBean> data, boolean isClear) {
		if (isClear) {
			items.clear();
		}
		items.addAll(data);
		notifyDataSetChanged();
	}
}
