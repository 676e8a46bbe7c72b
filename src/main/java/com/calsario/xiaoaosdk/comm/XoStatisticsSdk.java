/*
 * Entry point that the host game calls for login, registration, role, recharge and lifecycle
 * events. getInstance stores the activity and, on its first call only, builds the singleton, opens
 * the preferences store and DbHelper, and forwards the stored DbHelper rows to XiaoaoPlatform.
 * Login success saves the user id in the static XoPayParam account field; onLogin, setAccount and
 * the recharge methods read it from there. Most methods do nothing until isInit sees a stored
 * activity.
 */
package com.calsario.xiaoaosdk.comm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.calsario.hm.util.xo.SignUtil;
import com.calsario.hm.util.xo.XiaoaoPlatform;
import com.calsario.xiaoao.pay.util.PubUtils;
import com.calsario.xiaoao.sdk.login.ILoginPresenter;
import com.calsario.xiaoao.sdk.login.LoginCallBack;
import com.calsario.xiaoao.sdk.login.LoginXiaoAo;
import com.calsario.xiaoao.sdk.login.UserBean;

import java.util.ArrayList;

public class XoStatisticsSdk extends XoPayParam {
	/**
	 * Stays null until the first getInstance call; setStringValue and getStringValue both handle
	 * the null case.
	 */
	private static SharedPreferences sf;
	
	private static Activity mActivity;
	private static XoTD xoTD;
	private static String xoAppKey;
	public static XoStatisticsSdk instance;
	/**
	 * Defaults to false, so showLoginView returns early unless setLoginType(true) has been called.
	 */
	private boolean showLogin = false;
	/**
	 * DeviceInit can create this before any activity exists; getInstance reuses it if present.
	 */
	public static DbHelper dbHelper;
	
	public XoStatisticsSdk(){
		//初始化
		onSdk_Init();
	}

	/**
	 * 初始化整个sdk
	 * 
	 * @param act
	 * @return
	 */
	public static XoStatisticsSdk getInstance(Activity act) {		
		// Replaced on every call, even when the singleton already exists, so later dialogs and
		// toasts use the most recent activity.
		mActivity = act;
		if (instance == null) {
			// The constructor's onSdk_Init reads mActivity, so the assignment above must happen
			// first.
			instance = new XoStatisticsSdk();
			sf = act.getSharedPreferences("xo_sdk_sf", Activity.MODE_PRIVATE);
            if(dbHelper == null){
                dbHelper = new DbHelper(act);
            }
  			// Runs only when the singleton is first created; after that, onPause and onResume
  			// trigger this step.
  			updateXiaoaoPlatform(act);
		}
		return instance;
	}
	
	/**
	 * Passing false starts a silent login right away; passing true only records the flag for
	 * showLoginView.
	 */
	public void setLoginType(boolean bool){
		showLogin = bool;
		if (!showLogin) {
			//静默登录
			SilentLoginView(new XoLoginCallBack() {
				@Override
				public void loginSuccess(UserBean userBean) {
					XLog.v("静默登录成功");
				}

				@Override
				public void loginFail(String message) {
					XLog.v("静默登录失败");
				}
			});
		}
	}
	
	/**
	 * Always creates a new helper, replacing any existing one.
	 */
	public static void xoSdkInit(Context ctx){
        dbHelper = new DbHelper(ctx);
	}
	
	/**
	 * Posts each stored row, newest first, as its text and its flag parsed to an int; this method
	 * deletes no rows itself.
	 */
	public static void updateXiaoaoPlatform(Activity _activity){		
		try{
			if(dbHelper != null){
				ArrayList<DbHelper.DataInfo> dataList = dbHelper.query();
                if(dataList!=null && dataList.size()>0){
                    for(DbHelper.DataInfo dataInfo : dataList){
                    	XLog.v("dbHelper="+dataInfo.getFlag()+"----"+dataInfo.getJson());
                    	XiaoaoPlatform.getInstance(_activity);
                    	XiaoaoPlatform.postXiaoaoPlatform(dataInfo.getJson(), PubUtils.parseInt(dataInfo.getFlag()), 0);
                    }
                }
			}
		}catch(Exception e){
			// Any exception ends the loop, so rows after the failing one are not posted in this
			// call.
			e.printStackTrace();
		}
	}

	public void onSdk_Init(){
		 String appkey = PubUtils.getAppKey(mActivity);
		 // With no app key configured, the method returns before creating xoTD; that is why
		 // callers test xoTD for null.
		 if(PubUtils.isEmpty(appkey)){
			XLog.v("参数值不对");
			return;
		 }
		 setXoAppKey(appkey);
		 SignUtil.setAppKey(getXoAppKey());
		 
		 xoTD = XoTD.getInstance(mActivity);
	}
	
