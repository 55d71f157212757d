package com.jalrotia.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.jalrotia.common.EHRApplication;

/**
 * 个推消息接收服务
 */
public class GeTuiIntentService extends GTIntentService {

    /**
     * 收到clientID后保存到全局变量，供PushActivity使用
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        ((EHRApplication) getApplication()).setGlobalClientID(clientid);
    }
}
