/*
 * Lets a user submit a pig market quote for a date and city, made of four price fields, a future
 * trend picked from a spinner, a sender name and a description. initView wires the views and
 * prefills date, sender and city, then loadAdapter fills the trend spinner, whose selection keeps
 * priceTrendId in step. The save button runs add, which validates through check, shows a progress
 * dialog and calls IPigPriceMarket.add on a worker thread. The reply comes back through handler to
 * handlerAdd on the main thread, and a "0000" response code returns the chosen city to the caller
 * with RESULT_OK and closes the screen. Tapping the city view opens CitySelectList, and
 * onActivityResult writes its answer back into currentCityName.
 */
package com.zenronia.bny.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronia.bny.MyApplication;
import com.zenronia.bny.R;
import com.zenronia.bny.adapter.BaseDataAdapter;
import com.zenronia.bny.bean.BaseDataInfo;
import com.zenronia.bny.bean.CityBean;
import com.zenronia.bny.bean.PigPriceMarketBean;
import com.zenronia.bny.cityselect.CitySelectList;
import com.zenronia.bny.model.IPigPriceMarket;
import com.zenronia.bny.model.PigPriceMarket;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.DataCheckUtil;
import com.zenronia.bny.util.DateFormat;
import com.zenronia.bny.util.DialogUtil;
import com.zenronia.bny.util.NetworkUtil;
import com.zenronia.bny.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报猪价
 */