	/**
	 * 登录界面---静默登录---sdk内部会弹出提示框
	 * 
	 * @param xoLoginCallBack
	 */
	public void SilentLoginView(final XoLoginCallBack xoLoginCallBack) {
		
		// Of all the presenter callbacks, only loginFail and silentLoginSuccess do anything here.
		LoginXiaoAo.openSilentLogin(mActivity, new ILoginPresenter() {
			
			@Override
			public void sendVerifyCode(String phoneNum, String Type) {
			}
			
			@Override
			public void saveSuccess() {
			}
			
			@Override
			public void saveRealName(String name, String idCid) {
			}
			
			@Override
			public void saveFail(String message) {
			}
			
			@Override
			public void registSuccess() {
			}
			
			@Override
			public void registFail(String message) {
			}
			
			@Override
			public void regist(String phone, String pwd, String verifyCode) {
			}
			
			@Override
			public void loginSuccess() {
			}
			
			@Override
			public void loginFail(String message) {
				//弹出失败重试界面
				Log.v("hc","login fail");
				// Each failure is reported to the caller and then starts another silent attempt
				// with the same callback, so loginFail fires once per failed attempt.
				xoLoginCallBack.loginFail(message);
				SilentLoginView(xoLoginCallBack);
			}
			
			@Override
			public void loginByMac() {
			}
			
			@Override
			public void login(String AccountNum, String Pwd) {
			}
			
			@Override
			public void checkVerifyCode(String phone, String verifyCode, String Type) {
			}
			
			@Override
			public void silentLoginSuccess(UserBean data) {
				// A null user runs neither callback.
				if(null != data){
					XLog.v("SilentLogin，phone="+data.getPhone()+" id="+data.getUserId());
					set_accountid(data.getUserId());
					xoLoginCallBack.loginSuccess(data);
				}
			}
		});
	}
	

	/**
	 * Shared by the login and register views. For example, opening login at t=10000 ms and
	 * register at t=11000 ms gives 1000 < 1500, so the register call fails.
	 */
	private long showTime;
	/**
	 * 登录界面
	 * 
	 * @param xoLoginCallBack
	 */
	public void showLoginView(final XoLoginCallBack xoLoginCallBack) {
    	// When not initialised, the method returns without calling either callback.
    	if(!isInit()){
    		return;
    	}
    	
    	if(!showLogin){
    		XLog.v("初始化设置了不打开登录");
    		return;
    	}
    	
		if (System.currentTimeMillis() - showTime< 1500) {
			xoLoginCallBack.loginFail("操作太频繁了。。。");
			return;
		}
		
		// Updated only when a view actually opens, so refused calls do not extend the wait.
		showTime = System.currentTimeMillis();
		
		LoginXiaoAo.openLogin(mActivity, new LoginCallBack.login() {
			@Override
			public void loginSuccess(UserBean data) {
				if(null != data){
					XLog.v("Login，phone="+data.getPhone()+" id="+data.getUserId());
					set_accountid(data.getUserId());
					xoLoginCallBack.loginSuccess(data);
				}
			}

			@Override
			public void loginFail(String message) {
				xoLoginCallBack.loginFail(message);
			}
		});
	}

	/**
	 * 注册界面
	 * 
	 * @param xoRegistCallBack
	 */
	public void showRegistView(final XoRegistCallBack xoRegistCallBack) {
		//弹出注册界面
		if (System.currentTimeMillis() - showTime< 1500) {
			xoRegistCallBack.registFail("操作太频繁了。。。");
			return;
		}
		showTime = System.currentTimeMillis();
		LoginXiaoAo.openRegist(mActivity, new LoginCallBack.regist() {
			
			@Override
			public void registSuccess() {
				XLog.v("Regist Success");
				xoRegistCallBack.registSuccess();
			}
			
			@Override
			public void registFail(String message) {
				XLog.v("Regist Fail:"+message);
				xoRegistCallBack.registFail(message);
			}
		});
		
	}

	/**
	 * Returns silently when not initialised. The arguments are passed through without checks.
	 */
	public void doRegisterEvent(String accountid,String serverid,String appid,String roleid) {
		if(!isInit()){
    		return;
    	}
		XiaoaoPlatform.getInstance(mActivity).postregister(accountid, serverid, appid, roleid);
		XLog.v("reg = "+accountid);
	}
	
	/**
	 * 登录
	 * 
	 * @param level
	 * @param serverid
	 * @param roleid
	 */
	public void onLogin( final String level,final String serverid,final String roleid) {
		// Depends on an account id saved by an earlier login, and saves role and server for the
		// later recharge reports.
		if(!isInit()){
    		return;
    	}
		String accountid = get_accountid();
		if(PubUtils.isEmpty(accountid)){
			XLog.v("accountid----获取失败！");
			// The toast is posted to the UI thread because this method may be called from another
			// thread.
			mActivity.runOnUiThread(new Runnable(){
                public void run() {
                	Toast.makeText(mActivity, "onLogin 参数不对.", Toast.LENGTH_SHORT).show();
                }
          });
		}else{
			XoPayParam.set_roleid(roleid);
			XoPayParam.set_serverid(serverid);
			XiaoaoPlatform.getInstance(mActivity).postlogin(accountid, serverid,PubUtils.getAppID(mActivity),level,roleid);	
			XLog.v("accountid="+accountid+"--serverid--"+serverid);
		}
	}
	
