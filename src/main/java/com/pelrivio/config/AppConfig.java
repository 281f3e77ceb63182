/*
 * Holds app-wide settings as mutable public static fields that other classes read and set
 * directly, such as userToken and isHomeSelected. It also has one helper that scales the WheelView
 * font to the design size.
 */
package com.pelrivio.config;

import android.net.Uri;

import com.pelrivio.wheel.widget.WheelView;

public class AppConfig
{
    public static int designWidth = 720;
    
    public static int designHeight = 1280;
    
    public static float scale = 1.0f;
    
    public static int timeout = 60;
    
    public static int progressTextSize  = 65;
    
    public static int dbVersion = 3;
    
    public static int versionCode = 1;
    
    public static String packageName = "";
    
    public static String newVersionName = "";
    
    public static String versionName = "";
    
    public static String downloadPath = "app/download/";   // 下载路径
    
    public static String downloadUrl = "";
    
    public static Uri apkUri = null;
    
    public static boolean isHomeSelected = false; // 标识首页是否被选中
    
    public static boolean isDebug = false;
    
    public static String versionCodeKey = "YHVersionCode5";  // versionCode的key值
    
    public static boolean isCacheEnabled = true;
    
    public static String userToken = "";         // 用户Token
    
    public static boolean isRefreshing = false;
    
    public static String healthStatusApiPath = "api/healthStatusUser.php?";    // 健康信息的接口api路径
    
    public static boolean isDialogShowing = false;
    
    /*
     * 调整WheelView的字体大小：720*1280下为40
     */
    public static int textSize = 0;
    
    /**
     * Scales the base size 40 by the smaller of designWidth/720 and designHeight/1280, truncates
     * to int and also writes the result into WheelView.TEXT_SIZE. Example: 540x1280 gives ratios
     * 0.75 and 1.0, so textSize becomes 30; the defaults give 40.
     */
    public static void adjustTextSize()
    {
        double s1 = (double) designWidth / 720;
        double s2 = (double) designHeight / 1280;
        if (s1 > s2)
        {
            textSize = (int) (40 * s2);
        }
        else
        {
            textSize = (int) (40 * s1);
        }
        
        WheelView.TEXT_SIZE = textSize;
    }
}
