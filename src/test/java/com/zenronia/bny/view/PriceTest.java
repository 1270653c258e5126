/*
 * Exercises the pig price screens end to end: PublishPigPrice validates and sends a quote,
 * MainActivity's price tab shows today's figures for the application's city, and SearchPigPrice
 * shows quotes, hot-city buttons and a chart. Each test seeds quotes directly through the
 * PigPriceMarket model with report, then checks what the screens render. It reads stored prices
 * back with quotes. Answers arrive asynchronously, so the tests poll with waitUntil until a view
 * changes. A per-run city name keeps quotes stored by earlier runs out of the results.
 */
package com.zenronia.bny.view;

import static com.zenronia.bny.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenronia.bny.MyApplication;
import com.zenronia.bny.R;
import com.zenronia.bny.bean.CityBean;
import com.zenronia.bny.bean.PigPriceMarketBean;
import com.zenronia.bny.cityselect.CitySelectList;
import com.zenronia.bny.model.PigPriceMarket;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.DateFormat;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The price market tab, the price search and price publishing against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PriceTest {
	/**
	 * today uses the yyyy-MM-dd form that the forms and the server compare. city is "测试" plus up
	 * to eight digits of nanoTime, so each run usually starts with a city that has no quotes.
	 */
	final String today = DateFormat.getTimeStamp("yyyy-MM-dd"), city = "测试" + System.nanoTime() % 100000000;
	MyApplication app;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// The screens read these static fields; the nickname is expected to prefill the sender
		// field.
		CommonConfigs.USER_ID = "1";
		CommonConfigs.NIKE_NAME = "游客";
	}

	@Test
	public void publishSendsThePricesAndReturnsTheCity() throws Exception {
		PublishPigPrice form = Robolectric.buildActivity(PublishPigPrice.class, new Intent().putExtra("cityName", city)).setup().get();
		assertEquals("游客", text(form, R.id.et_sender));
		// The values go in the order wsy, nsy, corn, dp.
		type(form, "15.5", "14", "2.1", "3.3");
		form.findViewById(R.id.btn_save).performClick();
		waitUntil(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals(city, shadowOf(form).getResultIntent().getStringExtra("cityname"));
		// Prices are stored with two decimals: "14" becomes "14.00" and "2.1" becomes "2.10".
		assertEquals("[15.50, 14.00, 2.10, 3.30]", quotes(city).toString());
	}

	@Test
	public void publishChecksResetAndCityChoice() throws Exception {
		PublishPigPrice form = Robolectric.buildActivity(PublishPigPrice.class, new Intent().putExtra("cityName", city)).setup().get();
		EditText date = (EditText) form.findViewById(R.id.et_date);
		Spinner trend = (Spinner) form.findViewById(R.id.spinner_qs);
		// Each failed save exposes one rule, in the order the form checks them. An empty date is
		// reported even though a price is present; then a missing price, the trend, and finally
		// the sender.
		type(form, "15", "", "", "");
		date.setText("");
		assertToastOnSave(form, "报价日期不能为空");
		date.setText(today);
		type(form, "", "", "", "");
		assertToastOnSave(form, "外三元、内三元、玉米、豆粕至少需要选择一项报价!");
		type(form, "", "", "", "3.3");
		// Spinner position 0 counts as no trend chosen; position 2 is a real choice.
		trend.setSelection(0);
		assertToastOnSave(form, "请选择未来趋势!");
		trend.setSelection(2);
		((EditText) form.findViewById(R.id.et_sender)).setText(" ");
		// A single space counts as empty, so the sender is checked after trimming.
		assertToastOnSave(form, "发布人不能为空");
		assertEquals("[, , , ]", quotes(city).toString()); // nothing was sent

		// Cancel clears the text fields and resets the spinner; idling runs any posted work first.
		form.findViewById(R.id.btn_cancel).performClick();
		shadowOf(form.getMainLooper()).idle();
		// The two texts are joined, so both must be empty for this to pass.
		assertEquals("", text(form, R.id.et_date) + text(form, R.id.et_dp));
		assertEquals(0, trend.getSelectedItemPosition());

		form.findViewById(R.id.citycode).performClick();
		// The city picker is started for a result with the form's current city; chooseCity runs it
		// with that intent, and row 1 is expected to be "北京".
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(city, pick.getStringExtra("current_city"));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, chooseCity(pick, 1));
		assertEquals("北京", text(form, R.id.citycode));
	}

	@Test
	public void priceTabShowsTodaysAverageAndOpensSearchAndPublish() throws Exception {
		// Two reports for the same day. The panel shows the average of non-empty values: wsy is
		// (15 + 16) / 2 = 15.50, while nsy, corn and dp each have a single value.
		report(city, today, "15", "14", "2.1", "3.3");
		report(city, today, "16", "", "", "");
		app.setCityName(city);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_2).performClick();
		// "--" is the placeholder shown until the answer arrives.
		waitUntil(() -> !text(main, R.id.tv_wsy_price).equals("--"));
		assertTrue(main.findViewById(R.id.ll_price).isShown());
		assertFalse(main.findViewById(R.id.tv_price).isShown());
		assertEquals(city + " " + today + "价格", text(main, R.id.tv_city_and_date));
		assertEquals("外三元 15.50 内三元 14.00 玉米 2.10 豆粕 3.30 ", panel(main));

		main.findViewById(R.id.ll_search_pig_price).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchPigPrice.class.getName(), search.getComponent().getClassName());
		assertEquals(city, search.getStringExtra("cityName"));
		main.findViewById(R.id.ll_publish_pig_price).performClick();
		ShadowActivity.IntentForResult publish = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PublishPigPrice.class.getName(), publish.intent.getComponent().getClassName());
		// Publish is started for a result with request code 2, so the tab learns when a quote was
		// sent.
		assertEquals(2, publish.requestCode);
		assertEquals(city, publish.intent.getStringExtra("cityName"));
	}

	@Test
	public void priceTabWithoutReportsThenCityChoiceReloads() throws Exception {
		app.setCityName(city);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_2).performClick();
		// A city with no reports shows "<city>暂无报价" and hides the price panel.
		waitUntil(() -> text(main, R.id.tv_price).equals(city + "暂无报价"));
		assertFalse(main.findViewById(R.id.ll_price).isShown());

		View tab = main.pigPriceMarketFragment.getView();
		tab.findViewById(R.id.leftmeunIV).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CitySelectList.class.getName(), pick.getComponent().getClassName());
		assertEquals(city, pick.getStringExtra("current_city"));
		String[] cities = app.getResources().getStringArray(R.array.cities);
		// The last entry of the cities array is chosen; its index is also its row in the picker.
		String chosen = cities[cities.length - 1];
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, chooseCity(pick, cities.length - 1));
		assertEquals(chosen, ((TextView) tab.findViewById(R.id.city)).getText().toString());
		assertEquals(chosen + " " + today + "价格", text(main, R.id.tv_city_and_date));
		// The chosen real city may or may not have quotes on the server today, so either outcome
		// is accepted.
		waitUntil(() -> main.findViewById(R.id.ll_price).isShown() || text(main, R.id.tv_price).equals(chosen + "暂无报价"));
	}

	@Test
	public void searchShowsQuotesAndTwoLineCurve() throws Exception {
		// Yesterday is derived by parsing the yyyy-MM-dd string with LocalDate.
		String yesterday = LocalDate.parse(today).minusDays(1).toString();
		report(city, yesterday, "15", "14", "", "");
		report(city, today, "16", "13", "", "");
		SearchPigPrice search = Robolectric.buildActivity(SearchPigPrice.class, new Intent().putExtra("cityName", city)).setup().get();
		LineChartView chart = (LineChartView) search.findViewById(R.id.chart);
		waitUntil(() -> !text(search, R.id.tv_wsy_price).equals("--")); // quotes and curve come in one answer
		assertTrue(search.findViewById(R.id.ll_price).isShown());
		// The panel holds only today's figures; the empty corn and dp prices leave blanks, which
		// gives the double spaces.
		assertEquals("外三元 16.00 内三元 13.00 玉米  豆粕  ", panel(search));
		// wsy rose from 15 to 16 and nsy fell from 14 to 13, and the two prices are expected in
		// these two different colours.
		assertEquals(Color.parseColor("#fc6a6a"), ((TextView) search.findViewById(R.id.tv_wsy_price)).getCurrentTextColor());
		assertEquals(Color.parseColor("#6fd833"), ((TextView) search.findViewById(R.id.tv_nsy_price)).getCurrentTextColor());
		Line cityLine = chart.getLineChartData().getLines().get(1);
		assertEquals("[15.0, 16.0]", ys(cityLine).toString());
		// A point's x is an index into the bottom axis values; substring(5) of yyyy-MM-dd leaves
		// MM-dd, the expected label.
		assertEquals(yesterday.substring(5), xLabel(chart, cityLine.getValues().get(0)));
		assertEquals(today.substring(5), xLabel(chart, cityLine.getValues().get(1)));

		// tab2 switches the curve to nsy, giving [14, 13], while the price panel keeps showing wsy
		// 16.00.
		clickAndWaitForCurve(chart, search.findViewById(R.id.tab2));
		assertEquals("[14.0, 13.0]", ys(chart.getLineChartData().getLines().get(1)).toString());
		assertEquals("16.00", text(search, R.id.tv_wsy_price));
		// tab_qx2 must still build a new chart data object, but with the same nsy values.
		clickAndWaitForCurve(chart, search.findViewById(R.id.tab_qx2));
		assertEquals("[14.0, 13.0]", ys(chart.getLineChartData().getLines().get(1)).toString());
	}

	@Test
	public void searchHotCitiesMoreAndPublish() throws Exception {
		SearchPigPrice search = Robolectric.buildActivity(SearchPigPrice.class, new Intent().putExtra("cityName", city)).setup().get();
		waitUntil(() -> text(search, R.id.tv_price).equals(city + "暂无报价"));
		LineChartView chart = (LineChartView) search.findViewById(R.id.chart);
		ViewGroup grid = (ViewGroup) search.findViewById(R.id.tablelayout1);
		List<TextView> buttons = new ArrayList<TextView>();
		String labels = "";
		// Collects every button of the table layout row by row, so list order matches the labels
		// string.
		for (int i = 0; i < grid.getChildCount(); i++) {
			for (int j = 0; j < ((ViewGroup) grid.getChildAt(i)).getChildCount(); j++) {
				buttons.add((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(j));
				labels += buttons.get(buttons.size() - 1).getText() + " ";
			}
		}
		assertEquals("全国 北京 南昌 九江 抚州 吉安 新余 萍乡 更多 ", labels);

		// The suffix makes a second fresh city, so the nationwide curve has a point today.
		report(city + "乙", today, "16", "", "", ""); // so that 全国 has a curve today
		clickAndWaitForCurve(chart, buttons.get(0));
		assertFalse(search.findViewById(R.id.ll_city_name_prompt).isShown());
		assertTrue(text(search, R.id.tv_city_and_date).startsWith("全国 "));
		List<Line> lines = chart.getLineChartData().getLines();
		// With 全国 selected, the city line and the nationwide line carry the same values.
		assertEquals(ys(lines.get(0)), ys(lines.get(1))); // the "city" is all cities

		// Button 8 is "更多"; it opens the picker with 全国 as the current city.
		buttons.get(8).performClick();
		Intent more = shadowOf(search).getNextStartedActivity();
		assertEquals(CitySelectList.class.getName(), more.getComponent().getClassName());
		assertEquals("全国", more.getStringExtra("current_city"));
		search.findViewById(R.id.btn_my_publish).performClick();
		Intent publish = shadowOf(search).getNextStartedActivity();
		assertEquals(PublishPigPrice.class.getName(), publish.getComponent().getClassName());
		assertEquals("全国", publish.getStringExtra("cityName"));
	}

	/** Runs CitySelectList as started, taps a row, returns its result. */
	static Intent chooseCity(Intent started, int position) {
		// The picker is built from the very intent the screen produced, so it sees the same
		// extras.
		CitySelectList list = Robolectric.buildActivity(CitySelectList.class, started).setup().get();
		((ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, position, position);
		// A row tap must finish the picker and set the result that is returned here.
		assertTrue(list.isFinishing());
		return shadowOf(list).getResultIntent();
	}

	/**
	 * Only the city and the date are filled, which is all that showPriceInfo needs.
	 */
	static PigPriceMarketBean bean(String city, String date) { // the model's request, for setup and checks
		PigPriceMarketBean bean = new PigPriceMarketBean();
		bean.cityBean = new CityBean();
		bean.cityBean.cityName = city;
		bean.date = date;
		return bean;
	}

	static void report(String city, String date, String wsy, String nsy, String corn, String dp) throws Exception {
		PigPriceMarketBean bean = bean(city, date);
		bean.wsy = wsy;
		bean.nsy = nsy;
		bean.corn = corn;
		bean.dp = dp;
		bean.sender = bean.desc = "测试";
		// The second argument is passed as "1". The result is a JSON array string whose first
		// object carries rspCode "0000" on success.
		String rsp = new PigPriceMarket().add(bean, "1").getString("result");
		assertEquals("0000", new JSONArray(rsp).getJSONObject(0).getString("rspCode"));
	}

	List<String> quotes(String city) throws Exception {
		// Element 1 of the result array holds priceInfoList, one entry per price type; each price
		// is read as a string, which is empty when nothing was stored.
		JSONArray list = new JSONArray(new PigPriceMarket().showPriceInfo(bean(city, today), "1").getString("result"))
				.getJSONObject(1).getJSONArray("priceInfoList");
		List<String> prices = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			prices.add(list.getJSONObject(i).getString("price"));
		}
		return prices;
	}

	static void type(Activity form, String... prices) {
		int[] ids = { R.id.et_wsy, R.id.et_nsy, R.id.et_cron, R.id.et_dp };
		// Exactly four prices are expected; fewer arguments throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 4; i++) {
			((EditText) form.findViewById(ids[i])).setText(prices[i]);
		}
	}

	static void assertToastOnSave(PublishPigPrice form, String toast) {
		// Idling first flushes toasts posted earlier, so after reset exactly one toast must come
		// from this save.
		shadowOf(form.getMainLooper()).idle();
		ShadowToast.reset();
		form.findViewById(R.id.btn_save).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// A refused save keeps the form open.
		assertFalse(form.isFinishing());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Joins each type's label and price with a trailing space, for example "外三元 15.50 内三元 14.00
	 * ...".
	 */
	static String panel(Activity activity) {
		String panel = "";
		for (int id : new int[] { R.id.tv_wsy_type_name, R.id.tv_wsy_price, R.id.tv_nsy_type_name, R.id.tv_nsy_price,
				R.id.tv_crop_type_name, R.id.tv_crop_price, R.id.tv_dp_type_name, R.id.tv_dp_price }) {
			panel += text(activity, id) + " ";
		}
		return panel;
	}

	static List<Float> ys(Line line) {
		List<Float> ys = new ArrayList<Float>();
		for (PointValue point : line.getValues()) {
			ys.add(point.getY());
		}
		return ys;
	}

	static String xLabel(LineChartView chart, PointValue point) {
		// The point's x is cast to an int and used as an index into the bottom axis values.
		return new String(chart.getLineChartData().getAxisXBottom().getValues().get((int) point.getX()).getLabelAsChars());
	}

	static void clickAndWaitForCurve(LineChartView chart, View view) throws Exception {
		// The wait compares references, so it ends only when the screen installs a new
		// LineChartData object, even if the values are unchanged.
		LineChartData before = chart.getLineChartData();
		view.performClick();
		waitUntil(() -> chart.getLineChartData() != before);
	}
}