public class PublishPigPrice extends Activity implements View.OnClickListener {
    /**
     * 页面标题
     */
    TextView titleView;
    /**
     * 左上角图标
     */
    ImageView leftView;
    /**
     * 返回按钮
     */
    ImageView backView;
    /**
     * 日期
     */
    EditText dateView;
    /**
     * 城市名称
     */
    TextView cityNameView;
    /**
     * 外三元
     */
    EditText wsyView;
    /**
     * 内三元
     */
    EditText nsyView;
    /**
     * 玉米
     */
    EditText cropView;
    /**
     * 豆粕
     */
    EditText dpView;
    /**
     * 趋势描述
     */
    EditText desc;
    /**
     * 提交按钮
     */
    Button saveView;
    /**
     * 重置按钮
     */
    Button resetView;
    /**
     * 行情提交信息
     */
    IPigPriceMarket pigPriceMarket;
    /**
     * 提交数据提示框
     */
    ProgressDialog progressDialog;
    /**
     * 未来走势Spinner
     */
    Spinner priceTrendView;
    /**
     * 未来走势数据源
     */
    BaseDataAdapter priceTrendAdapter;
    /**
     * 未来走势Id
     */
    int priceTrendId;
    /**
     * 发布人
     */
    EditText sender;
    /**
     * 提交信息成功
     */
    final int MSG_SAVE_SUCCESS = 1;
    /**
     * 提交信息失败
     */
    final int MSG_SAVE_FAIL = 2;
    /**
     * 未来走势
     */
    final String[] priceTrendStr = {"请选择", "上涨", "下跌", "不好说"};
    /**
     * 当前城市名称
     */
    String currentCityName = "南昌市";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_pig_price);
        // initView must run after setContentView because it looks up the views of the
        // publish_pig_price layout.
        initView();
    }

    /**
     * 初始化页面控件
     */
    void initView() {
        // The model object is created here, before any save can reach add, which calls it from the
        // worker thread.
        pigPriceMarket = new PigPriceMarket();
        titleView = (TextView) findViewById(R.id.titleTV);
        leftView = (ImageView) findViewById(R.id.leftmeunIV);
        backView = (ImageView) findViewById(R.id.backIV);
        titleView.setText("报猪价");
        leftView.setVisibility(View.GONE);
        backView.setOnClickListener(this);

        saveView = (Button) findViewById(R.id.btn_save);
        resetView = (Button) findViewById(R.id.btn_cancel);
        saveView.setOnClickListener(this);
        resetView.setOnClickListener(this);

        priceTrendView = (Spinner) findViewById(R.id.spinner_qs);
        dateView = (EditText) findViewById(R.id.et_date);
        // The date starts as today's date in yyyy-MM-dd form; reset clears it, and validation then
        // requires it again.
        dateView.setText(DateFormat.getTimeStamp("yyyy-MM-dd"));
        dateView.setOnClickListener(this);
        cityNameView = (TextView) findViewById(R.id.citycode);
        wsyView = (EditText) findViewById(R.id.et_wsy);
        nsyView = (EditText) findViewById(R.id.et_nsy);
        cropView = (EditText) findViewById(R.id.et_cron);
        dpView = (EditText) findViewById(R.id.et_dp);
        sender = (EditText) findViewById(R.id.et_sender);
        // A null or empty CommonConfigs.USER_ID presets the sender to 匿名, otherwise the stored
        // nickname is used; the field stays editable and must be non-empty to pass isDataCorrect.
        if (CommonConfigs.USER_ID == null || CommonConfigs.USER_ID.equals("")) {
            sender.setText("匿名");
        } else {
            sender.setText(CommonConfigs.NIKE_NAME);
        }

        desc = (EditText) findViewById(R.id.et_desc);
        MyApplication app = (MyApplication) getApplication();
        // The city comes from the launching intent's "cityName" extra when present, else from the
        // application's getCityName; the result handed back on success uses the lower-case key
        // "cityname".
        currentCityName = getIntent().getStringExtra("cityName") == null ? app
                .getCityName() : getIntent().getStringExtra("cityName");
        cityNameView.setText(currentCityName);
        cityNameView.setOnClickListener(this);
        loadAdapter();
    }

    /**
     * 加载数据源
     */
    void loadAdapter() {
        priceTrendAdapter = new BaseDataAdapter(this);
        priceTrendView.setAdapter(priceTrendAdapter);
        List<BaseDataInfo> datas = new ArrayList<BaseDataInfo>();
        // Each entry's id is its position minus one, so the placeholder 请选择 gets -1 and 上涨, 下跌,
        // 不好说 get 0, 1 and 2; priceTrendId follows the same mapping.
        for (int i = 0; i < priceTrendStr.length; i++) {
            BaseDataInfo item = new BaseDataInfo();
            item.setId(String.valueOf(i - 1));
            item.setContent(priceTrendStr[i]);
            datas.add(item);
        }
        priceTrendAdapter.addDatas(datas, true);
        // Position 1 (上涨) is preselected, so a quote passes the trend check unless the user picks
        // the placeholder or presses reset.
        priceTrendView.setSelection(1);
        priceTrendView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Example: choosing 下跌 at position 2 stores 1, which is sent as bean.priceTrend;
                // the placeholder at position 0 stores -1, which isDataCorrect rejects.
                priceTrendId = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 重置
     */
    void reset() {
        // Clears the date and the four price fields and selects the placeholder trend; sender,
        // description and city keep their values.
        dateView.setText("");
        wsyView.setText("");
        nsyView.setText("");
        cropView.setText("");
        dpView.setText("");
        priceTrendView.setSelection(0);
    }

    /**
     * 判断数据是否正确
     *
     * @return
     */
    public boolean isDataCorrect() {
        // The checks run in order and only the first failure is reported as a toast; the result is
        // true only when every check passes.
        boolean isCorrect = false;
        if (DataCheckUtil.checkNull(dateView.getText().toString().trim())) {
            ToastUtil.showToast(this, "报价日期" + getString(R.string.not_null));
        } else if (DataCheckUtil
                .checkNull(wsyView.getText().toString().trim())
                && DataCheckUtil.checkNull(nsyView.getText().toString().trim())
                && DataCheckUtil.checkNull(cropView.getText().toString().trim())
                && DataCheckUtil.checkNull(dpView.getText().toString().trim())) {
            // Reached only when all four price fields are blank after trimming; any single filled
            // field, for example only 外三元, is enough to get past this step.
            ToastUtil.showToast(this, "外三元、内三元、玉米、豆粕至少需要选择一项报价!");
        } else if (priceTrendId == -1) {
            ToastUtil.showToast(this, "请选择未来趋势!");
        } else if (DataCheckUtil.checkNull(sender.getText().toString().trim())) {
            ToastUtil.showToast(this, "发布人" + getString(R.string.not_null));
        } else {
            isCorrect = true;
        }
        return isCorrect;
    }

    /**
     * 提交检查
     *
     * @return
     */
    boolean check() {
        // Input is validated before connectivity, so a user with bad input sees the field message
        // rather than the network one.
        if (isDataCorrect() == false) {
            return false;
        }
        if (isOnLine() == false) {
            return false;
        }
        return true;
    }

    /**
     * 判断网络连接
     *
     * @return
     */
    public boolean isOnLine() {
        // Shows its own toast when offline, so callers only need the boolean.
        if (NetworkUtil.checkNetConn(this) == false) {
            ToastUtil.showToast(this, "网络未连接,请检查网络配置!");
            return false;
        }
        return true;
    }

    /**
     * 显示提交数据进度框
     */
    void showSaveLoadingDialog() {
        // The dialog is kept in progressDialog so hideSaveLoadingDialog can dismiss it from the
        // handler.
        progressDialog = DialogUtil
                .dialogProgress(this, "正在保存数据,请稍候...");
    }

    /**
     * 移除提交数据进度框
     */
    void hideSaveLoadingDialog() {
        // Dismisses only a dialog that exists and is still showing, so the repeat call after a
        // MSG_SAVE_FAIL posted by handlerAdd does nothing.
        if (this != null && progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 添加报价数据
     */
    void add() {
        // When check fails nothing is sent, and the toast it raised is the only feedback.
        if (check() == false) {
            return;
        }
        showSaveLoadingDialog();
        // The network call runs off the main thread; its result, even null, is posted as
        // MSG_SAVE_SUCCESS, and handlerAdd decides between success and failure.
        new Thread(new Runnable() {

            @Override
            public void run() {
                PigPriceMarketBean bean = new PigPriceMarketBean();
                bean.date = dateView.getText().toString().trim();
                bean.cityBean = new CityBean();
                bean.cityBean.cityName = cityNameView.getText().toString()
                        .trim();
                bean.wsy = wsyView.getText().toString().trim();
                bean.nsy = nsyView.getText().toString().trim();
                bean.corn = cropView.getText().toString().trim();
                bean.dp = dpView.getText().toString().trim();
                bean.sender = sender.getText().toString().trim();
                bean.priceTrend = priceTrendId;
                // Unlike the other fields, the description is sent without trimming.
                bean.desc = desc.getText().toString();
                JSONObject object = pigPriceMarket.add(bean,
                        CommonConfigs.USER_ID);
                Message message = handler.obtainMessage();
                message.obj = object;
                message.what = MSG_SAVE_SUCCESS;
                handler.sendMessage(message);

            }
        }).start();
    }

    /**
     * Created while the activity is constructed, so handleMessage and handlerAdd run on the main
     * thread, where the toasts, setResult and finish are called.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SAVE_SUCCESS:
                    handlerAdd((JSONObject) msg.obj);
                    break;
                case MSG_SAVE_FAIL:
                    ToastUtil.showToast(PublishPigPrice.this, "保存数据失败!");
                    break;

                default:
                    break;
            }
            // The progress dialog is hidden after every message, whichever case matched.
            hideSaveLoadingDialog();
        }
    };

    /**
     * 处理添加数据
     *
     * @param object
     */
    void handlerAdd(JSONObject object) {
        if (object != null) {
            // Status "1" means result holds a JSON array string whose first element carries
            // rspCode and rspDesc. An empty array throws JSONException, reported as MSG_SAVE_FAIL.
            if (object.optString("status").equals("1")) {
                try {
                    JSONArray jsonArray = new JSONArray(
                            object.optString("result"));
                    if (jsonArray != null) {
                        JSONObject item = jsonArray.getJSONObject(0);
                        String rspCode = item.optString("rspCode");
                        String rspDesc = item.optString("rspDesc");
                        // Only the response code "0000" counts as success; any other code shows
                        // rspDesc and leaves the form open for another try.
                        if (rspCode.equals("0000")) {
                            ToastUtil.showToast(this, rspDesc,
                                    Toast.LENGTH_LONG);
                            Intent i = new Intent();
                            // The caller receives the city of this quote under the key "cityname".
                            i.putExtra("cityname", currentCityName);
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            ToastUtil.showToast(this, rspDesc);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_SAVE_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_SAVE_FAIL);
                }
            } else {
                // For any status other than "1", the server's result text is shown directly as the
                // error message.
                String err = object.optString("result");
                if (this != null) {
                    ToastUtil.showToast(this, err);
                }
            }
        } else {
            // A null reply from the model becomes MSG_SAVE_FAIL, which shows the generic failure
            // toast.
            handler.sendEmptyMessage(MSG_SAVE_FAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are not checked, so any returned intent replaces the city with
        // its "cityname" extra.
        if (data != null) {
            String cityname = data.getStringExtra("cityname");
            currentCityName = cityname;
            cityNameView.setText(cityname);
        }
    }

    void citySelect() {
        Intent i = new Intent(this, CitySelectList.class);
        // The current city is passed as "current_city" with request code 1, and the answer arrives
        // in onActivityResult.
        i.putExtra("current_city", currentCityName);
        startActivityForResult(i, 1);
        // Build.VERSION.SDK is the API level as a string; the zoom transition is applied only from
        // ECLAIR (level 5) on.
        int ver = Integer.valueOf(android.os.Build.VERSION.SDK);
        if (ver >= Build.VERSION_CODES.ECLAIR) {
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back closes the screen, the city view opens city selection, save
        // submits and cancel resets the form.
        switch (v.getId()) {
            case R.id.backIV:
                finish();
                break;

            case R.id.citycode:
                citySelect();
                break;
            case R.id.btn_save:
                add();
                break;
            case R.id.btn_cancel:
                reset();
                break;

            default:
                break;
        }
    }
}
