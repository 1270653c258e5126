/*
 * Builds the account screen. It inflates the user layout, fills the name fields from
 * CommonConfigs, and shows either the profile and logout rows or the login row, depending on the
 * is_login flag in the user preferences. Clicks on all seven rows arrive in onClick, which
 * switches on the view id to log out, open login, profile edit, password change or the
 * Twodimensional screen, dial the support number, or check for an app update. Logging out clears
 * both the shared CommonConfigs user id and the stored preferences before moving to the login
 * screen.
 */
package com.zenronia.bny.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenronia.bny.MyApplication;
import com.zenronia.bny.R;
import com.zenronia.bny.util.ActivityJumpUtil;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.SharedPreferencesUtil;
import com.zenronia.bny.util.ToastUtil;
import com.zenronia.bny.util.UpdateManager;
import com.zenronia.bny.view.LoginActivity;
import com.zenronia.bny.view.Twodimensional;
import com.zenronia.bny.view.UserInfoUpdate;
import com.zenronia.bny.view.UserUpdatepwd;
import com.zenronia.bny.widget.CircularImage;

public class UserInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Clickable rows found in initView; each one passes its clicks to onClick, which tells them
     * apart by view id.
     */
    RelativeLayout lvupdate;

    RelativeLayout updatepwd;

    RelativeLayout erweima;

    RelativeLayout customer;

    View view;

    LinearLayout userUpdate;

    RelativeLayout userExit;

    RelativeLayout userLogin;

    CircularImage imageView;

    TextView nikeName;

    TextView userName;

    TextView customerPhone;

    /**
     * Preferences file "user_pref_name". It holds the is_login flag read in initLoginInfo and the
     * user id and name cleared on logout.
     */
    SharedPreferencesUtil loginSP;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public UserInfoFragment() {

    }

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before initView because initView ends in initLoginInfo, which reads this
        // preference store.
        loginSP = new SharedPreferencesUtil(getActivity(), "user_pref_name");
        view = inflater.inflate(R.layout.user_info, null);
        initView(view);
        return view;
    }

    /**
     * 
     * 初始化控件
     */
    void initView(View view) {
        lvupdate = (RelativeLayout) view.findViewById(R.id.rl_app_update);
        updatepwd = (RelativeLayout) view.findViewById(R.id.rl_exit_update);
        erweima = (RelativeLayout) view.findViewById(R.id.rl_exit_erweima);
        customer = (RelativeLayout) view.findViewById(R.id.rl_customer);
        userUpdate = (LinearLayout) view.findViewById(R.id.rl_user_info);
        userExit = (RelativeLayout) view.findViewById(R.id.rl_exit_user);
        userLogin = (RelativeLayout) view.findViewById(R.id.rl_login);
        imageView = (CircularImage) view.findViewById(R.id.imageview_user_icon);
        nikeName = (TextView) view.findViewById(R.id.nikename);
        userName = (TextView) view.findViewById(R.id.username);
        customerPhone = (TextView) view.findViewById(R.id.tv_phone);
        // The names are copied from CommonConfigs once, when the view is built, so later changes
        // show only after the view is recreated.
        nikeName.setText(CommonConfigs.NIKE_NAME);
        userName.setText(CommonConfigs.USER_NAME);
        lvupdate.setOnClickListener(this);
        erweima.setOnClickListener(this);
        updatepwd.setOnClickListener(this);
        userUpdate.setOnClickListener(this);
        userExit.setOnClickListener(this);
        customer.setOnClickListener(this);
        userLogin.setOnClickListener(this);

        initLoginInfo();

    }

    /**
     * 根据登录状态决定显示方式
     */
    public void initLoginInfo() {
        // A missing is_login key reads as false, so the logged-out layout is the default.
        if (loginSP.getBoolean("is_login", false)) {
            userUpdate.setVisibility(View.VISIBLE);
            userExit.setVisibility(View.VISIBLE);
            userLogin.setVisibility(View.GONE);
            // The avatar is fetched only when logged in.
            displayUserIcon();
        } else {
            userUpdate.setVisibility(View.GONE);
            userExit.setVisibility(View.GONE);
            userLogin.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 
     * 用ImageLoader加载用户头像
     */
    public void displayUserIcon() {
        // The default icon stands in while loading, for an empty URI and on failure. Images skip
        // the memory cache but are kept on disk, and RGB_565 uses two bytes per pixel instead of
        // four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon).cacheInMemory(false)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100)).build();

        // The image address is the server's picture endpoint with CommonConfigs.USER_ID as the pic
        // value, so the avatar follows the id held in memory.
        ImageLoader.getInstance().displayImage(
                "http://www.farm-service.example/Bny/ShowPic?pic=" + CommonConfigs.USER_ID,
                imageView, options);
    }

    /**
     * 
     * 点击事件响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_exit_user:
                // Clears the in-memory id and the stored id, name and login flag; commit writes
                // them before the login screen starts, so that screen already sees a logged-out
                // state.
                CommonConfigs.USER_ID = "";
                loginSP.putString("user_id_key", "");
                loginSP.putString(CommonConfigs.USER_NAME_KEY, "");
                loginSP.putBoolean("is_login", false);
                loginSP.commit();
                Bundle logoutBundle = new Bundle();
                logoutBundle.putInt("flag", 1);
                ActivityJumpUtil.jumpToTargetUI(getActivity(), LoginActivity.class, logoutBundle);
                // Finishing the host activity takes it off the back stack, so Back from the login
                // screen does not return to the logged-in view.
                getActivity().finish();
                break;
            case R.id.rl_login:
                Bundle loginBundle = new Bundle();
                loginBundle.putInt("flag", 1);
                ActivityJumpUtil.jumpToTargetUI(getActivity(), LoginActivity.class, loginBundle);
                break;
            case R.id.rl_user_info:
                Intent userInfoUpdateIntent = new Intent();
                userInfoUpdateIntent.setClass(getActivity(), UserInfoUpdate.class);
                // Started from the activity, not the fragment, so the result for request code 100
                // goes to the activity's onActivityResult.
                getActivity().startActivityForResult(userInfoUpdateIntent, 100);
                break;
            case R.id.rl_exit_update:
                MyApplication myApplication = (MyApplication) getActivity().getApplication();
                // the visitor account may not change its password
                if (myApplication.getUserName().equals("13710001000")) {
                    ToastUtil.showToast(getActivity(), R.string.visitor);
                } else {
                    ActivityJumpUtil.jumpToTargetUI(getActivity(), UserUpdatepwd.class);
                }
                break;
            case R.id.rl_exit_erweima:
                ActivityJumpUtil.jumpToTargetUI(getActivity(), Twodimensional.class);
                break;
            case R.id.rl_customer:
                // ACTION_DIAL only opens the dialer with the number from tv_phone filled in; the
                // user still places the call.
                Intent intentkefu = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + customerPhone.getText().toString()));
                intentkefu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentkefu);
                break;
            case R.id.rl_app_update:
                UpdateManager um = new UpdateManager(getActivity(), false);
                um.checkSoftwareUpdate();
                break;
            default:
                break;
        }
    }

}
