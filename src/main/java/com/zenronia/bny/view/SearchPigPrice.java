/*
 * Shows pig prices for one city: up to four price quotes for today and a two-line price curve. It
 * also offers a grid of hot-city buttons, a full city picker, and two rows of type tabs. initView
 * picks the city (the intent extra "cityName", else the application's city), builds the city grid
 * and starts search. search and searchByTime run the network call on a new thread and post the
 * JSONObject to handler. handler parses it on the UI thread and fills the price rows through
 * loadPigPrice and the chart through loadCurve. currentCityName, currentType and currentChildType
 * are shared state that every click handler reads or updates before it fetches again.
 */
package com.zenronia.bny.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenronia.bny.MyApplication;
import com.zenronia.bny.R;
import com.zenronia.bny.bean.CityBean;
import com.zenronia.bny.bean.PigPriceMarketBean;
import com.zenronia.bny.cityselect.CitySelectList;
import com.zenronia.bny.model.IPigPriceMarket;
import com.zenronia.bny.model.PigPriceMarket;
import com.zenronia.bny.util.DateFormat;
import com.zenronia.bny.util.DensityUtil;
import com.zenronia.bny.util.DialogUtil;
import com.zenronia.bny.util.NetworkUtil;
import com.zenronia.bny.util.ToastUtil;
import com.zenronia.bny.widget.MoreLineView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SearchPigPrice
 * @PackageName:com.zenronia.bny.view
 * @Description: 猪市场查询猪价
 */
public class SearchPigPrice extends Activity implements View.OnClickListener {
	TextView titleView;
	TextView priceTextView;
	ImageView backView;
	ImageView leftView;
	ImageView searchImageView;
	Button publishPriceButtonView;
	LinearLayout priceViewLinearLayout;
	LinearLayout cityNamePromptLinealayout;
	TextView cityNamePromptView;
	ProgressDialog progressDialog;
	EditText searchByCityView;
	// 价格显示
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
	 * Created in initView and then called from the worker threads in search and searchByTime, so
	 * initView must run before any search.
	 */
	IPigPriceMarket pigPriceMarket;
	MyApplication application;
	// return aciton response code
	final int MSG_SEARCH_SUCCESS = 1;
	final int MSG_SEARCH_FAIL = 2;
	final int MSG_SEARCH_BY_TIME_SUCCESS = 3;
	final int MSG_SEARCH_BY_TIME_FAIL = 4;
	final int MSG_CHECKED_CITY = 5;
	/**
	 * Replaced in initView, then updated by hot-city clicks and onActivityResult; it is read by
	 * every fetch, by the "暂无报价" text and by the city highlight.
	 */
	String currentCityName = "南昌市";
	/**
	 * currentType and currentChildType hold one of the letters "A" to "D" set by the tab clicks,
	 * and are always sent together to searchByTime.
	 */
	String currentType = "A";
	String currentChildType = "A";
	ArrayList<ArrayList<Float>> dataLists = new ArrayList<ArrayList<Float>>();// 记录坐标点的集合
	/**
	 * Array order sets the order of buttons in the grid; picking "全国" hides the city prompt row.
	 */
	final String[] hotCitys = new String[] { "全国", "北京", "南昌", "九江", "抚州", "吉安",
			"新余", "萍乡" };
	// 标签切换
	TextView typeTab1;
	TextView typeTab2;
	TextView typeTab3;
	TextView typeTab4;
	TextView typeChildTab1;
	TextView typeChildTab2;
	TextView typeChildTab3;
	TextView typeChildTab4;
	TableLayout hotCityTable;
	int currentChooseType;
	int currentChooseChildType;

	private LineChartView chart;
	private LineChartData data;
	MoreLineView lineView;
	// 折线生成的数量
	private int numberOfLines = 2;
	private int maxNumberOfLines = 2;// 2条线
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hasLines = true;
	private boolean hasPoints = true;
	private ValueShape shape = ValueShape.CIRCLE;
	private boolean isFilled = false;
	private boolean hasLabels = false;
	private boolean isCubic = false;
	private boolean pointsHaveDifferentColor;
	private boolean hasLabelForSelected = true;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the Activity, the main
	 * thread, so handleMessage can touch views while the workers only post to it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SEARCH_SUCCESS:
				handlerSearch((JSONObject) msg.obj);
				break;
			case MSG_SEARCH_FAIL:
				ToastUtil.showToast(SearchPigPrice.this, "加载数据失败!");
				break;

			case MSG_SEARCH_BY_TIME_SUCCESS:
				handlerSearchByTime((JSONObject) msg.obj);
				break;
			case MSG_SEARCH_BY_TIME_FAIL:
				ToastUtil.showToast(SearchPigPrice.this, "加载数据失败!");
				break;

