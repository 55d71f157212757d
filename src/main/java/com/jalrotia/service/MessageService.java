/*
 * Background Android service that polls the server once per start command for unread message
 * counts and raises a status-bar notification summarizing them. onStartCommand starts a
 * MessageThread only when NetworkConnect reports a connection. The thread calls getServerMessage,
 * which reads the server address, employee, company and modules to check from EHRApplication, and
 * stores the pull time back there. The thread then builds a title from the per-module counts,
 * compares the total with the stored count, saves the new total, and hands off to showNotification
 * before broadcasting ACTION_UPDATE_NEW_MESSAGE_NUM. The notification template built in onCreate
 * must exist before showNotification runs.
 */
package com.jalrotia.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalrotia.common.APP_CONST;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;
import com.jalrotia.net.NetworkConnect;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {
    public static final String ACTION = "com.jalrotia.service.MessageService";
    private MessageThread messageThread = null;
    private PendingIntent messagePendingIntent = null;
    /**
     * Fixed notification ID, so each posted notification replaces the previous one instead of
     * stacking.
     */
    private int messageNotificationId = 98735;
    private Notification messageNotification = null;
    private NotificationManager messageNotificationManager = null;

    private void initNotifiManager() {
        messageNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Template used by showNotification. On Jelly Bean and later it is replaced by a
        // Builder-made notification that keeps only its icon.
        messageNotification = new Notification();
        // 设置通知在状态栏显示的图标
        messageNotification.icon = R.drawable.ic_launcher;
        // 通知时在状态栏显示的内容
        messageNotification.tickerText = "新消息";
        // 通知的默认参数 声音
        messageNotification.defaults = Notification.DEFAULT_SOUND;
        // 设置通知点击之后就消失
        messageNotification.flags = Notification.FLAG_AUTO_CANCEL;

    }

    @Override
    public void onCreate() {
        initNotifiManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // 判断网络连接状态
        Boolean hasNet = NetworkConnect.isNetworkConnected(MessageService.this);
        if (hasNet) {
            // A new thread is started for every start command while connected, so each call
            // triggers one poll. With no connection, nothing is polled.
            messageThread = new MessageThread();
            messageThread.start();
        }
        return super.onStartCommand(intent, flags, startid);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String getRootUrl() {
        // 获取全局变量 服务器地址
        return ((EHRApplication) getApplication()).getServerUrl();
    }

    private int getGlobalEmpId() {
        // 获取全局变量 员工编号
        return ((EHRApplication) getApplicationContext()).getGlobalEmpId();
    }

    private String getGlobalCompCode() {
        // 获取全局变量 公司编号
        return ((EHRApplication) getApplication()).getGlobalCompCode();
    }

    /**
     * 显示Notification
     * 
     * @param title
     * @param content
     * @param bNotify
     */
    private void showNotification(String title, String content, Boolean bNotify) {
        try {
            // 获得PendingIntent
            messagePendingIntent = MessageServiceUtil.getPendingIntent(this);
            // Before Jelly Bean, setLatestEventInfo is called through reflection to fill the
            // existing template. A failure there is only logged, and the template is still posted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            	Class<?> clazz = messageNotification.getClass();
            	try {
            		// 设置该通知的消息内容
            		Method m2 = clazz.getDeclaredMethod("setLatestEventInfo", 
                		    new Class[] { Context.class, CharSequence.class,
                		        CharSequence.class, PendingIntent.class });    
            		m2.invoke(messageNotification, this, title,
                		    content, messagePendingIntent);  
            	}catch (Exception e) {    
            		e.printStackTrace();    
            	}
            } else {
                messageNotification = new Notification.Builder(this)
                        .setSmallIcon(messageNotification.icon)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(messagePendingIntent)
                        .setWhen(System.currentTimeMillis()).build();
            }
            // 未读数量有变化时才提醒
            if (bNotify) {
                // The notification is built every time but posted only when bNotify is true.
                messageNotificationManager.notify(messageNotificationId, messageNotification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息线程
     */
    class MessageThread extends Thread {
        @Override
        public void run() {
            System.out.println("Polling...");
            try {
                // 请求服务器获取新消息
                // 数据源里分别是：模块编号，模块名称，未读数量
                JSONArray serverMessage = getServerMessage();
                if (serverMessage != null) {
                    int msgNum = serverMessage.length();

                    String strTitle = null;
                    int totalNum = 0;
                    // For entries {unreadnum 2, modu_name A}, {0, B} and {3, C}, the title becomes
                    // "收到2条A,3条C" and totalNum becomes 5. Modules with no unread messages are left
                    // out of the title but still count toward the total.
                    for (int i = 0; i < msgNum; i++) {
                        JSONObject obj = serverMessage.getJSONObject(i);
                        int unReadNum = obj.getInt("unreadnum");
                        obj.getString("modu_code");
                        String moduleName = obj.getString("modu_name");
                        if (unReadNum > 0) {
                            if (strTitle == null) {
                                strTitle = "收到" + unReadNum + "条" + moduleName;
                            } else {
                                strTitle += "," + unReadNum + "条" + moduleName;
                            }
                        }
                        totalNum += unReadNum;
                    }
                    // 未读数量不为零时才显示消息内容
                    if (strTitle != null) {
                        // When no module has unread messages, nothing is shown, no broadcast is
                        // sent, and the stored count is left unchanged.
                        Boolean flag = false;
                        int msgNum1 = ((EHRApplication) getApplication()).getNewMessageNum();
                        // Suppose the stored count is 5 and the new total is also 5. Nothing is
                        // posted, but the count is still saved and the broadcast still goes out.
                        if (totalNum != msgNum1) {
                            flag = true;
                        }
                        ((EHRApplication) getApplication()).setNewMessageNum(totalNum);
                        showNotification("移动EHR提醒您", strTitle, flag);
                        // 发广播
                        Intent intent = new Intent(APP_CONST.ModuleInfo.ACTION_UPDATE_NEW_MESSAGE_NUM);
                        sendBroadcast(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 请求服务器消息
     */
    @SuppressLint("SimpleDateFormat")
    public JSONArray getServerMessage() {
        JSONArray list = new JSONArray();
        try {
            PersonalWorkService personalWorkService = new PersonalWorkService(getRootUrl());
            String timeInterval = "";
            
            // 获取需要检测的模块,如果没有设置的话为默认的模块
            List<String> listModule = ((EHRApplication) getApplication()).getCheckModules();
            // Module codes are sent as one comma-separated string, such as "A,B".
            String checkModulesTemp = TextUtils.join(",", listModule);
            JSONObject json = personalWorkService.getByUnreadByModuleCode(timeInterval, checkModulesTemp,
                    getGlobalEmpId(), getGlobalCompCode());
            if (json != null) {
                Object objData = json.get("data");
                // The pull time is saved for the checked modules before the data is inspected, so
                // it is recorded even when there are no messages. A missing data or visitTime key
                // throws JSONException, which leaves the empty list.
                String pullTime = json.getString("visitTime");
                // 设置最后一次拉去的模块时间
                ((EHRApplication) getApplication()).setModulesLastQueryTime(listModule, pullTime);
                // A null, empty or "[]" data value all mean no messages. The method never returns
                // null, because list starts as an empty array and keeps that value when parsing
                // fails.
                if (objData.toString().equals("null") || objData.toString().equals("") || objData.toString().equals("[]")) {

                    // 如果服务端无数据，返回为null，直接返回list，防止ToString转成字符串为null
                } else {
                    list = new JSONArray(objData.toString());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 返回的数据格式是由各个接口定义的自己的数据格式。
        return list;
    }

}
