/*
 * Hosts the app's four-tab home screen, swapping one fragment per tab inside R.id.contentLayout,
 * and keeps device location and the saved login in shared application state. onCreate builds the
 * tab bar through initView, restores preferences, starts an update check and adds the first tab's
 * fragment. After that, a tab click creates its fragment once and later only shows it through
 * showCurrentFragment. Location fixes flow from the application's LocationService into
 * MyApplication while the activity is started: the listener is registered in onStart and removed
 * in onStop. The back key first walks the current tab's WebView history, then needs a double press
 * to leave.
 */
package com.zenronia.bny.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenronia.bny.MyApplication;
import com.zenronia.bny.R;
import com.zenronia.bny.fragment.AppFragment;
import com.zenronia.bny.fragment.BaseFragmentActivity;
import com.zenronia.bny.fragment.PigPriceMarketFragment;
import com.zenronia.bny.fragment.QiXinFragment;
import com.zenronia.bny.fragment.UserInfoFragment;
import com.zenronia.bny.service.LocationService;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.SharedPreferencesUtil;
import com.zenronia.bny.util.TerminalUtil;
import com.zenronia.bny.util.ToastUtil;
import com.zenronia.bny.util.UpdateManager;

public class MainActivity extends BaseFragmentActivity{
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private View tab_hq,currentChooseView;
	private View tab_app;
	private View tab_qixin;
	private View tab_setting;
	private ImageView tab_iv_hq,tab_iv_app,tab_iv_qixin,tab_iv_setting;
	private TextView tab_tv_hq,tab_tv_app,tab_tv_qixin,tab_tv_setting;
	private long mExitTime;//time of the last back press, used for double-press exit
	
	public static boolean IS_APP_INIT = true;
	public static int CURRENT_FRAGMENT_TYPE = 1;
	public static final int MY_PIG_FARM = 0X01;
	public static final int MY_BUSINESS = 0X02;
	public static final int MY_DISTRIBUTION = 0X03;
	public static final int MY_INVESTMENT = 0X04;
	
	
	