			// Posted at the end of loadHotCityList, so the highlight runs on a later loop pass,
			// after the buttons are in the table.
			case MSG_CHECKED_CITY:
				checkHotCity(currentCityName);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_pig_price);
		initView();
	}

	/**
	 * Order matters: every tab view must be found before setTypeChooseImageView and
	 * setChildTypeChooseImageView, which touch all four of each. hotCityTable must exist before
	 * loadHotCityList, and application must be set before the city is resolved.
	 */
	void initView() {
		chart = (LineChartView) findViewById(R.id.chart);
		chart.setOnValueTouchListener(new ValueTouchListener());
		typeTab1 = (TextView) findViewById(R.id.tab1);
		typeTab2 = (TextView) findViewById(R.id.tab2);
		typeTab3 = (TextView) findViewById(R.id.tab3);
		typeTab4 = (TextView) findViewById(R.id.tab4);
		typeChildTab1 = (TextView) findViewById(R.id.tab_qx1);
		typeChildTab2 = (TextView) findViewById(R.id.tab_qx2);
		typeChildTab3 = (TextView) findViewById(R.id.tab_qx3);
		typeChildTab4 = (TextView) findViewById(R.id.tab_qx4);
		typeTab1.setOnClickListener(this);
		typeTab2.setOnClickListener(this);
		typeTab3.setOnClickListener(this);
		typeTab4.setOnClickListener(this);
		typeChildTab1.setOnClickListener(this);
		typeChildTab2.setOnClickListener(this);
		typeChildTab3.setOnClickListener(this);
		typeChildTab4.setOnClickListener(this);
		cityNamePromptLinealayout = (LinearLayout) findViewById(R.id.ll_city_name_prompt);
		cityNamePromptView = (TextView) findViewById(R.id.city_name_prompt);
		priceViewLinearLayout = (LinearLayout) findViewById(R.id.ll_price);
		priceTextView = (TextView) findViewById(R.id.tv_price);
		publishPriceButtonView = (Button) findViewById(R.id.btn_my_publish);
		publishPriceButtonView.setOnClickListener(this);
		pigPriceMarket = new PigPriceMarket();
		titleView = (TextView) findViewById(R.id.titleTV);
		leftView = (ImageView) findViewById(R.id.leftmeunIV);
		backView = (ImageView) findViewById(R.id.backIV);
		titleView.setText("查猪价");
		leftView.setVisibility(View.GONE);
		backView.setOnClickListener(this);
		hotCityTable = (TableLayout) findViewById(R.id.tablelayout1);
		cityNameAndDateView = (TextView) findViewById(R.id.tv_city_and_date);
		wsyView = (TextView) findViewById(R.id.tv_wsy_type_name);
		nsyView = (TextView) findViewById(R.id.tv_nsy_type_name);
		cropView = (TextView) findViewById(R.id.tv_crop_type_name);
		dpView = (TextView) findViewById(R.id.tv_dp_type_name);
		wsyPriceView = (TextView) findViewById(R.id.tv_wsy_price);
		nsyPriceView = (TextView) findViewById(R.id.tv_nsy_price);
		cropPriceView = (TextView) findViewById(R.id.tv_crop_price);
		dpPriceView = (TextView) findViewById(R.id.tv_dp_price);
		// Highlights the first tab in each row to match the "A", "A" passed to the first search
		// below.
		setTypeChooseImageView(typeTab1, R.drawable.tab_actived,
				R.color.bottom_meun_text);
		setChildTypeChooseImageView(typeChildTab1, R.drawable.qx_tab_p,
				R.color.white);
		application = (MyApplication) getApplication();
		// A "cityName" extra from the launching intent wins; only when it is absent does the
		// application's stored city apply.
		currentCityName = getIntent().getStringExtra("cityName") == null ? application
				.getCityName() : getIntent().getStringExtra("cityName");
		cityNamePromptView.setText(currentCityName);
		cityNameAndDateView.setText(currentCityName + " "
				+ DateFormat.getTimeStamp("yyyy-MM-dd") + "价格");
		loadHotCityList();
		// The first fetch of prices and curve, sent with type and child type "A".
		search(currentCityName, DateFormat.getTimeStamp("yyyy-MM-dd"), "A", "A");
	}

	/**
	 * 网络是否可用
	 * 
	 * @return
	 */
	public boolean isOnLine() {
		// When there is no connection it shows a toast and returns false, so the callers start no
		// thread and the screen keeps its old data.
		boolean bRet = true;
		// 1.网络连接
		if (!NetworkUtil.checkNetConn(this)) {
			ToastUtil.showToast(this, "网络未连接,请检查网络配置!");
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Keeps the dialog in progressDialog so that hideSaveLoadingDialog can later dismiss it.
	 */
	void showSaveLoadingDialog() {
		progressDialog = DialogUtil.dialogProgress(this, "正在加载数据,请稍候...");
	}

	void hideSaveLoadingDialog() {
		if (this != null && progressDialog != null
				&& progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * 根据城市名称和时间搜索猪价
	 * 
	 * @param cityName
	 * @param date
	 */
	void search(final String cityName, final String date,
			final String pk_type, final String pk_child_type) {
		// Offline, nothing is fetched; isOnLine has already told the user.
		if (isOnLine()) {
			// Each call starts its own thread with no cancelling, so quick repeated calls each
			// post a result, and the screen shows whichever response arrives last.
			new Thread(new Runnable() {
				public void run() {

					PigPriceMarketBean bean = new PigPriceMarketBean();
					bean.cityBean = new CityBean();
					bean.cityBean.cityName = cityName;
					bean.date = date;
					bean.pk_type = pk_type;
					bean.pk_child_type = pk_child_type;
					// The result may be null; it is still posted as MSG_SEARCH_SUCCESS, and
					// handlerSearch turns null into MSG_SEARCH_FAIL.
					JSONObject result = pigPriceMarket.serach(bean);
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = MSG_SEARCH_SUCCESS;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 根据城市名称和时间搜索猪价
	 * 
	 * @param cityName
	 * @param date
	 */
	void searchByTime(final String cityName, final String date,
			final String pk_type, final String pk_child_type) {
		// Same flow as search, but it calls serachByDate and uses the BY_TIME codes.
		// handlerSearchByTime redraws only the curve, so the price rows keep what search last set.
		if (isOnLine()) {
			new Thread(new Runnable() {
				public void run() {

					PigPriceMarketBean bean = new PigPriceMarketBean();
					bean.cityBean = new CityBean();
					bean.cityBean.cityName = cityName;
					bean.date = date;
					bean.pk_type = pk_type;
					bean.pk_child_type = pk_child_type;
					JSONObject result = pigPriceMarket.serachByDate(bean);
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = MSG_SEARCH_BY_TIME_SUCCESS;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 加载猪价
	 * 
	 * @param list
	 */
	void loadPigPrice(List<PigPriceMarketBean> list) {
		// A null or empty list leaves the price rows as they were.
		if (list != null && list.size() >= 1) {
			PigPriceMarketBean bean1 = new PigPriceMarketBean();
			PigPriceMarketBean bean2 = new PigPriceMarketBean();
			PigPriceMarketBean bean3 = new PigPriceMarketBean();
			PigPriceMarketBean bean4 = new PigPriceMarketBean();
			// Only list positions 0 to 3 are used; with six entries, positions 4 and 5 are
			// ignored.
			for (int i = 0; i < list.size(); i++) {
				if (i == 0)
					bean1 = list.get(0);
				if (i == 1)
					bean2 = list.get(1);
				if (i == 2)
					bean3 = list.get(2);
				if (i == 3)
					bean4 = list.get(3);
			}
			// A price counts as missing when it is "" or "0". With prices "0", "", "0", "0" the
			// rows are hidden and the "暂无报价" text shows; if any one is set, such as "15.2", all
			// four rows are shown.
			if ((bean1.price.equals("") || bean1.price.equals("0"))
					&& (bean2.price.equals("") || bean2.price.equals("0"))
					&& (bean3.price.equals("") || bean3.price.equals("0"))
					&& (bean4.price.equals("") || bean4.price.equals("0"))) {
				priceViewLinearLayout.setVisibility(View.GONE);
				priceTextView.setVisibility(View.VISIBLE);
				priceTextView.setText(currentCityName + "暂无报价");
			} else {
				priceViewLinearLayout.setVisibility(View.VISIBLE);
				priceTextView.setVisibility(View.GONE);
				// Each price gets one color when is_price_rise is 0 and the other color for any
				// other value, including values other than 1.
				if (bean1.is_price_rise == 0)
					wsyPriceView.setTextColor(Color.parseColor("#6fd833"));
				else
					wsyPriceView.setTextColor(Color.parseColor("#fc6a6a"));
				if (bean2.is_price_rise == 0)
					nsyPriceView.setTextColor(Color.parseColor("#6fd833"));
				else
					nsyPriceView.setTextColor(Color.parseColor("#fc6a6a"));
				if (bean3.is_price_rise == 0)
					cropPriceView.setTextColor(Color.parseColor("#6fd833"));
				else
					cropPriceView.setTextColor(Color.parseColor("#fc6a6a"));
				if (bean4.is_price_rise == 0)
					dpPriceView.setTextColor(Color.parseColor("#6fd833"));
				else
					dpPriceView.setTextColor(Color.parseColor("#fc6a6a"));
				// Position 0 fills the wsy row, 1 the nsy row, 2 the crop row and 3 the dp row,
				// both name and price.
				wsyView.setText(bean1.typeName);
				nsyView.setText(bean2.typeName);
				cropView.setText(bean3.typeName);
				dpView.setText(bean4.typeName);
				wsyPriceView.setText(bean1.price);
				nsyPriceView.setText(bean2.price);
				cropPriceView.setText(bean3.price);
				dpPriceView.setText(bean4.price);
			}

		}
	}

	/**
	 * Turns on value selection in the chart. While hasLabelForSelected is true it clears
	 * hasLabels, so a point's label appears only when that point is selected. It then rebuilds the
	 * chart data.
	 */
	private void toggleLabelForSelected(List<PigPriceMarketBean> list) {
		chart.setValueSelectionEnabled(hasLabelForSelected);
		if (hasLabelForSelected)
			hasLabels = false;
		generateData(list);
	}

	/**
	 * 生成折线
	 * 
	 */
	private void generateData(List<PigPriceMarketBean> list) {
		// Builds one Line per numberOfLines over the same list, then the axes, and replaces the
		// chart's data as a whole.
		List<Line> lines = new ArrayList<Line>();
		for (int i = 0; i < numberOfLines; ++i) {
			List<PointValue> values = new ArrayList<PointValue>();
			// The x value of a point is its list index j, the same index the X axis labels use
			// below, so points and dates line up.
			for (int j = 0; j < list.size(); ++j) {
				float price = 0;
				// 空价格按0处理，不画点
				if (i == 0 && list.get(j).allPrice.length() > 0)
					price = Float.parseFloat(list.get(j).allPrice);
				else if (i == 1 && list.get(j).price.length() > 0)
					price = Float.parseFloat(list.get(j).price);
				// Zero and empty prices add no point but keep their x slot: prices "12.5", "",
				// "13" give points at x=0 and x=2, with a gap at x=1.
				if (price != 0) {
					PointValue pointValue = new PointValue(j, price);
					pointValue.setLabel(String.valueOf(price));
					values.add(pointValue);
				}

			}
			Line line = new Line(values);
			// Indexes i and i+1 into ChartUtils.COLORS give each line its own color; the modulo
			// only matters for pointsHaveDifferentColor.
			line.setColor(ChartUtils.COLORS[i]);
			line.setShape(shape);
			line.setCubic(isCubic);
			line.setFilled(isFilled);
			line.setHasLabels(hasLabels);
			line.setHasLabelsOnlyForSelected(hasLabelForSelected);
			line.setHasLines(hasLines);
			line.setHasPoints(hasPoints);
			if (pointsHaveDifferentColor) {
				line.setPointColor(ChartUtils.COLORS[(i + 1)
						% ChartUtils.COLORS.length]);
			}
			lines.add(line);
		}
		data = new LineChartData(lines);
		if (hasAxes) {
			Axis axisX = new Axis();
			Axis axisY = new Axis().setHasLines(true);
			if (hasAxesNames) {
				axisX.setName(axisXName);
				axisY.setName("价格");
			}
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			// Labels x position i with that entry's date string, one label per list entry,
			// including entries that drew no point.
			for (int i = 0; i < list.size(); ++i) {
				/** 显示X轴内容 **/
				AxisValue axisValue = new AxisValue(i, list.get(i).date.toCharArray());
				axisValues.add(axisValue);
			}
			/** 设置X轴内容 **/
			axisX.setValues(axisValues);
			/** X轴文本倾斜显示 **/
			axisX.setHasTiltedLabels(true);
			/** X轴标签最大字符数 **/
			axisX.setMaxLabelChars(5);
			// Y labels get room for four characters, so larger prices may be cut off.
			axisY.setMaxLabelChars(4);
			data.setAxisXBottom(axisX);
			data.setAxisYLeft(axisY);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}

		data.setBaseValue(Float.NEGATIVE_INFINITY);
		// Replaces the whole previous chart data; zoom is allowed along the X axis only.
		chart.setLineChartData(data);
		chart.setZoomType(ZoomType.HORIZONTAL);
	}

	/**
	 * 加载折线
	 * 
	 * @param list
	 */
	void loadCurve(List<PigPriceMarketBean> list) {
		// An empty curve list leaves the old chart in place; otherwise the viewport is recomputed
		// to fit the new data.
		if (list != null && list.size() >= 1) {
			toggleLabelForSelected(list);
			chart.setViewportCalculationEnabled(true);
		}
	}

	/**
	 * 点击更多，城市列表窗口显示
	 */
	void citySelect() {
		// Opens the city picker with the current city and request code 1; the chosen name comes
		// back through onActivityResult.
		Intent intent = new Intent(this, CitySelectList.class);
		intent.putExtra("current_city", currentCityName);
		startActivityForResult(intent, 1);
		// Build.VERSION.SDK is parsed as an integer; the zoom transition is applied only from
		// ECLAIR on.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// requestCode and resultCode are not checked, so any returned intent, from the picker (1)
		// or the publish screen (2), is read for "cityname". A null data leaves all state
		// unchanged.
		if (data != null) {
			String cityname = data.getStringExtra("cityname");
			currentCityName = cityname;
			cityNamePromptView.setText(currentCityName);
			if (currentCityName.equals("全国"))
				cityNamePromptLinealayout.setVisibility(View.GONE);
			else
				cityNamePromptLinealayout.setVisibility(View.VISIBLE);
			cityNameAndDateView.setText(cityname + " "
					+ DateFormat.getTimeStamp("yyyy-MM-dd") + "价格");
			// Fetches again with type and child type "A" for the new city, as initView does.
			search(currentCityName, DateFormat.getTimeStamp("yyyy-MM-dd"), "A",
					"A");
		}
	}

	/**
	 * 加载热点城市列表
	 */
	void loadHotCityList() {
		// Turns hotCitys into beans in the same order, so grid slot k shows hotCitys[k].
		List<CityBean> list = new ArrayList<CityBean>();
		for (int i = 0; i < hotCitys.length; i++) {
			CityBean bean = new CityBean();
			bean.cityName = hotCitys[i];
			list.add(bean);
		}
		// The drawable is decoded only to measure its width, which sets the column count.
		Bitmap bit = BitmapFactory
				.decodeResource(getResources(), R.drawable.city_btn_p);
		int cityButtonWidth = bit.getWidth();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Integer division: with a screen 720 pixels wide, left padding 10 and a button 100 wide,
		// (720 - 40) / 150 = 4 columns.
		int columnCount = (screenWidth - hotCityTable.getPaddingLeft() * 4)
				/ (cityButtonWidth + 50);
		// One extra slot is kept for the "更多" button, so eight cities give nine slots.
		int slotCount = list.size() + 1;
		// The number of table rows. For example, 9 slots in 4 columns gives ceil(9 / 4) = 3 rows.
		int rowCount = (int) Math.ceil((float) slotCount / columnCount);
		for (int i = 0; i < rowCount; i++) {
			TableRow tableRow = new TableRow(this);
			int buttonsInRow = columnCount;
			// The last row holds the remainder, or a full row when it divides evenly: nine slots
			// in 3 columns give 3 in the last row, in 4 columns give 1.
			if (i == rowCount - 1) {
				buttonsInRow = slotCount % columnCount == 0 ? columnCount : slotCount
						% columnCount;
			}
			for (int j = 0; j < buttonsInRow; j++) {
				final Button mCityButton = new Button(this);
				// The very last slot of the grid is always "更多", so the city buttons fill the
				// slots before it.
				if (i == rowCount - 1 && j == buttonsInRow - 1) {
					mCityButton.setText("更多");
					mCityButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							citySelect();
						}

					});
				} else {
					// Maps row and column back to the city list: row 1, column 2 with 4 columns
					// gives index 6, "新余". The largest index reached is 7, because the final slot
					// is "更多".
					final CityBean bean = list.get(i * columnCount + j);
					mCityButton.setText(bean.cityName);
					mCityButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Updates the shared city and the prompt, highlights this button and
							// sets the title. It then searches with an empty pk_type and child
							// type "A", not the current tab letters.
							currentCityName = bean.cityName;
							cityNamePromptView.setText(currentCityName);
							if (currentCityName.equals("全国"))
								cityNamePromptLinealayout
										.setVisibility(View.GONE);
							else
								cityNamePromptLinealayout
										.setVisibility(View.VISIBLE);
							setChooseImageView(mCityButton, R.drawable.city_btn_p);
							cityNameAndDateView
									.setText(currentCityName
											+ " "
											+ DateFormat
													.getTimeStamp("yyyy-MM-dd")
											+ "价格");
							search(bean.cityName,
									DateFormat.getTimeStamp("yyyy-MM-dd"), "",
									"A");
						}

					});

				}
				mCityButton
						.setTextColor(getResources().getColor(R.color.my_pig_text));
				mCityButton.setBackgroundResource(R.drawable.city_btn_selector);
				// Width is 60dp turned into pixels by DensityUtil; the margins are plain pixels.
				TableRow.LayoutParams param = new TableRow.LayoutParams(
						DensityUtil.dip2px(this, 60), TableRow.LayoutParams.WRAP_CONTENT);
				param.setMargins(20, 10, 20, 10);
				mCityButton.setLayoutParams(param);
				tableRow.addView(mCityButton);
			}
			hotCityTable.addView(tableRow);
		}
		// Highlights the button whose text equals currentCityName once the buttons exist.
		handler.sendEmptyMessage(MSG_CHECKED_CITY);
	}

	/**
	 * Compares button text with the name exactly, so a name that differs from every button text,
	 * such as one with an added suffix, leaves nothing highlighted.
	 */
	void checkHotCity(String cityName) {
		if (hotCityTable != null) {
			for (int i = 0; i < hotCityTable.getChildCount(); i++) {
				TableRow row = (TableRow) hotCityTable.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++) {
					Button cityButton = (Button) row.getChildAt(j);
					if (cityButton.getText().equals(cityName)) {
						setChooseImageView(cityButton, R.drawable.city_btn_p);
					}
				}
			}
		}
	}

	/**
	 * Resets every button in the table, "更多" included, to the normal background and text color,
	 * then marks only chosenButton; this keeps exactly one city highlighted.
	 */
	private void setChooseImageView(Button chosenButton, int resId) {
		if (chosenButton != null) {
			// 恢复所以图标的背景颜色和字体颜色成未选中状态
			for (int i = 0; i < hotCityTable.getChildCount(); i++) {
				TableRow tableRow = (TableRow) hotCityTable.getChildAt(i);
				for (int j = 0; j < tableRow.getChildCount(); j++) {
					Button button = (Button) tableRow.getChildAt(j);
					button.setBackgroundResource(R.drawable.city_btn_n);
					button.setTextColor(Color.parseColor("#3e3f3f"));

				}
			}
			// 选中图标
			chosenButton.setTextColor(Color.parseColor("#FFFFFF"));
			chosenButton.setBackgroundResource(resId);
		}
	}

	/**
	 * Resets all four type tabs and then marks chosenTab with the given drawable; the text color
	 * comes from the fixed strings in this method.
	 */
	private void setTypeChooseImageView(TextView chosenTab,
			int drawleResId, int textColorResId) {
		if (chosenTab != null) {
			// 恢复所以图标的背景颜色和字体颜色成未选中状态
			typeTab1.setBackgroundResource(R.drawable.tab_normal);
			typeTab2.setBackgroundResource(R.drawable.tab_normal);
			typeTab3.setBackgroundResource(R.drawable.tab_normal);
			typeTab4.setBackgroundResource(R.drawable.tab_normal);
			typeTab1.setTextColor(Color.parseColor("#969696"));
			typeTab2.setTextColor(Color.parseColor("#969696"));
			typeTab3.setTextColor(Color.parseColor("#969696"));
			typeTab4.setTextColor(Color.parseColor("#969696"));
			// 选中图标
			chosenTab.setTextColor(Color.parseColor("#21a5de"));
			chosenTab.setBackgroundResource(drawleResId);
		}
	}

	/**
	 * Does the same for the four child-type tabs, with a white text color for the chosen tab.
	 */
	private void setChildTypeChooseImageView(TextView chosenTab,
			int resId, int textColorResId) {
		if (chosenTab != null) {
			// 恢复所以图标的背景颜色和字体颜色成未选中状态
			typeChildTab1.setBackgroundResource(R.drawable.qx_tab_n);
			typeChildTab2.setBackgroundResource(R.drawable.qx_tab_n);
			typeChildTab3.setBackgroundResource(R.drawable.qx_tab_n);
			typeChildTab4.setBackgroundResource(R.drawable.qx_tab_n);
			typeChildTab1.setTextColor(Color.parseColor("#969696"));
			typeChildTab2.setTextColor(Color.parseColor("#969696"));
			typeChildTab3.setTextColor(Color.parseColor("#969696"));
			typeChildTab4.setTextColor(Color.parseColor("#969696"));
			// 选中图标
			chosenTab.setTextColor(Color.parseColor("#FFFFFF"));
			chosenTab.setBackgroundResource(resId);
		}
	}

	/**
	 * 根据日期获取报价和报价曲线的响应处理
	 * 
	 * @param result
	 */
	void handlerSearch(JSONObject result) {
		// Expects "status" of "1" and a "result" string that holds a JSON array: element 0 is the
		// head with rspCode and rspDesc, element 1 is the body with priceList and curveInfos.
		if (result != null) {
			String status = result.optString("status");
			if (status.equals("1")) {
				JSONArray jsonArray;
				try {
					// A missing or malformed "result" string throws JSONException, and the catch
					// below posts MSG_SEARCH_FAIL.
					jsonArray = new JSONArray(result.optString("result"));
					if (jsonArray != null) {
						// An empty array throws here too and ends up in the same catch.
						JSONObject head = jsonArray.getJSONObject(0);
						String rspCode = head.optString("rspCode");
						String rspDesc = head.optString("rspDesc");
						// Only "0000" counts as success; any other code falls to the "暂无报价" branch
						// and shows rspDesc.
						if (rspCode.equals("0000")) {
							JSONObject body = jsonArray.getJSONObject(1);
							JSONArray pigPriceJsonArray = body
									.optJSONArray("priceList");
							// A missing or empty priceList shows "暂无报价" directly, without calling
							// loadPigPrice.
							if (pigPriceJsonArray != null
									&& pigPriceJsonArray.length() > 0) {
								List<PigPriceMarketBean> priceList = new ArrayList<PigPriceMarketBean>();
								for (int i = 0; i < pigPriceJsonArray.length(); i++) {
									PigPriceMarketBean priceBean = new PigPriceMarketBean();
									JSONObject priceJsonObject = pigPriceJsonArray
											.optJSONObject(i);
									// optString gives "" and optInt gives 0 for missing keys, so a
									// missing price reads as empty and a missing is_price_rise
									// reads as 0.
									priceBean.price = priceJsonObject
											.optString("price");
									priceBean.pk_type = priceJsonObject
											.optString("pk_type");
									priceBean.typeName = priceJsonObject
											.optString("typeName");
									priceBean.is_price_rise = priceJsonObject
											.optInt("is_price_rise");
									priceList.add(priceBean);
								}
								loadPigPrice(priceList);
							} else {
								priceViewLinearLayout.setVisibility(View.GONE);
								priceTextView.setVisibility(View.VISIBLE);
								priceTextView
										.setText(currentCityName + "暂无报价");
							}
							// curveInfos is read whatever priceList held, so the curve can update
							// even when there is no quote.
							JSONArray curveInfoJsonArray = body
									.optJSONArray("curveInfos");
							if (curveInfoJsonArray != null) {
								List<PigPriceMarketBean> curveList = new ArrayList<PigPriceMarketBean>();
								for (int i = 0; i < curveInfoJsonArray.length(); i++) {
									PigPriceMarketBean crveBean = new PigPriceMarketBean();
									JSONObject curveJsonObject = curveInfoJsonArray
											.optJSONObject(i);
									crveBean.allPrice = curveJsonObject
											.optString("allPrice");
									crveBean.price = curveJsonObject
											.optString("price");
									// The date comes from the key "data" and becomes the X axis
									// label for that point.
									crveBean.date = curveJsonObject
											.optString("data");
									curveList.add(crveBean);
								}
								loadCurve(curveList);
							}
						} else {
							priceViewLinearLayout.setVisibility(View.GONE);
							priceTextView.setVisibility(View.VISIBLE);
							priceTextView.setText(currentCityName + "暂无报价");
							ToastUtil.showToast(this, rspDesc);
						}
					} else {
						handler.sendEmptyMessage(MSG_SEARCH_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_SEARCH_FAIL);
				}
			} else {
				// When status is not "1", "result" is taken as an error text and shown as a toast.
				String errorDesc = result.optString("result");
				if (this != null)
					ToastUtil.showToast(this, errorDesc);
			}

		} else {
			// A null result means the request gave nothing back; the fail message leads to the
			// "加载数据失败!" toast.
			handler.sendEmptyMessage(MSG_SEARCH_FAIL);
		}

	}

	/**
	 * 按类型获取报价曲线的响应处理
	 * 
	 * @param result
	 */
	void handlerSearchByTime(JSONObject result) {
		// Parses the same response shape as handlerSearch but uses only curveInfos. A non-"0000"
		// code shows rspDesc as a toast and does not touch the price rows.
		if (result != null) {
			String status = result.optString("status");

			if (status.equals("1")) {
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(result.optString("result"));
					if (jsonArray != null) {
						JSONObject head = jsonArray.getJSONObject(0);
						String rspCode = head.optString("rspCode");
						String rspDesc = head.optString("rspDesc");
						if (rspCode.equals("0000")) {
							JSONObject body = jsonArray.getJSONObject(1);
							JSONArray curveInfoJsonArray = body
									.optJSONArray("curveInfos");
							if (curveInfoJsonArray != null) {
								List<PigPriceMarketBean> curveList = new ArrayList<PigPriceMarketBean>();
								for (int i = 0; i < curveInfoJsonArray.length(); i++) {
									PigPriceMarketBean crveBean = new PigPriceMarketBean();
									JSONObject curveJsonObject = curveInfoJsonArray
											.optJSONObject(i);
									crveBean.allPrice = curveJsonObject
											.optString("allPrice");
									crveBean.price = curveJsonObject
											.optString("price");
									crveBean.date = curveJsonObject
											.optString("data");
									curveList.add(crveBean);
								}
								loadCurve(curveList);
							}
						} else {
							ToastUtil.showToast(this, rspDesc);

						}
					} else {
						handler.sendEmptyMessage(MSG_SEARCH_BY_TIME_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_SEARCH_BY_TIME_FAIL);
				}
			} else {
				String errorDesc = result.optString("result");
				if (this != null)
					ToastUtil.showToast(this, errorDesc);
			}

		} else {
			handler.sendEmptyMessage(MSG_SEARCH_BY_TIME_FAIL);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 点击返回按钮，关闭当前界面跳回上一个界面 ***/
		case R.id.backIV:
			SearchPigPrice.this.finish();
			break;
		case R.id.btn_my_publish:
			// Opens the publish screen for the current city with request code 2; its result also
			// goes through onActivityResult.
			Intent intent = new Intent(this, PublishPigPrice.class);
			intent.putExtra("cityName", currentCityName);
			startActivityForResult(intent, 2);
			break;
		// Each type tab sets currentType, keeps currentChildType, moves the highlight and fetches
		// only the curve; the child-type tabs below do the same with the roles swapped.
		case R.id.tab1:
			currentType = "A";
			setTypeChooseImageView(typeTab1, R.drawable.tab_actived,
					R.color.bottom_meun_text);
			searchByTime(currentCityName,
					DateFormat.getTimeStamp("yyyy-MM-dd"), currentType,
					currentChildType);
			break;
		case R.id.tab2:
			currentType = "B";
			setTypeChooseImageView(typeTab2, R.drawable.tab_actived,
					R.color.bottom_meun_text);
			searchByTime(currentCityName,
					DateFormat.getTimeStamp("yyyy-MM-dd"), currentType,
					currentChildType);
			break;
		case R.id.tab3:
			currentType = "C";
			setTypeChooseImageView(typeTab3, R.drawable.tab_actived,
					R.color.bottom_meun_text);
			searchByTime(currentCityName,
					DateFormat.getTimeStamp("yyyy-MM-dd"), currentType,
					currentChildType);
			break;
		case R.id.tab4:
			currentType = "D";
			setTypeChooseImageView(typeTab4, R.drawable.tab_actived,
					R.color.bottom_meun_text);
			searchByTime(currentCityName,
					DateFormat.getTimeStamp("yyyy-MM-dd"), currentType,
					currentChildType);
			break;
		case R.id.tab_qx1:
			currentChildType = "A";
			setChildTypeChooseImageView(typeChildTab1, R.drawable.qx_tab_p,
					R.color.white);
			searchByTime(currentCityName,
					DateFormat.getTimeStamp("yyyy-MM-dd"), currentType,
					currentChildType);
			break;
		case R.id.tab_qx2:
			currentChildType = "B";
			setChildTypeChooseImageView(typeChildTab2, R.drawable.qx_tab_p,
					R.color.white);
			searchByTime(currentCityName,
					DateFormat.getTimeStamp("yyyy-MM-dd"), currentType,
					currentChildType);
			break;
		case R.id.tab_qx3:
			currentChildType = "C";
			setChildTypeChooseImageView(typeChildTab3, R.drawable.qx_tab_p,
					R.color.white);
			searchByTime(currentCityName,
					DateFormat.getTimeStamp("yyyy-MM-dd"), currentType,
					currentChildType);
			break;
		case R.id.tab_qx4:
			currentChildType = "D";
			setChildTypeChooseImageView(typeChildTab4, R.drawable.qx_tab_p,
					R.color.white);
			searchByTime(currentCityName,
					DateFormat.getTimeStamp("yyyy-MM-dd"), currentType,
					currentChildType);
			break;
		}
	}

	/**
	 * Registered on the chart in initView; both callbacks do nothing, and the selected-point label
	 * is drawn by the chart itself because value selection is on.
	 */
	private class ValueTouchListener implements
			LineChartOnValueSelectListener {

		@Override
		public void onValueSelected(int lineIndex, int pointIndex,
				PointValue value) {

		}

		@Override
		public void onValueDeselected() {
		}
	}

	/**
	 * Although declared last, the field initializer runs when the Activity is constructed, before
	 * generateData reads it for the X axis name.
	 */
	private String axisXName = "日期";
	ArrayList<String> strList = null;
}
