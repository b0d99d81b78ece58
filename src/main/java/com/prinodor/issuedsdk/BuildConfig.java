package com.prinodor.issuedsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wxfxsdk.wanxin.du_tt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fx_wx_WxT_du_tt";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String SDK = "com.wx.fx.core.WXinSDK";
  public static final String FLAVOR_channel = "t_du_tt";
  public static final String FLAVOR_operator = "fx_wx_";
  public static final String FLAVOR_platform = "wx";
}
