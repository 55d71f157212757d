package com.jalrotia.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalrotia.ui.MainActivity;

/**
 * Service工具类
 */
public class MessageServiceUtil {
    /**
     * 默认消息提醒界面
     * 
     * @param context
     * @return
     */
    public static Intent getIntent(Context context) {
        Intent messageIntent = new Intent(context, MainActivity.class);
        return messageIntent;
    }

    /**
     * 默认消息提醒界面
     * 
     * @param context
     * @param moduleCode
     * @return
     */
    public static Intent getIntent(Context context, String moduleCode) {
        return null;
    }

    /**
     * 获取文本内容
     * 
     * @param moduleCode
     * @param unReadNum
     * @return
     */
    public static String getContent(String moduleCode, int unReadNum) {
        /**
         * 根据类别定义返回数据，先返回默认数据
         */
        return "";
    }

    /**
     * 获取PendingIntent
     * 
     * @param context
     * @return
     */
    public static PendingIntent getPendingIntent(Context context) {
    	Intent messageIntent = new Intent(context, MainActivity.class);
        PendingIntent messagePendingIntent = PendingIntent.getActivity(context, 0, messageIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return messagePendingIntent;
    }

    /**
     * 判断是否需要发广播
     * 
     * @param packageName                 包名
     * @param appPackageName              自定义包名
     * @param mainActivityCurrentView     Activity当前指向的视图
     * @param className                   类名
     * @param moduleCode                  
     * @return
     */
    public static boolean needSendBroadcast(String packageName, String appPackageName, int mainActivityCurrentView,String className,
    		String moduleCode) {
        boolean flag = false;
        if (!packageName.equals(appPackageName)) {
        }
        return flag;
    }

}
