/*
 * Builds a panel of entry tiles and routes each tap to a screen in this app, an external app, or a
 * web page. onCreateView inflates the layout and registers this fragment as click listener on all
 * eight tiles, and onClick switches on the tapped view's ID. External launches rely on
 * getLaunchIntentForPackage returning null when the target package is absent, which makes the next
 * call throw so a catch can offer a download instead. The pig-farm tile also requires a stored
 * login flag and otherwise asks the user to log in.
 */
package com.zenronia.bny.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenronia.bny.R;
import com.zenronia.bny.util.ActivityJumpUtil;
import com.zenronia.bny.util.DialogUtil;
import com.zenronia.bny.util.SharedPreferencesUtil;
import com.zenronia.bny.util.ToastUtil;
import com.zenronia.bny.util.UpdateManager;
import com.zenronia.bny.view.BlcActivity;
import com.zenronia.bny.view.BmzActivity;
import com.zenronia.bny.view.LoginActivity;
import com.zenronia.bny.view.MainActivity;
import com.zenronia.bny.view.PigDiagnosisActivity;
import com.zenronia.bny.view.XmrgoActivity;

/**
 * Tab fragment listing the application entries.
 */
public class AppFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view from onCreateView; the tile fields below are found inside it and stay null until
     * that method runs.
     */
    View view;
    LinearLayout mLinearLayoutMyPigFarmLayout;
    LinearLayout businesser;
    LinearLayout distributor;
    LinearLayout financing;
    LinearLayout bsc;
    LinearLayout bmz;
    LinearLayout zbzd;
    LinearLayout zjbx;


    /**
     * Returns a new instance of this fragment.
     */
    public static AppFragment newInstance() {
        return new AppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // against the container.
        view = inflater.inflate(R.layout.activity_tab_app, null);
        mLinearLayoutMyPigFarmLayout = (LinearLayout) view.findViewById(R.id.ll_my_pig_farm);
        businesser = (LinearLayout) view.findViewById(R.id.ll_my_business);
        distributor = (LinearLayout) view.findViewById(R.id.ll_my_distribution);
        financing = (LinearLayout) view.findViewById(R.id.ll_my_investment);
        bsc = (LinearLayout) view.findViewById(R.id.ll_bsc);
        bmz = (LinearLayout) view.findViewById(R.id.ll_bmz);
        zbzd = (LinearLayout) view.findViewById(R.id.ll_zbzd);
        zjbx = (LinearLayout) view.findViewById(R.id.ll_zjbx);

        mLinearLayoutMyPigFarmLayout.setOnClickListener(this);
        zjbx.setOnClickListener(this);

        businesser.setOnClickListener(this);
        distributor.setOnClickListener(this);
        financing.setOnClickListener(this);
        bsc.setOnClickListener(this);
        bmz.setOnClickListener(this);
        zbzd.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_my_pig_farm:

                // Login state is read from the shared preferences file user_pref_name under
                // is_login, defaulting to false when the key was never written.
                if (new SharedPreferencesUtil(getActivity(), "user_pref_name").getBoolean("is_login", false)) {
                    // Set on the static MainActivity field before the launch, so it keeps this
                    // value even when the external app turns out to be missing.
                    MainActivity.CURRENT_FRAGMENT_TYPE = MainActivity.MY_PIG_FARM;
                    try {
                        // Any exception, including the NullPointerException from a missing
                        // package, lands in the catch, which shows a toast and starts the update
                        // manager's download path.
                        jumpToByz();
                    } catch (Exception e) {
                        ToastUtil.showToast(getActivity(), "请您先安装邦养猪app!");
                        (new UpdateManager(getActivity(), true)).byzurl();
                    }
                } else {
                    DialogUtil.dialogMessage(getActivity(), "登录提示", "您还没有登录，是否登录?", "是", null, "否",
                            new DialogUtil.DialogOnClickListener() {

                                @Override
                                public void onDialogClick(DialogInterface dialog, int whichButton, int source) {
                                    // A source value of -5 opens the login screen; any other value
                                    // only dismisses the dialog.
                                    if (source == -5) {
                                        ActivityJumpUtil.jumpToTargetUI(getActivity(), LoginActivity.class);
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }
                    );
                }
                break;
            case R.id.ll_bmz:
                ActivityJumpUtil.jumpToTargetUI(getActivity(), BmzActivity.class);
                break;
            case R.id.ll_my_business:
                try {
                    // The business and distribution tiles both call jumpToByx and differ only in
                    // their toast text; on failure each opens the same download page.
                    jumpToByx();
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), "请您先安装邦营销app!");
                    jumpByUrl("http://203.0.113.10/soft/app/");
                }
                break;
            case R.id.ll_my_distribution:
                try {
                    jumpToByx();
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), "请您先安装邦经销app!");
                    jumpByUrl("http://203.0.113.10/soft/app/");
                }
                break;
            case R.id.ll_bsc:
                ActivityJumpUtil.jumpToTargetUI(getActivity(), XmrgoActivity.class);
                break;
            case R.id.ll_my_investment:
                ActivityJumpUtil.jumpToTargetUI(getActivity(), BlcActivity.class);
                break;
            case R.id.ll_zbzd:
                ActivityJumpUtil.jumpToTargetUI(getActivity(), PigDiagnosisActivity.class);
                break;
            case R.id.ll_zjbx:
                // This tile launches nothing and only shows a notice.
                ToastUtil.showToast(getActivity(), "只在四川乐山县实施");
                break;
            default:
                break;
        }
    }

    /**
     * Opens the address with ACTION_VIEW in whatever app handles web links.
     */
    private void jumpByUrl(String URL) {
        Uri uri = Uri.parse(URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    void jumpToByz() {
        // Returns null when the package is not installed, so the next line throws and the caller's
        // catch handles it.
        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.zenronia.byz");
        launchIntent.setPackage("com.zenronia.byz");
        // The explicit class and action replace what the launch intent carried, and the extras
        // is_from_bny=true and islogin="1" are passed to the target activity.
        launchIntent.setClassName("com.zenronia.byz", "com.zenronia.byz.activity.MainActivity");
        launchIntent.setAction("byz.action.INIT");
        launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
        launchIntent.putExtra("is_from_bny", true);
        launchIntent.putExtra("islogin", "1");
        getActivity().startActivity(launchIntent);
    }

    void jumpToByx() {
        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.xuanwu.xtion");
        launchIntent.setPackage("com.xuanwu.xtion");
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Launches through the fragment's own startActivity, unlike jumpToByz, which goes through
        // the activity.
        startActivity(launchIntent);
    }

}
