/*
 * Central constants and shared mutable state: server endpoints built by appending servlet names to
 * HOST, SharedPreferences file and key names, numeric flags and role codes, and public static
 * fields for the current session's farm, user and cached lists. The non-final static fields are
 * process-wide, so any assignment is seen by every reader, and nothing here synchronizes access to
 * them.
 */
package com.zenronia.bny.util;

import com.zenronia.bny.bean.BaseDataInfo;

import java.util.List;

public class CommonConfigs {

	/**
	 * Every HOST-based URL derives from this, so changing it moves all of them; APK_DOWN_URL and
	 * BYZ_URL are full literals and do not follow it.
	 */
	public static final String IP = "http://www.farm-service.example";
	
	/**
	 * Appends "/Bny/" to IP, so each endpoint below is IP + "/Bny/" + a servlet name; for example,
	 * LOGIN_URL ends in "/Bny/Loginservice".
	 */
	public static final String HOST = IP + "/" + "Bny/";
	public static final String APK_DOWN_URL = "http://www.farm-service.example/yzCms/byz1.apk";
	
	/**
	 * An int status value, separate from the string SUCCESS further down; a comparison against one
	 * is not interchangeable with a comparison against the other.
	 */
	public static final int STATE_OK = 0;

	public static final String APP_VERION_URL = HOST + "AppVersionServletBny";
	public static final String LOGIN_URL = HOST + "Loginservice";
	public static final String REGISTER_URL=HOST+"RegisterServlet";
	public static final String REGISTERS_URL=HOST+"AddRegistersServlet";
	public static final String FORGET_PASSWORD_URL=HOST+"BnyPasswordServlet";
	public static final String MODIFY_PASSWORD_URL=HOST+"BnyUpdatePasswordServlet";
	public static final String PERSONAL_EDIT_URL = HOST + "UpdatePersonal";
	public static final String BYZ_URL = "http://www.farm-service.example/BYZ_PC/AppVersionServlet";
	public static final String PIG_FARM_SEARCH_URL = HOST + "SelectPigfarmServlet";
	public static final String PIG_FARM_UPDATE_URL = HOST + "UpdatePigfarmServlet";
	public static final String FARROW_ADD_URL = HOST + "AddFarrow";
	public static final String FARROW_DELE_URL = HOST + "DeleteFarrow";
	public static final String FARROW_EDIT_URL = HOST + "UpdateFarrow";
	public static final String FARROW_SEARCH_URL = HOST + "SelectFarrow";
	public static final String WEAN_ADD_URL = HOST + "AddWean";
	public static final String WEAN_DELE_URL = HOST + "DeleteWean";
	public static final String WEAN_EDIT_URL = HOST + "UpdateWean";
	public static final String WEAN_SEARCH_URL = HOST + "SelectWean";
	public static final String PREGNANCY_ADD_URL = HOST + "Addpregnancy";
	public static final String PREGNANCY_DELE_URL = HOST + "Deletepregnancy";
	public static final String PREGNANCY_EDIT_URL = HOST + "Updatepregnancy";
	public static final String PREGNANCY_SEARCH_URL = HOST + "Selectpregnancy";
	public static final String TRANSFER_ADD_URL = HOST + "AddTransfer";
	public static final String TRANSFER_DELE_URL = HOST + "DeleteTransfer";
	public static final String TRANSFER_EDIT_URL = HOST + "UpdateTransfer";
	public static final String TRANSFER_SEARCH_URL = HOST + "SelectTransfer";
	public static final String SALE_ADD_URL = HOST + "AddOrder";
	public static final String SALE_DELE_URL = HOST + "DeleteOrder";
	public static final String SALE_EDIT_URL = HOST + "UpdateOrder";
	public static final String SALE_SEARCH_URL = HOST + "SelectOrder";
	/**
	 * Resolves to the same servlet as DIELIMT_SEARCH_URL, so both constants send requests to one
	 * endpoint.
	 */
	public static final String DIELIMT_ABORT_SEARCH_URL = HOST + "SelectDielimt";
	public static final String DIELIMT_ADD_URL = HOST + "AddDielimt";
	public static final String DIELIMT_DELE_URL = HOST + "DeleteDielimt";
	public static final String DIELIMT_EDIT_URL = HOST + "UpdateDielimt";
	public static final String DIELIMT_SEARCH_URL = HOST + "SelectDielimt";
	public static final String DIELIMT_REASON_SEARCH_URL = HOST + "SelectDielimtReasons";
	public static final String SCZB_SEARCH_URL = HOST + "SelectSczb";
	public static final String RCYC_SEARCH_URL = HOST + "SelectRjyc";
	public static final String JYMX_SEARCH_URL = HOST + "SelectScmx";
	public static final String JSCL_SEARCH_URL = HOST + "SelectJscl";
	public static final String WARNREMIND_SEARCH_URL = HOST + "SelectYjtx";
	public static final String WARNREMIND_SEARCH_DETAIL_URL = HOST + "SelectsYjtx";
	public static final String MZZT_SEARCH_URL = HOST + "SelectTtfb";
	public static final String MZZT_SEARCH_DETAIL_URL = HOST + "SelectsTtfb";
	public static final String BREEDING_ADD_URL = HOST + "AddService";
	public static final String BREEDING_DELE_URL = HOST + "DeleteService";
	public static final String BREEDING_EDIT_URL = HOST + "UpdateService";
	public static final String BREEDING_SEARCH_URL = HOST + "SelectService";
	/**
	 * Identical address to BREEDING_SEARCH_URL, so any difference between the two searches must
	 * come from what is sent, not where.
	 */
	public static final String BREEDING_SEARCH_BY_KEY_URL = HOST + "SelectService";
	public static final String PIGARCHIVES_ADD_URL = HOST + "AddArchives";
	public static final String PIGARCHIVES_DELE_URL = HOST + "DeleteArchives";
	public static final String PIGARCHIVES_EDIT_URL = HOST + "UpdateArchives";
	public static final String PIGARCHIVES_SEARCH_URL = HOST + "SelectArchives";
	public static final String BATCHARCHIVES_ADD_URL = HOST + "AddBatch";
	public static final String BATCHARCHIVES_DELE_URL = HOST + "DeleteBatch";
	public static final String BATCHARCHIVES_EDIT_URL = HOST + "UpdateBatch";
	public static final String BATCHARCHIVES_SEARCH_URL = HOST + "SelectBatch";
	public static final String LOAN_SEARCH_URL = HOST + "Selectloan";
	public static final String LOAN_SEARCH_DETAIL_URL = HOST + "Selectloans";
	public static final String LOAN_APPLY_URL = HOST + "Addloanrecord";
	public static final String LOAN_SEARCH_HISTORY_URL = HOST + "Selectloanrecord";
	public static final String SPECIALIST_SEARCH_URL = HOST + "Selectexpert";
	public static final String STAFF_SEARCH_URL = HOST + "SelectPer";
	public static final String CLWZ_SEARCH_URL = HOST + "SelectPosSowno";
	public static final String CLWZ_SEARCH_ALL_URL = HOST + "SelectPos";
	public static final String FML_SEARCH_URL = HOST + "SelectFML";
	public static final String SEARCH_PIG_PRICE_URL = HOST + "SearchPigPrice";
	public static final String SERACH_PIG_PRICE_BYTIME_URL = HOST + "SearchPigPriceByTime";
	public static final String PIG_PRICE_MARKET_URL = HOST + "PigPriceMarket";
	public static final String PUBLISH_PRICE_URL = HOST + "PublishPriceInfo";
	public static final String PIC_UPLOAD_URL = HOST + "FileImageUploadServlet";
	