	/**
	 * Each fragment stays null until its tab is first chosen, except tab 1's, which onCreate
	 * creates. showCurrentFragment hides whichever of the four are non-null.
	 */
	UserInfoFragment userInfoFragment;
	AppFragment appFragment;
	QiXinFragment qiXinFragment;
	PigPriceMarketFragment pigPriceMarketFragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored: onCreate adds the first tab's fragment afresh.
		super.onCreate(null);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content is set. The flag keeps the screen on while this window is visible.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager. LayoutParams.FLAG_KEEP_SCREEN_ON ,
				  WindowManager. LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		// Any exception during setup is printed and swallowed, so the activity stays open with
		// whatever was built before it. This includes a non-numeric saved role in initView.
		try {
			startLocation();
			initView();
			
			// The first tab's fragment is added here, matching initView marking tab_1 as chosen,
			// so it shows without a click and fragmentManager is set before any tab can be
			// clicked.
			qiXinFragment = QiXinFragment.newInstance(0);
			initFragment(qiXinFragment);
		} catch (Exception e) {
			e.printStackTrace(); 
			System.out.println("*********"+e.getMessage());
		}
	}

	/**
	 * Switches the selected tab and shows its fragment, creating it on first use.
	 */
	private View.OnClickListener tabListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicking the already chosen tab does nothing. Because initView marks tab_1 as
			// chosen, the first tap on tab_1 after launch is ignored.
			if (currentChooseView != v) {
				currentChooseView = v;
				switch (v.getId()) {
				case R.id.tab_1:
					setChooseImageView(tab_iv_qixin, R.drawable.qixin_p);
					setChooseTextView(tab_tv_qixin, Color.parseColor("#21a5de"));
					// The first selection of a tab adds its fragment, later ones only show it; both go
					// through showCurrentFragment, which hides all other created fragments.
					if (qiXinFragment == null) {
						qiXinFragment = QiXinFragment.newInstance(0);
						initFragment(qiXinFragment);
					} else {
						showCurrentFragment(qiXinFragment);
					}
					break;
				case R.id.tab_2:
					setChooseImageView(tab_iv_hq, R.drawable.hq_p);
					setChooseTextView(tab_tv_hq, Color.parseColor("#21a5de"));
					if (pigPriceMarketFragment == null) {
						pigPriceMarketFragment = new PigPriceMarketFragment();
						initFragment(pigPriceMarketFragment);
					} else {
						showCurrentFragment(pigPriceMarketFragment);
					}
					break;
				case R.id.tab_3:
					setChooseImageView(tab_iv_app,R.drawable.app_p);
					setChooseTextView(tab_tv_app,Color.parseColor("#21a5de"));
					if (appFragment == null ) {
						appFragment = AppFragment.newInstance();
						initFragment(appFragment);
					} else {
						showCurrentFragment(appFragment);
					}
					break;
				case R.id.tab_4:
					setChooseImageView(tab_iv_setting,R.drawable.setting_p);
					setChooseTextView(tab_tv_setting,Color.parseColor("#21a5de"));
					if (userInfoFragment == null) {
						userInfoFragment = UserInfoFragment.newInstance();
						initFragment(userInfoFragment);
					} else {
						showCurrentFragment(userInfoFragment);
					}
					break;

				default:
					break;
				}
			}
		}
	};
	
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix that is not a server error overwrites the shared latitude, longitude and
			// address. The city name is stored only when it is non-null and non-empty, with the
			// given character removed by replace.
			if( null != location && location.getLocType() != BDLocation.TypeServerError){
			
				((MyApplication)getApplication()).setLat(location.getLatitude());
				((MyApplication)getApplication()).setLon(location.getLongitude());
				((MyApplication)getApplication()).setAddress(location.getAddrStr());
				
				if(location.getCity() != null){
					if(!location.getCity().equals("")){
						String cityname = location.getCity().replace("\u5e02", "");
						((MyApplication)getApplication()).setCityName(cityname);
					}
				}
			}
		}
		
	};
	
	LocationService locationService;
	@Override
	protected void onStart() {
		super.onStart();
		// The service belongs to the application. This activity only registers mListener and
		// starts the service while started, and onStop undoes both, so registration and removal
		// stay paired across restarts.
		locationService = ((MyApplication)getApplication()).locationService;
		locationService.registerListener(mListener);
		
		startLocation();
	}

	/**
	 * Does nothing while locationService is null, which holds until onStart has assigned it.
	 */
	void startLocation(){
		if(locationService != null)
			locationService.start();
	}
	
	@Override
	protected void onStop() {
		// The listener is removed and the service stopped only if onStart has set the service.
		if(locationService != null){
			locationService.unregisterListener(mListener); 
			locationService.stop();
		}
		super.onStop();
	}

	private void initView() {
		tab_qixin = findViewById(R.id.tab_1);
		tab_hq = findViewById(R.id.tab_2);
		tab_app = findViewById(R.id.tab_3);
		tab_setting = findViewById(R.id.tab_4);
		
		tab_iv_qixin = (ImageView)findViewById(R.id.tab_iv_1);
		tab_iv_hq = (ImageView)findViewById(R.id.tab_iv_2);
		tab_iv_app = (ImageView)findViewById(R.id.tab_iv_3);
		tab_iv_setting = (ImageView)findViewById(R.id.tab_iv_4);
		
		tab_tv_qixin = (TextView)findViewById(R.id.tab_tv_1);
		tab_tv_hq = (TextView)findViewById(R.id.tab_tv_2);
		tab_tv_app = (TextView)findViewById(R.id.tab_tv_3);
		tab_tv_setting = (TextView)findViewById(R.id.tab_tv_4);
		
		// Marks tab_1 as chosen so it matches the fragment onCreate adds right after initView.
		currentChooseView = tab_qixin;
		
		tab_app.setOnClickListener(tabListener);
		tab_qixin.setOnClickListener(tabListener);
		tab_hq.setOnClickListener(tabListener);
		tab_setting.setOnClickListener(tabListener);
		
		SharedPreferencesUtil sp=new SharedPreferencesUtil(this,"user_pref_name");
	
		// Restores the saved login from preferences into both the CommonConfigs statics and the
		// application object. A password that was not saved (记住密码 unticked) keeps the session's.
		CommonConfigs.imei= TerminalUtil.getImei(this);
		CommonConfigs.USER_ID = sp.getString("user_id_key");
		CommonConfigs.PASSWORD = sp.getString("password_key");
		CommonConfigs.NIKE_NAME = sp.getString("nike_name_key");
		CommonConfigs.USER_NAME = sp.getString("user_name_key");
		CommonConfigs.USER_ICON_URL = sp.getString("user_icon_url_key");
		CommonConfigs.PK_PIG_FARM = sp.getString("pk_pig_farm_key");
		
		((MyApplication)getApplication()).setUserId(sp.getString("user_id_key"));
		if(!sp.getString("password_key").equals("")){
			((MyApplication)getApplication()).setPassword(sp.getString("password_key"));
		}
		((MyApplication)getApplication()).setUserName(sp.getString("user_name_key"));
		((MyApplication)getApplication()).setNikeName(sp.getString("nike_name_key"));
		((MyApplication)getApplication()).setImei(TerminalUtil.getImei(this));
		
		// The role is parsed only when one was saved. A non-numeric value makes parseInt throw
		// NumberFormatException, which onCreate's catch absorbs, and appUpdate is then skipped.
		String role = sp.getString("role_key");
		if(!role.equals("")){
			CommonConfigs.ROLE = Integer.parseInt(role);
		}
		// Runs on every onCreate, after the login data above has been restored.
		appUpdate();
	}
	
	public void appUpdate() {
		UpdateManager um = new UpdateManager(this, true);
		um.checkSoftwareUpdate();
	}
	
	/**
	 * Resets all tab icons to the normal state and highlights the chosen one.
	 * @param chooseImageView
	 */
	private void setChooseImageView(ImageView chooseImageView,int resId){
		// All four icons are reset before the chosen one is set, so only the chosen tab shows its
		// selected drawable.
		if (chooseImageView!=null) {
			tab_iv_app.setImageResource(R.drawable.app_n);
			tab_iv_qixin.setImageResource(R.drawable.qixin_n);
			tab_iv_hq.setImageResource(R.drawable.hq_n);
			tab_iv_setting.setImageResource(R.drawable.setting_n);
			chooseImageView.setImageResource(resId);
		}
	}
	
	/**
	 * Resets all tab labels to the normal color and colors the chosen one.
	 * @param chooseTextView
	 */
	private void setChooseTextView(TextView chooseTextView,int color){
		if (chooseTextView!=null) {
			tab_tv_app.setTextColor(Color.parseColor("#969696"));
			tab_tv_qixin.setTextColor(Color.parseColor("#969696"));
			tab_tv_hq.setTextColor(Color.parseColor("#969696"));
			tab_tv_setting.setTextColor(Color.parseColor("#969696"));
			chooseTextView.setTextColor(color);
		}
	}
	
	/**
	 * Builds one transaction that hides every created fragment and then shows the target.
	 * fragmentManager must already be set by initFragment, which onCreate does by adding the first
	 * fragment.
	 */
	public void showCurrentFragment(Fragment fragment){
	    FragmentTransaction ft = fragmentManager.beginTransaction();
	    if(qiXinFragment != null){
	    	ft.hide(qiXinFragment);
	    }
	    if(appFragment != null){
	    	ft.hide(appFragment);
	    }
	    if(pigPriceMarketFragment != null){
	    	ft.hide(pigPriceMarketFragment);
	    }
	    if(userInfoFragment != null){
	    	ft.hide(userInfoFragment);
	    }
	    ft.show(fragment);
	    ft.commit();
	}
	
	public void initFragment(Fragment fragment){
		
		if(fragmentManager == null)
			fragmentManager = getSupportFragmentManager();
		// Adding and showing use two separate commits. The add is committed first, so it is queued
		// ahead of the show transaction that showCurrentFragment commits next.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.contentLayout, fragment);
		fragmentTransaction.commit();
		showCurrentFragment(fragment);
	}
	
	public WebView getWebViewOfCurrentFragment(){
		WebView web = null;
		// Only tab_1 yields a WebView: a qiXinFragment idx of 0 picks fragment2's, and any other
		// idx picks fragment3's. Every other tab returns null, so the back key goes straight to
		// the exit logic.
		switch (currentChooseView.getId()) {
		case R.id.tab_1:
			if(qiXinFragment.idx == 0){
				web = qiXinFragment.viewHolder.fragment2.web;
			}else{
				web = qiXinFragment.viewHolder.fragment3.web;
			}
			break;

		default:
			break;
		}
		return web;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes every key through the three-argument overload with the current tab's WebView.
		return onKeyDown(keyCode, event, getWebViewOfCurrentFragment());
	}
	/**
	 * Back key: navigates back in the given WebView if possible, otherwise
	 * asks for a second press within 2 seconds and then goes to the home screen.
	 * @param keyCode
	 * @param event
	 * @param web
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event, WebView web){
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)  
        {  
            if (web != null && web.canGoBack())  
            {  
                   web.goBack();  
                   return true;  
            }  
            else  
            {  
                // Only the first down event counts; key-up and auto-repeat events are consumed
                // without effect. mExitTime starts at 0, so the first press always shows the
                // toast. Example: presses at t=10000 and t=11500 differ by 1500, which is not over
                // 2000, so the second press exits. At t=12500 the gap is 2500, so the toast shows
                // again and the timer restarts.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)  
                        && (event.getRepeatCount() == 0))  
                {  
                    if ((System.currentTimeMillis() - mExitTime) > 2000)  
                    {  
                        Toast.makeText(this, "\u518d\u6309\u4e00\u6b21,\u9000\u51fa\u7cfb\u7edf", Toast.LENGTH_SHORT).show();  
                        mExitTime = System.currentTimeMillis();  
                    }  
                    else  
                    {  
                    	// These lists are static in CommonConfigs and outlive this activity, so
                    	// they are cleared before leaving.
                    	CommonConfigs.STAFF_LIST = null;
                		CommonConfigs.DIE_LIST = null;
                		CommonConfigs.LIMT_LIST = null;
                		CommonConfigs.PIGPEN_LIST = null;
                    	
                        Intent startMain = new Intent(Intent.ACTION_MAIN);  
                        startMain.addCategory(Intent.CATEGORY_HOME);  
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                        startActivity(startMain);  
                        this.finish();  
                    }  
                }  
                return true;  
            }  
        }
		// Keys other than back fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows the "no access" message.
	 * @param view
	 */
	public void NoAccess(View view) {
		ToastUtil.showToast(this, R.string.no_access);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A request code of 100 refreshes the user icon, and any other request with data sets
		// the city. The matching fragment must already exist.
		if(requestCode == 100){
			userInfoFragment.displayUserIcon();
		}else if(data != null){
			String cityname = data.getStringExtra("cityname");
			pigPriceMarketFragment.setCity(cityname);
		}
	}
}
