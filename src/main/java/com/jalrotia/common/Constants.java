/*
 * Groups advertising identifiers as String constants: one app id and a set of placement ids, one
 * per ad form such as banner, native or splash.
 */
package com.jalrotia.common;

/**
 * 广告id Constants
 */
public class Constants {
  public static final String APPID = "YOUR_APP_ID";//官方普通联盟
  //-------------推荐位ID---------------//
  public static final String BannerPosID = "";
  public static final String InterteristalPosID = "";
  public static final String GridAppWallPosID = "";
  public static final String APPWallPosID = "";
  public static final String NativePosID = "";
  public static final String NativeVideoPosID = "";
  public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
}