	public static final String VERSION_CLOSE_URL = HOST + "AddFrozenServlet";

	
	/**
	 * SharedPreferences file name; LOGIN_PREF_NAME holds the same string, so both constants open
	 * one preferences file and the keys used through either share it.
	 */
	public static final String USER_PREF_NAME = "user_pref_name";

	public static final String USER_ID_KEY = "user_id_key";
	public static final String PK_PIG_FARM_KEY = "pk_pig_farm_key";
	public static final String ROLE_KEY = "role_key";
	public static final String USER_NAME_KEY = "user_name_key";
	public static final String PASSWORD_KEY = "password_key";
	public static final String NIKE_NAME_KEY = "nike_name_key";
	public static final String USER_ICON_URL_KEY = "user_icon_url_key";
	/**
	 * Distinct codes 1 through 5; a new flag must take an unused number or it will match an
	 * existing case.
	 */
	public static final int PIG_FARM_FLAG = 1;
	public static final int PIG_FARMER_FLAG = 2;
	public static final int INTRODUCE_FLAG = 3;
	public static final int PHONE_FLAG = 4;
	public static final int NIKE_NAME_FLAG = 5;

	/**
	 * Shared cached lists start as null, so every reader must check for null before iterating;
	 * assigning a new list replaces it for all readers.
	 */
	public static List<BaseDataInfo> STAFF_LIST = null;
	public static List<BaseDataInfo> PIGPEN_LIST = null;
	public static List<BaseDataInfo> DIE_LIST = null;
	public static List<BaseDataInfo> LIMT_LIST = null;

	/**
	 * Session defaults that hold until reassigned: a preset farm key, user ID "1", and empty
	 * strings for the text fields.
	 */
	public static String PK_PIG_FARM = "1284AA1000000000WX6P";
	public static String USER_ID = "1";
	/**
	 * -1 matches none of the role codes below (101, 102, 201, 301), so any role check on an unset
	 * ROLE fails every comparison.
	 */
	public static int ROLE = -1;
	public static String USER_NAME = "";
	public static String PASSWORD = "";
	public static String NIKE_NAME = "";
	public static String USER_ICON_URL = "";
	public static String imei = "";
	/**
	 * String status code; compare with equals, not ==, because strings built at runtime are
	 * distinct objects even when their text is "0000".
	 */
	public static final String SUCCESS = "0000";
	public static final String IS_AUTO_LOGIN_KEY = "is_auto_login";
	public static final String IS_LOGIN_KEY = "is_login";
	/**
	 * A second preferences file, distinct from the one named by USER_PREF_NAME and
	 * LOGIN_PREF_NAME.
	 */
	public static final String INIT_PREF_NAME = "init_pref_name";
	public static final String LOGIN_PREF_NAME = "user_pref_name";
	public static final String IS_INIT_FLAG_KEY = "is_init_flag";

	/**
	 * Role codes are not final, so any code can reassign them and change the outcome of every role
	 * comparison made afterwards.
	 */
	public static int ADMIN_ROLE = 101;
	public static int NOMAL_ROLE = 102;
	public static int EXPERT_ROLE = 201;

	public static int CESHI_ROLE = 301;


}
