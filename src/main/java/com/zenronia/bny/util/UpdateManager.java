/*
 * Checks a server for a newer app build and, if one is offered, downloads the package to external
 * storage and hands it to the system installer. Network requests run on background threads that
 * post their JSON replies to mHandler, and mHandler drives the dialogs: what 100 carries the
 * version-check reply, 103 the download-link reply, and 1 to 3 report download progress,
 * completion and failure. The handler and the download thread write shared fields such as
 * apkDownUrl, isMustUpdate, ServerVerName and progress, and the dialogs and installer read them
 * later. A download therefore uses whatever apkDownUrl the last handled reply set. When
 * isMustUpdate is "1", declining or cancelling finishes the MainActivity that the context is cast
 * to.
 */
package com.zenronia.bny.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenronia.bny.R;
import com.zenronia.bny.bean.RequestHeader;
import com.zenronia.bny.net.HttpConnect;
import com.zenronia.bny.view.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager 
{
	private Context mContext;
	
	//是否强制更新
	public String isMustUpdate = "";
	
    private static String TAG = "UpdateManager";   
    /**
     * Message codes sent by the download thread; the server-reply codes 100 to 103 are written as
     * literals at their send and handle sites.
     */
    private static final int DOWN_UPDATE = 1;    
    private static final int DOWN_OVER = 2;    
    private static final int DOWN_FAIL = 3;
    //程序当前的版本号    
    private int ServerVerCode = 1,CurrentVerCode = 1;  
    private String ServerVerName = "";
    private String CurrentVerName="";
    private String appStoreId="";
    /**
     * True for a background check, which suppresses the wait spinner, the up-to-date toast and the
     * up-to-date dialog.
     */
    private boolean mFlagAutoCheck = false;
    /**
     * Spinner shown during a manual version check; the handler dismisses it after each message it
     * handles.
     */
    private ProgressDialog mWaitDialog;
    
    /**
     * Package download address, taken from element 1 of a server reply; it stays empty until a
     * reply sets it.
     */
    String apkDownUrl = "";
    
    /**
     * Built during construction with no explicit looper, so it binds to the constructing thread's
     * looper; worker threads post here so the dialog and toast calls run on that thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case DOWN_UPDATE:
                    // progress is a field that the download thread writes, so this shows its value
                    // at handling time, which may be newer than when the message was sent.
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                	
                	//必须告诉进度条完成时消失
                	if(downloadDialog != null)
                	{
                		downloadDialog.dismiss();
                	}
                	
                	// installApk returns without effect if the saved file is absent.
                	installApk();
                    break;
                case DOWN_FAIL:
                	Toast.makeText(mContext, mContext.getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                	String isUpdate = "";
                	String updateContent = "";
                	
                	// Reply layout: a "result" string holding a JSON array whose element 0 carries
                	// status fields and element 1 the update info; any further elements are
                	// ignored.
                	JSONObject jsonObject = (JSONObject) msg.obj; 
                	try 
                	{
                		JSONArray jsonArray = new JSONArray(jsonObject.optString("result"));  
                		for (int i = 0; i < jsonArray.length(); i++) 
                		{
                			JSONObject jsonSubObject = jsonArray.optJSONObject(i);
                			if(i==0)
                			{
                				try
        						{
        							String rspCode  = jsonSubObject.getString("rspCode");
        							String rspDesc  = jsonSubObject.getString("rspDesc");
        							
        							// Any code other than "0000" shows the server's description
        							// and returns early, so no update dialog follows; the return
        							// skips the dismiss at the end of the switch, hence the
        							// dismiss here.
        							if(!rspCode.equals("0000"))
        							{
        								Toast.makeText(mContext, rspDesc, Toast.LENGTH_SHORT).show();
        								if(mWaitDialog != null)
        								{
        									mWaitDialog.dismiss();
        								}
        								return;
        							}
        							
        							String reqCode       = jsonSubObject.getString("reqCode");
        							String rspTime       = jsonSubObject.getString("rspTime");
        							String transactionId = jsonSubObject.getString("transactionId");									
        						}
        						catch(JSONException e1)
        						{
        							e1.printStackTrace();
        						} 
                			}
                			else if(i==1)
                			{
                				try
        						{
        							// getString throws if isUpdate or appUrl is missing, which
        							// leaves the fields after it at their earlier values; the opt
        							// calls yield empty strings instead of throwing.
        							isUpdate = jsonSubObject.getString("isUpdate");
        							apkDownUrl = jsonSubObject.getString("appUrl");
        							updateContent = jsonSubObject.optString("appUpdateContent");
        							isMustUpdate = jsonSubObject.optString("isMustUpdate");
        							ServerVerName = jsonSubObject.optString("versionName");
        						}
        						catch(JSONException e1)
        						{
        							e1.printStackTrace();
        						} 
                			}
						}
                		
                		//判断是否需要升级
                		if(ServerVerName.equals(getVerName()))
                		{
                			if(!mFlagAutoCheck)
                			{
                				Toast.makeText(mContext, mContext.getResources().getString(R.string.software_is_new), Toast.LENGTH_SHORT).show();
                			}
                		}else
                		{
                			if(isUpdate.equals("1"))
                			{
                				showNoticeDialog(updateContent, isMustUpdate);
                			}else
                			{
                				//弹出“已经是最新版本”的提示框
                				showLastedDialog(isMustUpdate);
                			}
                		}
					}
                	catch(JSONException e)
					{
						e.printStackTrace();
					} 
                	if(mWaitDialog != null)
                	{
                		mWaitDialog.dismiss();
                	}
                	break;
                case 103:
                	JSONObject responseJson = (JSONObject) msg.obj; 
                	try 
                	{
                		// This reply is read only for element 1's appUrl; the status in element 0
                		// is not checked.
                		JSONArray jsonArray = new JSONArray(responseJson.optString("result"));  
                		for (int i = 0; i < jsonArray.length(); i++) 
                		{
                			JSONObject jsonSubObject = jsonArray.optJSONObject(i);
                			if(i==1)
                			{
                				try
        						{
        							apkDownUrl = jsonSubObject.getString("appUrl");
        						}
        						catch(JSONException e1)
        						{
        							e1.printStackTrace();
        						} 
                			}
						}
					}
                	catch(JSONException e)
					{
						e.printStackTrace();
					} 
                	// The download dialog opens even if parsing failed, and apkDownUrl then keeps
                	// its earlier value.
                	hideUrlLoadingDialog();
                	showDownloadDialog(R.string.upload_byz_app);
                	break;
                // 101 and 102 show the same failure toast; 102 is posted when building the request
                // body throws.
                case 101:
                	Toast.makeText(mContext, mContext.getResources().getString(R.string.request_update_info_fail), Toast.LENGTH_SHORT).show();
                	break;
                case 102:
                	Toast.makeText(mContext, mContext.getResources().getString(R.string.request_update_info_fail), Toast.LENGTH_SHORT).show();
                	break;
                default:    
                    break;    
            }
            // Runs after every case except the early return on a failing rspCode.
            if(mWaitDialog != null)
        	{
        		mWaitDialog.dismiss();
        	}
        };
      };
    
      
    /**
     * Reads the installed version code and name once; later checks send these cached values.
     */
    public UpdateManager(Context context, boolean autoCheckFlag)
    {    
        this.mContext  = context;
        
        //获取当前程序的版本号    
        CurrentVerCode = getVerCode();
        CurrentVerName=getVerName();
        
        //是否是自动检测更新
        mFlagAutoCheck = autoCheckFlag;
    }    
    
    /* 获取程序版本 */  
    public int getVerCode()
    {    
        // Stays -1 if the package lookup fails.
        int verCode = -1;    
        try 
        {    
            verCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;    
        }catch (PackageManager.NameNotFoundException e) 
        {  
            Log.e(TAG, e.getMessage());    
        }    
        return verCode;    
    }    
      
    /* 检查更新 */  
    public void checkSoftwareUpdate()
    {  
    	//获得服务器程序的版本号   
    	getServerVersion();  
    }   
    
    /**
     * Public entry for fetching a download link without comparing versions; the reply arrives as
     * what 103.
     */
    public void byzurl()
    {  
    	//获取下载链接
    	getbyzurl();  
    }
    
    /* 获取程序版本名称 */  
    public String getVerName()
    {  
    	// Stays empty if the package lookup fails.
    	String verName="";
        try
        {    
            verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;    
        }catch (PackageManager.NameNotFoundException e)
        {  
            Log.e(TAG, e.getMessage());    
        }    
        return verName;    
    }   
    
    /* 检查更新 */  
    private void getServerVersion()
    {   
    	//如果没有连接网络
        if(!NetworkUtil.checkNetConn(mContext))
        {
        	// When offline, shows a dialog that offers the network settings instead of sending a
        	// request.
        	DialogUtil.dialogMessage(mContext, mContext.getString(R.string.unavailable_net), mContext.getString(R.string.open_net),
		        	mContext.getString(R.string.cancel), null, mContext.getString(R.string.sure),
		        	new DialogUtil.DialogOnClickListener() 
		        	{
		    			
		    			@Override
		    			public void onDialogClick(DialogInterface dialog, int whichButton, int source)
		    			{
		    				// Source -7 opens the wireless settings screen through an explicit
		    				// component, and any other source cancels the dialog.
		    				switch (source)
		    				{
		    					//确定按钮
		    					case -7:
		    					{
		    						Intent  mIntent  = new Intent();
		                            ComponentName comp = new  ComponentName("com.android.settings",
		                            "com.android.settings.WirelessSettings");                        
		                            mIntent.setComponent(comp);
		                            mIntent.setAction("android.intent.action.VIEW");    
		                            mContext.startActivity(mIntent);
		                            break;
		    					}
		    					default:
		    					{
		    						dialog.cancel();
		    					}
		    				}
		    			}
		        	});
        }else
        {
        	//如果网络正常
        	if(!mFlagAutoCheck)
        	{
        		//如果不是自动检测，则显示转圈动画
        		mWaitDialog = DialogUtil.dialogProgress(mContext, mContext.getResources().getString(R.string.check_update_loading));
        	}
        	// The blocking HTTP post runs off the handler's thread, and its result is posted back
        	// as what 100.
        	new Thread(new Runnable() 
    		{
    			@Override
    			public void run() 
    			{
    				// Sends the installed code and name so the server can decide whether an update
    				// applies.
    				String versionCode = String.valueOf(CurrentVerCode);
    				
    				RequestHeader requestHeader = new RequestHeader();
					//请求码
    				requestHeader.reqCode = "yyz01004";
    				//请求时间
    				requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(),"yyyyMMddHHmmss");
    				//事务ID
    				requestHeader.transactionId = "11";
    				//用户令牌
    				requestHeader.tokenId = "0";
    				requestHeader.imei = CommonConfigs.imei;
    				
    				JSONObject requestBody = new JSONObject();
    				try 
    				{
						requestBody.put("versionCode", versionCode);
						requestBody.put("versionName", CurrentVerName);
    					
    					// The reply object is passed unchanged in msg.obj, and the handler parses
    					// it.
    					JSONObject responceJson = HttpConnect.post("http://www.updates.example/Bny/AppVersionServletBny", requestHeader, requestBody);
    					Message msg = mHandler.obtainMessage();
						msg.what = 100;
						msg.obj = responceJson;
						mHandler.sendMessage(msg);
					}catch(JSONException e)
					{
						mHandler.sendEmptyMessage(102);
						e.printStackTrace();
					}    
    			}
    		}).start();
        	return;
        }
    }
    
    /**
     * Spinner for the link request; hideUrlLoadingDialog dismisses it when the 103 reply is
     * handled.
     */
    ProgressDialog progressDialog;
	void showUrlLoadingDialog()
	{
		progressDialog = DialogUtil.dialogProgress(mContext,"正在获取下载链接,请稍候...");
	}
	
	void hideUrlLoadingDialog()
	{
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
    /**
     * Shows a toast and returns false when there is no network connection.
     */
    boolean isOnLine()
    {
    	if(!NetworkUtil.checkNetConn(mContext))
    	{
    		ToastUtil.showToast(mContext, "网络未连接,请检查网络配置!");
    		return false;
    	}else {
			return true;
		}
    }
    
    /**
     * Uses the same header shape as the version check but a different endpoint and fixed version
     * values; the handler reads only element 1's appUrl from the reply.
     */
    private void getbyzurl()
    {
        if(isOnLine()){
         	showUrlLoadingDialog();
         	new Thread(new Runnable() 
         	{
     			@Override
     			public void run() 
     			{
     				RequestHeader requestHeader = new RequestHeader();
 					//请求码
     				requestHeader.reqCode = "yyz01004";
     				//请求时间
     				requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(),"yyyyMMddHHmmss");
     				//事务ID
     				requestHeader.transactionId = "11";
     				//用户令牌
     				requestHeader.tokenId = "0";
     				requestHeader.imei = CommonConfigs.imei;
     				
     				JSONObject requestBody = new JSONObject();
     				try
     				{
     					// Fixed values, not the installed version read in the constructor.
     					requestBody.put("versionCode", "10");
     					requestBody.put("versionName", "1.00");
     					
     					JSONObject responceJson = HttpConnect.post("http://www.updates.example/BYZ_PC/AppVersionServlet", requestHeader, requestBody);
 	    				
 	    				Message msg = mHandler.obtainMessage();
 	    				msg.what = 103;
 	    				msg.obj = responceJson;
 	    				mHandler.sendMessage(msg);
     				}catch(JSONException e)
     				{
 						mHandler.sendEmptyMessage(102);
     					e.printStackTrace();
     				}    
     			}
     		}).start();
        }
    }
    
    /* 显示无需更新的通知 */    
    private void showLastedDialog(final String isMustUpdate)
    {    
    	// Does nothing on background checks, so the forced-update exit below cannot trigger then.
    	if(!mFlagAutoCheck)
    	{
	        //创建无需更新时的提示框
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        builder.setTitle(mContext.getResources().getString(R.string.tip));
	        
	        builder.setMessage(mContext.getResources().getString(R.string.software_is_new));
	        //确定按钮
	        builder.setNegativeButton(mContext.getResources().getString(R.string.sure),
	        		new android.content.DialogInterface.OnClickListener()
	        		{
					    // Finishes the app when the reply marked the update as mandatory; the cast
					    // requires the context to be a MainActivity.
					    public void onClick(DialogInterface dialog, int which)
					    {
					        dialog.dismiss();
					        
					        //判断一下更新提示框中的isMustUpdate是否是必须更新的标志,如果是则退出应用程序
					        if(isMustUpdate.equals("1"))
					        {
					        	((MainActivity)mContext).finish();
					        }
					    }
	        });
        
	        noticeDialog = builder.create();
	        noticeDialog.show(); 
    	}
    }
    
    /* 显示软件更新对话框 */    
    private void showNoticeDialog(final String updateContent, final String isMustUpdate)
    {    
        //构造对话框    
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);    
        builder.setTitle(mContext.getResources().getString(R.string.update_tip));    
        //构造对话框上显示的信息
        builder.setMessage(mContext.getResources().getString(R.string.current_version)+
        		CurrentVerName+"\n"+mContext.getResources().getString(R.string.server_version)+
        		ServerVerName+"\n"+updateContent);
        
		// The update button opens the download dialog with the default check-update title.
		builder.setPositiveButton(mContext.getResources().getString(R.string.btn_update), new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int which)
		    {    
		        dialog.dismiss();    
		        //显示下载对话框    
		        showDownloadDialog();  
		    }    
		});

          
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), 
        		new DialogInterface.OnClickListener()
        		{
		            public void onClick(DialogInterface dialog, int which)
		            {    
		                dialog.dismiss();
		                
		                //判断一下更新提示框中的isMustUpdate是否是必须更新的标志,如果是则退出应用程序
		                if(isMustUpdate.equals("1"))
		                {
		                	((MainActivity)mContext).finish();
		                }
		            }    
          });    
          
          noticeDialog = builder.create();    
          noticeDialog.show(); 
          
          // A mandatory update blocks both outside taps and the back key, so the buttons are the
          // only way out, and cancel then finishes the activity.
          if(isMustUpdate.equals("1"))
          {
        	  //如果是强制更新,点击对话框的外部不让消失
        	  noticeDialog.setCanceledOnTouchOutside(false);
        	//如果是强制更新,点击返回键不让消失也不让屏蔽
        	  noticeDialog.setCancelable(false);
          }
          
    }    
      
	/* 下载包 */
    private Dialog downloadDialog;    
    
    /* 进度条 */    
    private ProgressBar mProgress;    
        
    /**
     * Computed once when the class loads. Both package names are deleted before each download, and
     * only saveFileName is written and installed.
     */
    private static final String savePath = Environment.getExternalStorageDirectory().getPath()+"/";
    private static final String saveFileName = savePath + "Bny1.apk";   
    private static final String saveFileName1 = savePath + "Bny.apk";   

    /* 记录进度条数量 */  
    private int progress;  
    /* 是否取消更新 */    
    private boolean interceptFlag = false;    

    
   /* 显示软件下载对话框 */
    public void showDownloadDialog()
    {   
    	showDownloadDialog(R.string.check_update);
    }
    
    /**
     * The title is a string resource; the no-argument overload passes the check-update title, and
     * the link flow passes its own.
     */
    public void showDownloadDialog(int titleResId)
    {
    	  //构造软件下载对话框    
          AlertDialog.Builder builder = new AlertDialog.Builder(mContext);    
          builder.setTitle(mContext.getResources().getString(titleResId));    
          //给下载对话框增加进度条    
          final LayoutInflater inflater = LayoutInflater.from(mContext);
          View v = inflater.inflate(R.layout.progress, null);
          
          mProgress = (ProgressBar) v.findViewById(R.id.progress);    
          builder.setView(v);    
          //取消更新    
          builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
          {
              // Setting interceptFlag stops the download loop at its next check; for a mandatory
              // update, cancel also exits the app.
              public void onClick(DialogInterface dialog, int which)
              {    
                  dialog.dismiss();    
                  //设置取消状态    
                  interceptFlag = true;   
                  
                  //判断一下更新提示框中的isMustUpdate是否是必须更新的标志,如果是则退出应用程序
	              if(isMustUpdate.equals("1"))
	              {
	            	  ((MainActivity)mContext).finish();
	              }
              }    
          });    
          
          // Without mounted external storage, nothing is deleted or downloaded and a toast is
          // shown instead.
          if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
          {
        	  //如果文件已存在,先删除
        	  File file = new File(saveFileName);
        	  if(file.exists())
        	  {
        		  file.delete();
        	  }
        	  
        	  //如果文件已存在,先删除
        	  File file1 = new File(saveFileName1);
        	  if(file1.exists())
        	  {
        		  file1.delete();
        	  }
        	  
            // The dialog is only created on this branch, so downloadDialog can stay null, and the
            // DOWN_OVER case checks for that.
            downloadDialog = builder.create();  
            
            //判断一下更新提示框中的isMustUpdate是否是必须更新的标志
            if(isMustUpdate.equals("1"))
            {
            	//如果是强制更新,点击对话框的外部不让消失
            	downloadDialog.setCanceledOnTouchOutside(false);
            	//如果是强制更新,点击返回键不让消失也不让屏蔽
	            downloadDialog.setCancelable(false);
            }
            downloadDialog.show(); 

            //下载文件    
            downloadApk();    
          
          }else
          {
        	  Toast.makeText(mContext, mContext.getResources().getString(R.string.tip_check_sd_card), Toast.LENGTH_SHORT).show();
          }  
    }
    
    /**
     * Each call starts a new thread, and downLoadThread keeps a reference to the latest one.
     */
    public void downloadApk()
    {    
        //启动新线程下载软件    
        downLoadThread = new Thread(mdownApkRunnable);    
        downLoadThread.start();    
    }
    
    /* 下载文件线程 */
    private Thread downLoadThread; 
    
    private Runnable mdownApkRunnable = new Runnable()
    {
        public void run()
        {
            try
            
            {
                // An empty or malformed apkDownUrl throws MalformedURLException here, which is
                // reported as DOWN_FAIL.
                URL url = new URL(apkDownUrl);    

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();    
                conn.connect();    
                InputStream is = conn.getInputStream();    
                // -1 when the server sends no length, which keeps progress at 0 below.
                int length = conn.getContentLength();    
                System.out.println("length="+length);
                // mkdir creates only the last path component and does not create missing parents.
                File file = new File(savePath);    
                if (!file.exists())
                {    
                    file.mkdir();
                }    
                
                File apkFile = new File(saveFileName);    
                FileOutputStream fos = new FileOutputStream(apkFile);    
                
                
                int count = 0;  
                
                byte buf[] = new byte[1024];  
                
                System.out.println("length = "+length);
                
                // Reads 1 KB chunks. A read that returns -1 at end of stream sends DOWN_OVER
                // before any write. Cancelling ends the loop without DOWN_OVER, so nothing is
                // installed.
                do
                {
                    int numread = is.read(buf);
                    count += numread;
                    /* 计算进度条位置 */  
                    progress = length > 0 ? (int) (((float) count / length) * 100) : 0;  
                    System.out.println("count = "+count);
                    System.out.println("p = "+((float) count / length) * 100);
                    
                    //更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);  
                    
                    if (numread <= 0) 
                    {    
                        // 下载完成通知安装    
                        mHandler.sendEmptyMessage(DOWN_OVER);    
                        break;    
                    } 
                    fos.write(buf, 0, numread);    
                } 
                while (!interceptFlag);// 点击取消就停止下载.    
                
                fos.close();    
                is.close();    
            } catch (MalformedURLException e) 
            {    
                e.printStackTrace();    
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } catch (IOException e) 
            {    
                e.printStackTrace();    
                mHandler.sendEmptyMessage(DOWN_FAIL);
            }
            
        }    
    };
    
    /* 下载完成后自动安装文件 */  
    private void installApk()
    {    
        // Installs from the fixed save path that the download thread writes.
        File apkfile = new File(saveFileName);    
        if (!apkfile.exists())
        {    
            return;    
        }    
        //通过Intent安装APK文件     
        
        clearCacheData(); 
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the installer.
        Intent i = new Intent(Intent.ACTION_VIEW);    
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
        // A file URI with the package-archive MIME type routes the intent to the system package
        // installer.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");  
        
         
        mContext.startActivity(i);    
    }
    
    /**
     * Stores is_init_flag as true in the "user_pref_name" preferences and commits it before the
     * installer starts.
     */
    void clearCacheData()
    {
    	SharedPreferencesUtil sp = new SharedPreferencesUtil(mContext,"user_pref_name");
    	sp.putBoolean("is_init_flag",true);
    	sp.commit();
    }
    
    private Dialog noticeDialog;   
    
    /**
     * Builds, by string concatenation, the text of a two-element JSON array: a header object with
     * the request fields and a body object with token, imei and version code. tokenId appears in
     * both objects.
     */
    private String putParameterToJson(String reqCode,String reqTime,String transactionId,String tokenId,String imei,String versionCode)
    {  
    	 StringBuffer sb = new StringBuffer("[{");
    	 sb.append("\"reqCode\":\"" + reqCode + "\",");
    	 sb.append("\"reqTime\":\"" + reqTime + "\",");
    	 sb.append("\"transactionId\":\"" + transactionId + "\",");
    	 sb.append("\"tokenId\":\"" + tokenId + "\"");
    	 sb.append("},");
    	 
    	 sb.append("{");
    	 sb.append("\"tokenId\":\"" + tokenId + "\",");
    	 sb.append("\"imei\":\"" + imei + "\",");
    	 sb.append("\"versionCode\":\"" + versionCode + "\"");
    	 sb.append("}]");

         return sb.toString();
    }
}
