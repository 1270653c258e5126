/*
 * Shows today's pig prices for one city. On view creation it binds the header and price widgets,
 * takes the city from the application object or falls back to a default, and starts a search. Each
 * search runs the model's price query on a new thread and posts the JSON it returns to the
 * handler, which parses it and either fills four price slots or shows a no-quote message.
 * currentCityName is shared state read by the labels, the city picker and both launched screens,
 * so setCity should be used to change it, keeping the header and prices in step.
 */
package com.zenronia.bny.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenronia.bny.MyApplication;
import com.zenronia.bny.R;
import com.zenronia.bny.bean.CityBean;
import com.zenronia.bny.bean.PigPriceMarketBean;
import com.zenronia.bny.cityselect.CitySelectList;
import com.zenronia.bny.model.IPigPriceMarket;
import com.zenronia.bny.model.PigPriceMarket;
import com.zenronia.bny.util.ActivityJumpUtil;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.DateFormat;
import com.zenronia.bny.util.DialogUtil;
import com.zenronia.bny.util.NetworkUtil;
import com.zenronia.bny.util.ToastUtil;
import com.zenronia.bny.view.PublishPigPrice;
import com.zenronia.bny.view.SearchPigPrice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猪价行情Fragment
 */

public class PigPriceMarketFragment extends Fragment implements
		View.OnClickListener {
	TextView titleView;
	LinearLayout leftView;
	TextView cityNameView;
	ImageView backView;
	LinearLayout priceViewLinearLayout;
	TextView priceTextView;
	LinearLayout searchPigPriceView;
	LinearLayout publishPigPriceView;
	TextView cityNameAndDateView;
	TextView wsyView;
	TextView nsyView;
	TextView cropView;
	TextView dpView;
	TextView wsyPriceView;
	TextView nsyPriceView;
	TextView cropPriceView;
	TextView dpPriceView;
	
	/**
	 * Message codes for handler: success carries the raw JSON, possibly null, in obj; fail carries
	 * nothing and only triggers a toast.
	 */
	final int MSG_SEARCH_SUCCESS = 1;
	final int MSG_SEARCH_FAIL = 2;
	ProgressDialog progressDialog;
	IPigPriceMarket pigPriceMarket;
	/**
	 * Default city used until the application supplies one or setCity is called; also used in the
	 * no-quote text.
	 */
	String currentCityName = "南昌";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pig_price_market, null);

		initView(view);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Must run before any search result arrives, since handlerSearch and loadPigPrice write to the
	 * views bound here. The application's city name is used only if it is non-null and non-empty,
	 * and the same yyyy-MM-dd date goes into both the label and the query.
	 */
	void initView(View view) {
		// 初始化头部标题
		titleView = (TextView) view.findViewById(R.id.titleTV);
		leftView = (LinearLayout) view.findViewById(R.id.leftmeunIV);
		cityNameView = (TextView) view.findViewById(R.id.city);
		backView = (ImageView) view.findViewById(R.id.backIV);
		titleView.setText("猪价行情");
		leftView.setOnClickListener(this);
		backView.setVisibility(View.GONE);
		
		priceViewLinearLayout = (LinearLayout) view.findViewById(R.id.ll_price);
		priceTextView = (TextView)  view.findViewById(R.id.tv_price);
		searchPigPriceView = (LinearLayout) view.findViewById(R.id.ll_search_pig_price);
		publishPigPriceView = (LinearLayout) view.findViewById(R.id.ll_publish_pig_price);
		cityNameAndDateView = (TextView) view.findViewById(R.id.tv_city_and_date);
		
		wsyView = (TextView) view.findViewById(R.id.tv_wsy_type_name);
		nsyView = (TextView) view.findViewById(R.id.tv_nsy_type_name);
		cropView = (TextView) view.findViewById(R.id.tv_crop_type_name);
		dpView = (TextView) view.findViewById(R.id.tv_dp_type_name);
		
		wsyPriceView = (TextView) view.findViewById(R.id.tv_wsy_price);
		nsyPriceView = (TextView) view.findViewById(R.id.tv_nsy_price);
		cropPriceView = (TextView) view.findViewById(R.id.tv_crop_price);
		dpPriceView = (TextView) view.findViewById(R.id.tv_dp_price);
		
		searchPigPriceView.setOnClickListener(this);
		publishPigPriceView.setOnClickListener(this);
		
		MyApplication app = (MyApplication)getActivity().getApplication();
		
		if (app.getCityName() == null || app.getCityName().equals("")) {
			cityNameAndDateView.setText("南昌" + " " + DateFormat.getTimeStamp("yyyy-MM-dd") + "价格");
			search("南昌",DateFormat.getTimeStamp("yyyy-MM-dd"));
		} else {
			currentCityName = app.getCityName();
			cityNameAndDateView.setText(currentCityName + " " + DateFormat.getTimeStamp("yyyy-MM-dd") + "价格");
			search(app.getCityName(),DateFormat.getTimeStamp("yyyy-MM-dd"));
		}
		
		cityNameView.setText(currentCityName);
	}
	
	// 判断网络连接状态
	public boolean isOnLine() {
		boolean flag = false;
		if (!NetworkUtil.checkNetConn(getActivity())) {
			flag = false;
			ToastUtil.showToast(getActivity(), "网络未连接,请检查网络配置!");
		} else {
			flag = true;
		}
		return flag;
	}
	
	// 显示保存加载提示框
	void showSaveLoadingDialog() {
		progressDialog = DialogUtil.dialogProgress(getActivity(), "正在加载数据,请稍候...");
	}
	
	// 隐藏加载提示框
	void hideSaveLoadingDialog() {
		// Dismisses only while attached and showing, so calling this twice, or before
		// showSaveLoadingDialog, does nothing.
		if (getActivity() != null && progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * When offline the only effect is isOnLine's toast, and the prices already shown stay as they
	 * were. The worker always posts MSG_SEARCH_SUCCESS, even when the model returns null;
	 * handlerSearch turns null into MSG_SEARCH_FAIL.
	 */
	void search(final String cityName,final String date) {
		if (!isOnLine()) {
			
		} else {
			new Thread(new Runnable() {
				public void run() {
					PigPriceMarketBean bean = new PigPriceMarketBean();
					bean.cityBean = new CityBean();
					bean.cityBean.cityName = cityName;
					bean.date = date;
					JSONObject jsonObject = pigPriceMarket.showPriceInfo(bean,
							CommonConfigs.USER_ID);
					// Passing the result through handler moves the view updates off this worker
					// thread.
					Message msg = handler.obtainMessage();
					msg.obj = jsonObject;
					msg.what = MSG_SEARCH_SUCCESS;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	// 选择城市后，设置当前城市名操作
	public void setCity(String cityName){
		currentCityName = cityName;
		cityNameView.setText(cityName);
		cityNameAndDateView.setText(cityName + " " + DateFormat.getTimeStamp("yyyy-MM-dd") + "价格");
		search(cityName, DateFormat.getTimeStamp("yyyy-MM-dd"));
	}
	
	/**
	 * Maps the list by position: element 0 to the wsy slot, 1 to nsy, 2 to crop and 3 to dp.
	 * Elements after index 3 are ignored. A null or empty list returns early and leaves the
	 * previous display.
	 */
	void loadPigPrice(List<PigPriceMarketBean> beanList) {
		if (beanList == null || beanList.size() < 1) {
			return;
		}
		
		PigPriceMarketBean wsyBean = new PigPriceMarketBean();
		PigPriceMarketBean nsyBean = new PigPriceMarketBean();
		PigPriceMarketBean cropBean = new PigPriceMarketBean();
		PigPriceMarketBean dpBean = new PigPriceMarketBean();
		
		for(int i = 0; i < beanList.size(); i++) {
			if (i == 0) {
				wsyBean = beanList.get(0);
			}
			if (i == 1) {
				nsyBean = beanList.get(1);
			}
			if (i == 2) {
				cropBean = beanList.get(2);
			}
			if (i == 3) {
				dpBean = beanList.get(3);
			}
		}
		
		// The block is shown if at least one slot has a price other than "" or "0". For example,
		// prices "0", "", "12.5", "0" show it, and all four slots are filled, zeros included. Only
		// when all four are "" or "0" does the no-quote text replace it.
		if ((!wsyBean.price.equals("") && !wsyBean.price.equals("0")) || (!nsyBean.price.equals("") && !nsyBean.price.equals("0"))
				|| (!cropBean.price.equals("") && !cropBean.price.equals("0")) || (!dpBean.price.equals("") && !dpBean.price.equals("0"))) {
			priceViewLinearLayout.setVisibility(View.VISIBLE);
			priceTextView.setVisibility(View.GONE);
			
			wsyView.setText(wsyBean.typeName);
			nsyView.setText(nsyBean.typeName);
			cropView.setText(cropBean.typeName);
			dpView.setText(dpBean.typeName);
			
			// is_price_rise 0 picks one color and any other value the other; each slot is colored
			// on its own.
			if (wsyBean.is_price_rise == 0) {
				wsyPriceView.setTextColor(Color.parseColor("#6fd833"));
			} else {
				wsyPriceView.setTextColor(Color.parseColor("#fc6a6a"));
			}
			if (nsyBean.is_price_rise == 0) {
				nsyPriceView.setTextColor(Color.parseColor("#6fd833"));
			} else {
				nsyPriceView.setTextColor(Color.parseColor("#fc6a6a"));
			}
			
			if (cropBean.is_price_rise == 0) {
				cropPriceView.setTextColor(Color.parseColor("#6fd833"));
			} else {
				cropPriceView.setTextColor(Color.parseColor("#fc6a6a"));
			}
			
			if (dpBean.is_price_rise == 0) {
				dpPriceView.setTextColor(Color.parseColor("#6fd833"));
			} else {
				dpPriceView.setTextColor(Color.parseColor("#fc6a6a"));
			}
			
			wsyPriceView.setText(wsyBean.price);
			nsyPriceView.setText(nsyBean.price);
			cropPriceView.setText(cropBean.price);
			dpPriceView.setText(dpBean.price);
		} else {
			priceViewLinearLayout.setVisibility(View.GONE);
			priceTextView.setVisibility(View.VISIBLE);
			priceTextView.setText(currentCityName + "暂无报价");
		}
		
	}
	
	/**
	 * 处理查询结果
	 * @param jsonObject
	 */
	void handlerSearch(JSONObject jsonObject) {
		if (jsonObject != null) {
			String status = jsonObject.optString("status");
			if (status.equals("1")) {
				JSONArray jsonArray;
				try {
					// result is read as a string and parsed again, so an absent key gives "" and a
					// JSONException, which is handled below as a failure.
					jsonArray = new JSONArray(jsonObject.optString("result"));
					if (jsonArray != null) {
						JSONObject object = jsonArray.getJSONObject(0);
						String rspCode = object.optString("rspCode");
						String rspDesc = object.optString("rspDesc");
						if (rspCode.equals("0000")) {
							if (getActivity() != null) {
								JSONArray priceInfoListJson = jsonArray.getJSONObject(1).optJSONArray("priceInfoList");
								if (priceInfoListJson != null) {
									List<PigPriceMarketBean> beanList = new ArrayList<PigPriceMarketBean>();
									for (int i = 0; i < priceInfoListJson.length(); i++) {
										PigPriceMarketBean bean = new PigPriceMarketBean();
										JSONObject dataObject = priceInfoListJson.optJSONObject(i);
										// The opt getters fill missing keys with "" for the
										// strings and 0 for is_price_rise, so a missing flag gets
										// the same color as an explicit 0.
										bean.price = dataObject.optString("price");
										bean.pk_type = dataObject.optString("pk_type");
										bean.typeName = dataObject.optString("typeName");
										bean.is_price_rise = dataObject.optInt("is_price_rise");
										beanList.add(bean);
									}
									loadPigPrice(beanList);
								}
							}
						} else {
							// A code other than "0000" clears the price block even though the
							// request returned status "1", then toasts rspDesc.
							priceViewLinearLayout.setVisibility(View.GONE);
							priceTextView.setVisibility(View.VISIBLE);
							priceTextView.setText(currentCityName + "暂无报价");
							if (getActivity() != null) {
								ToastUtil.showToast(getActivity(), rspDesc);
							}
						}
					} else {
						// 访问失败
						handler.sendEmptyMessage(MSG_SEARCH_FAIL);
					}
				} catch (JSONException e) {
					// 解析时，数据异常
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_SEARCH_FAIL);
				}
			} else {
				String result = jsonObject.optString("result");
				if (getActivity() != null) {
					// 显示错误信息
					ToastUtil.showToast(getActivity(), result);
				}
			}
		} else {
			// 访问失败
			handler.sendEmptyMessage(MSG_SEARCH_FAIL);
		}
	}
	
	/**
	 * Built when the fragment is constructed, so it delivers on that thread's looper; every search
	 * result is consumed here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SEARCH_SUCCESS:
				// 处理更新结果
				handlerSearch((JSONObject) msg.obj);
				break;
			case MSG_SEARCH_FAIL:
				// 访问失败
				if (getActivity() != null) {
					ToastUtil.showToast(getActivity(), "加载数据失败!");
				}
				break;
			}
		};
	};
	
	// 选择城市
	void citySelect() {
		Intent intent = new Intent(getActivity(), CitySelectList.class);
		intent.putExtra("current_city", currentCityName);
		startActivityForResult(intent, 1);
		// Build.VERSION.SDK is the API level as a string, parsed here to compare with ECLAIR
		// before the zoom transition.
		int currentapiVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
		if (currentapiVersion >= Build.VERSION_CODES.ECLAIR) {
			getActivity().overridePendingTransition(R.anim.zoomin,
					R.anim.zoomout);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Search passes the city in a Bundle and publish as an intent extra, both under the key
		// "cityName".
		switch(v.getId()) {
		case R.id.leftmeunIV:
			citySelect();
			break;
		case R.id.ll_search_pig_price:
			Bundle bundle = new Bundle();
			bundle.putString("cityName", currentCityName);
			ActivityJumpUtil.jumpToTargetUI(getActivity(), SearchPigPrice.class,bundle);
			break;
		case R.id.ll_publish_pig_price:
			Intent intent = new Intent(getActivity(), PublishPigPrice.class);
			intent.putExtra("cityName", currentCityName);
			// Started through the activity with request code 2, so the result goes to the
			// activity's onActivityResult, not to this fragment's.
			getActivity().startActivityForResult(intent, 2);
			break;
		}
	}
	
	/**
	 * The model is created here, before onCreateView, because initView starts a search whose
	 * worker thread uses it.
	 */
	public PigPriceMarketFragment() {
		super();
		pigPriceMarket = new PigPriceMarket();
	}
}
