/*
 * Shows the signed-in employee's photo and profile fields, all read from EHRApplication, and asks
 * whether to accept push messages. onCreate binds the views and copies the server URL, employee ID
 * and client ID into fields. It then starts an asynchronous photo load, or shows a default image
 * instead. The confirm button sends the employee ID, phoneToken and clientID through
 * AccountService.savePhoneClientID and then closes the screen. The cancel button only closes it.
 */
package com.jalrotia.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotia.common.AsyncImageLoader;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;
import com.jalrotia.service.AccountService;
import com.jalrotia.widget.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity  extends Activity {
	Button btnpushok;  //确定按钮
	Button btnpushcancel;  //取消按钮
	//员工个人基本信息声明区
	TextView  txtcode,txtname,txtdept,txtzhiwei,txtpydate,txtstate;
	
	int globalEmpID; //当前登录人的ID
	String spServerUrl; //服务器地址
	/**
	 * Lets the anonymous click listeners below call finish on this activity.
	 */
	Activity activity = this;
	@SuppressWarnings("unused")
	String phoneToken; //手机token
	@SuppressWarnings("unused")
	String clientID; //推送用的clientID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pushactivity);
        headImageView = (RoundedImageView) findViewById(R.id.headerImageView);
        
        txtcode = (TextView) findViewById(R.id.txtcode); //当前登录人工号
        txtname = (TextView) findViewById(R.id.txtname);  //当前登录人姓名
        txtdept = (TextView) findViewById(R.id.txtdept);  //当前登录人所属部门
        txtzhiwei = (TextView) findViewById(R.id.txtzhiwei); //当前登录人岗位
        txtpydate = (TextView) findViewById(R.id.txtpydate); //聘用日期
        txtstate = (TextView) findViewById(R.id.txtstate);  //当前员工所处的状态

        btnpushok = (Button) findViewById(R.id.btnpushok);
        btnpushcancel = (Button) findViewById(R.id.btnpushcancel);

        //初始化全局变量
        spServerUrl = ((EHRApplication) getApplication()).getServerUrl();
        globalEmpID = ((EHRApplication) getApplication()).getGlobalEmpId();
        // The token is sent as null; only the client ID comes from EHRApplication.
        phoneToken = null;
        clientID = ((EHRApplication) getApplication()).getGlobalClientID();
        //加载当前员工的头像        
        String str_src = ((EHRApplication) getApplication()).getGlobalPhotoSRC();
		// A null reference, the literal text "null" and an empty string all count as no photo, and
		// head_default is shown instead.
		if ((str_src!=null) && !"null".equals(str_src) && !"".equals(str_src)) {
			String url = ((EHRApplication) getApplication()).getServerUrl();
			// Adds a slash only when the path lacks a leading one, so server S with "img/a.png" or
			// with "/img/a.png" both give "S/img/a.png".
			str_src =  url+(str_src.startsWith("/")?"":"/")+str_src;
			// The tag holds the photo URL while the download runs, and the callback resets it to
			// an empty string when it sets the bitmap.
			headImageView.setTag(str_src);
		
			//根据字符串地址加载网络图片
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			asyncImageLoader.imageDownload(str_src, headImageView, "jalrotiaImage",this,60,72, new AsyncImageLoader.ImageCallback() {
				
				public void imageLoaded(Bitmap bitmap, String imageUrl, ImageView mimageView) {                           
				   
					headImageView.setTag("");
					headImageView.setImageBitmap(bitmap);   
				}
			});
		} else {
			headImageView.setImageResource(R.drawable.head_default);
		}
     
		txtcode.setText("工号:"+((EHRApplication) getApplication()).getGlobalEmpCode());
        txtname.setText("姓名:"+((EHRApplication) getApplication()).getGlobalEmpName());
        txtdept.setText("部门:"+((EHRApplication) getApplication()).getGlobalDeptName());
        txtzhiwei.setText("岗位:"+((EHRApplication) getApplication()).getGlobalZhiWeiName());
        txtpydate.setText("聘用日期:"+((EHRApplication) getApplication()).getGlobalPydate());
        txtstate.setText("员工状态:"+((EHRApplication) getApplication()).getGlobalState());       
        
        //	确定接收推送消息按钮的单击事件
		btnpushok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AccountService accountService = new AccountService(spServerUrl);
				// The reply is kept in empInfoJson; a null reply skips parsing, and the screen
				// still closes.
				empInfoJson = accountService.savePhoneClientID(globalEmpID, phoneToken, clientID);
				
				if (empInfoJson != null) {
					try {
						//获得返回的数据集合
						Object data = empInfoJson.get("data");
						// Only a data value other than null, the text "null" or an empty array
						// "[]" is parsed into a JSONArray.
						if ((data != null) && !"null".equals(data.toString()) && !"[]".equals(data.toString())) {
							JSONArray checkInfos = new JSONArray(data.toString());
						} 
					} catch (JSONException e) {
						// A malformed reply is only logged, so the activity still closes below.
						e.printStackTrace();
					}		
				}
				activity.finish();
			}

		});
		
		//	取消按钮
		btnpushcancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						activity.finish();
					}

				});
        
    }
	@SuppressWarnings("unused")
	JSONObject empInfoJson;
	RoundedImageView headImageView;
}
