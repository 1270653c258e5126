/*
 * Hosts a two-page news screen whose header title follows the selected page, with a TabWidget of
 * two labels and a ViewPager kept in step. onCreateView sets up the header; onActivityCreated then
 * builds the ViewHolder on that view, which links the pager to an adapter on the child fragment
 * manager and loads two child fragments. idx is the shared selected index: newInstance sets it,
 * page swipes and tab clicks update it, and initData applies it.
 */
package com.zenronia.bny.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenronia.bny.R;
import com.zenronia.bny.adapter.SubFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// 主要用于初始化超级齐新中的数据
public class QiXinFragment extends Fragment {
	ImageView backIV;
	ImageView leftmeunIV;
	TextView titleTextView;
	View view;
	
	/**
	 * Titles for tab 0 and tab 1. setCurrentIndex uses pigNewsTitle for 0 and focusNewsTitle for
	 * every other index.
	 */
	final String pigNewsTitle = "猪业动态";
	final String focusNewsTitle = "焦点新闻";
	// 当前被选中的项
	public int idx = 0;
	
	/**
	 * idx is kept only in the field, not in the arguments Bundle, so a fragment recreated by the
	 * system starts at 0.
	 */
	public static QiXinFragment newInstance(int idx) {
		QiXinFragment qixinFragment = new QiXinFragment();
		qixinFragment.idx = idx;
		return qixinFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qixin_tab, null);

		backIV = (ImageView) view.findViewById(R.id.backIV);
		leftmeunIV = (ImageView) view.findViewById(R.id.leftmeunIV);
		titleTextView = (TextView) view.findViewById(R.id.titleTV);
		titleTextView.setText(pigNewsTitle);
		backIV.setVisibility(View.GONE);
		leftmeunIV.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化页卡数据
		viewHolder = new ViewHolder(getView());
		viewHolder.initData();
	}
	
	public ViewHolder viewHolder;

	public class ViewHolder implements View.OnClickListener {
		TextView zx, tx;
		public Qixin2Fragment fragment2;
		public Qixin3Fragment fragment3;
		ViewPager viewPager;
		SubFragmentPagerAdapter adapter;
		List<Fragment> datas;
		TabWidget myTabWidget;

		public ViewHolder(View view) {
			initView(view);
		}

		public void initView(View view) {
			myTabWidget = (TabWidget) view.findViewById(R.id.myNoticeTabWidget);
			zx = (TextView) view.findViewById(R.id.zx);
			tx = (TextView) view.findViewById(R.id.tx);
			viewPager = (ViewPager) view.findViewById(R.id.viewPager);
			// With only two pages, a limit of 2 keeps both child fragments created while
			// switching.
			viewPager.setOffscreenPageLimit(2);
	        viewPager.setPageMargin(50);

			adapter = new SubFragmentPagerAdapter(getChildFragmentManager());
			viewPager.setAdapter(adapter);

			zx.setOnClickListener(this);
			tx.setOnClickListener(this);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					idx = position;
					// Swiping also updates the title and tab focus through setCurrentIndex.
					setCurrentIndex(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}

		public void initData() {
			datas = new ArrayList<Fragment>();
			fragment2 = new Qixin2Fragment();
			fragment3 = new Qixin3Fragment();
			datas.add(fragment2);
			datas.add(fragment3);

			// Relies on the adapter set in initView; setCurrentIndex(idx) then shows the page
			// given to newInstance.
			adapter.addDatas(datas, true);
			setCurrentIndex(idx);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zx:
				idx = 0;
				// The index passed is the clicked label's position among the TabWidget's children,
				// while idx is set to a fixed value.
				setCurrentIndex(myTabWidget.indexOfChild(v));
				break;
			case R.id.tx:
				idx = 1;
				setCurrentIndex(myTabWidget.indexOfChild(v));
				break;
			default:
				break;
			}
		}

		/**
		 * 设置显示的页卡
		 * 
		 * @param index
		 */
		public void setCurrentIndex(int index) {
			if (index == 0) {
				titleTextView.setText(pigNewsTitle);
			} else {
				titleTextView.setText(focusNewsTitle);
			}
			myTabWidget.focusCurrentTab(index);
			viewPager.setCurrentItem(index);
		}

		/**
		 * Moves tab focus and the page without changing the title.
		 */
		public void setCurrentIndex(int index, boolean flag) {
			myTabWidget.focusCurrentTab(index);
			viewPager.setCurrentItem(index);
		}

	}

}