	/**
	 * Despite the parameter name, this checks and saves a role id; the account id comes from the
	 * earlier login.
	 */
	public void setAccount(String _roleid,String roleName, String serverid){
		if(!isInit()){
    		return;
    	}

		if(PubUtils.isEmpty(_roleid)){
			XLog.v("accountid----获取失败！");
			mActivity.runOnUiThread(new Runnable(){
                public void run() {
                	Toast.makeText(mActivity, "setAccount 参数不对.", Toast.LENGTH_SHORT).show();
                }
          });
		}else{
			XoPayParam.set_roleid(_roleid);
			XoPayParam.set_serverid(serverid);
        	
			String accountid = get_accountid();
			doRegisterEvent(accountid, serverid, PubUtils.getAppID(mActivity), _roleid);
			// Left out when onSdk_Init found no app key.
			if(xoTD != null) xoTD.setAccount(accountid, roleName, serverid);
		}
	}

	/**
	 * 充值请求
	 * 
	 * @param orderSer
	 * @param amt
	 *            (分)
	 * @param gid
	 */
	public static void doRechargeEvent(String orderSer, String amt,String gid) {
		if(!isInit()){
    		return;
    	}
		// The amount is in fen (hundredths of a yuan). For "600", TalkingData gets 6.0 as the
		// currency amount and 600.0 as the virtual amount; non-numeric input throws
		// NumberFormatException.
		double money = Double.parseDouble(amt);
		double pMoney = money/100;
		if(xoTD != null) xoTD.onChargeRequest(orderSer, gid, pMoney, "CNY",money, "other");
	}

	/**
	 * 充值成功
	 * 
	 * @param orderSer
	 * @param amt
	 *            (分)
	 * @param gid
	 */
	public void doRechargeSuccessEvent(String orderSer, String amt,String gid) {
		// Order id and pay type come from set_param and set_payType, which must be called first;
		// for amt "600", the post carries "6.0" and "60.0".
		String accountid = get_accountid();
		if(PubUtils.isEmpty(accountid)){
			XLog.v("accountid----获取失败！");
			mActivity.runOnUiThread(new Runnable(){
                public void run() {
                	Toast.makeText(mActivity, "参数不对,数据未提交成功.请检查账号信息。", Toast.LENGTH_SHORT).show();
                }
          });
		}else{
			XiaoaoPlatform.getInstance(mActivity).postRecharge(accountid,
					get_serverid(), PubUtils.getAppID(mActivity),
					(Double.parseDouble(amt)/100) + "",
					(Double.parseDouble(amt)/ 10) + "", gid, gid, get_testflag(),
					"1", get_orderid(), get_roleid(), get_payType(), "3");
			//talkingTD
			if(xoTD != null) xoTD.onChargeSuccess(accountid, get_orderid(), amt, "CNY",get_payType());
		}
	}

	/**
	 * 当一进游戏时调用 包括获取用户信息、渠道、版本号等设备信息
	 */
	public static void DeviceInit(Context c) {
		// Needs only a Context, so it can run from Application.onCreate before any activity
		// exists.
		xoSdkInit(c);
		XiaoaoPlatform.postDeviceInit(c);
	}

	/**
	 * Forwards the pause to TalkingData, then posts the stored DbHelper rows again; exceptions are
	 * printed, not rethrown.
	 */
	public static void onPause(Activity mactivity) {
		if(!isInit()){
    		return;
    	}
		if(xoTD != null) xoTD.onPause(mactivity);
		 try {  
            	updateXiaoaoPlatform(mactivity);
             } catch (Exception e) {  
                 e.printStackTrace();  
             } 
	}

	/**
	 * Same order of steps as onPause, but forwards a resume.
	 */
	public static void onResume(Activity mactivity) {
		if(!isInit()){
    		return;
    	}
		if(xoTD != null) xoTD.onResume(mactivity);
		try {  
        	updateXiaoaoPlatform(mactivity);
         } catch (Exception e) {  
             e.printStackTrace();  
         }  
	}
	
	public void setXoAppKey(String appkey){
		xoAppKey =appkey;
	}
	
 	private static String getXoAppKey(){
		return xoAppKey;		
	}
	
 	/**
 	 * xo是否初始化过。如果没有，不能进行任何操作
 	 */
 	public static boolean isInit(){
 		return mActivity != null;
 	}
 	
 	public void setStringValue(String key,String value){
 		if(sf != null){
 			// commit writes synchronously on the calling thread.
 			sf.edit().putString(key, value).commit();
 		}
 	}
 	
 	public String getStringValue(String key){
 		// Returns "" both for a missing key and before the preferences store is opened.
 		return sf == null ? "" : sf.getString(key, "");
 	}
 	
}
