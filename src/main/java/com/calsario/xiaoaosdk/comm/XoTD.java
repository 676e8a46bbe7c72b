package com.calsario.xiaoaosdk.comm;

import android.app.Activity;

import com.calsario.xiaoao.pay.util.PubUtils;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

/**
 * Thin wrapper over TalkingData. The stored activity is unused by the methods, which take their
 * own Activity.
 */
public class XoTD {

	private static XoTD instance;
	private static Activity activity;
	
	public XoTD(){
	}

	public static XoTD getInstance(Activity act){
		// Overwritten on every call, even after the instance exists.
		activity = act;
		XLog.v("td_GA:"+PubUtils.getTGameAnalytics(act));
		XLog.v("td_AT:"+PubUtils.getTracking(act));
		
		if(instance == null){
			instance = new XoTD();
		}
		return instance;
	}
	
    /**
     *  Activity 中需要调用!
     * @param me
     */
    public void onResume(Activity me) {
    	TalkingDataGA.onResume(me);
    }
 
    /**
     *  Activity 中需要调用!
     * @param me
     */
    public void onPause(Activity me) {
    	TalkingDataGA.onPause(me);
    }
    
    /**
     * 登录成功后调用
     * @param accountId
     */
    public void setAccount(String accountId,String roleName, String gServer){
    	// XoStatisticsSdk passes the role name as the account name, and the server id as the game
    	// server.
    	TDGAAccount account = TDGAAccount.setAccount(accountId);
    	account.setAccountName(roleName);
    	account.setGameServer(gServer);
    	
    }
    
    /**
     * 创建订单
     * @param orderId 订单号
     * @param iapId 商品类型
     * @param currencyAmount 商品总额, 单位:元
     * @param currencyType  币种，参考 ISO 4217
     * @param virtualCurrencyAmount 虚拟币，不解析成玩家货币，单位：个
     * @param paymentType 支付渠道。例如：支付宝支付、网银支付
     */
    public void onChargeRequest(String orderId,String iapId,double currencyAmount, String currencyType, 
			double virtualCurrencyAmount,String paymentType) {
    	// 创建订单
		    TDGAVirtualCurrency.onChargeRequest(orderId,iapId, currencyAmount, currencyType, 
		    		virtualCurrencyAmount,paymentType);
	}
    
    /**
     *  支付成功
     * @param accountId 账号
     * @param orderId 订单号
     * @param amount 支付金额
     * @param currency  币种，参考 ISO 4217
     * @param payType 支付方式
     */
    public void onChargeSuccess(String accountId,String orderId,String amount,String currency, String payType) {
		// Only the order id is forwarded. The account, amount, currency and pay type arguments are
		// not reported.
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}
    
    public void onReceiveDeepLink(String deeplink) {
	}
}
