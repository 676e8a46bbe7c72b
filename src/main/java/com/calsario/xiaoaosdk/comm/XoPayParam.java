/*
 * Holds payment and account values. Order, amount and goods are kept per instance, while pay type,
 * server, account, test flag and role are static. The static values are therefore shared by every
 * instance, including the XoStatisticsSdk singleton that extends this class.
 */
package com.calsario.xiaoaosdk.comm;

public class XoPayParam {
	  private String _orderid;
	  private String _amt;
	  /**
	   * Static, so a value set through any instance or subclass is seen by all of them.
	   */
	  private static String _payType;
	  private static String _serverid = "1";
	  private static String _accountid;
	  private String _goodid;
	  private String _goodname;
	  private static String _testflag = "1";
	  protected static String _roleid;//角色ID

	  /**
	   * Sets only the four per-instance fields. The static account, server and role values are
	   * untouched.
	   */
	  public void set_param(String orderid, String amt, String goodid, String goodname) {
	    set_amt(amt);
	    set_goodid(goodid);
	    set_goodname(goodname);
	    set_orderid(orderid);
	  }

	  public String get_orderid() {
	    return this._orderid;
	  }

	  public void set_orderid(String _orderid) {
	    this._orderid = _orderid;
	  }

	  public String get_amt() {
	    return this._amt;
	  }

	  public void set_amt(String _amt) {
	    this._amt = _amt;
	  }

	 

	public static String get_payType() {
	    return _payType;
	  }

	  /**
	   * Maps "alipay" to "1" and any other value to "2". A null argument throws
	   * NullPointerException.
	   */
	  public static void set_payType(String _payType) {
	    XoPayParam._payType = _payType.equals("alipay") ? "1" : "2";
	  }

	  public String get_serverid() {
	    return _serverid;
	  }

	  public static void set_serverid(String serverid)
	  {
	    _serverid = serverid;
	  }

	  public static String get_accountid() {
	    return _accountid;
	  }

	  /**
	   * An instance method, but it writes the shared static account id.
	   */
	  public void set_accountid(String accountid) {
	    _accountid = accountid;
	  }

	  public String get_goodid() {
	    return this._goodid;
	  }

	  public void set_goodid(String _goodid) {
	    this._goodid = _goodid;
	  }

	  public String get_goodname() {
	    return this._goodname;
	  }

	  public void set_goodname(String _goodname) {
	    this._goodname = _goodname;
	  }

	  public static String get_testflag() {
	    return _testflag;
	  }

	  public static void set_testflag(String _testflag) {
	    XoPayParam._testflag = _testflag;
	  }

	  /**
	   * Falls back to the account id while no role has been set. For example, after
	   * set_accountid("u1") with no set_roleid call, this returns "u1".
	   */
	  public static String get_roleid() {
	    return _roleid == null ? get_accountid() : _roleid;
	  }

	  public static void set_roleid(String roleid)
	  {
	    _roleid = roleid;
	  }
}
