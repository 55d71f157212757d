/*
 * Runs the login screen: it restores the saved account, server address and checkbox states from
 * the "keepnet" preferences, checks the input when the login button is pressed, and shows a
 * progress dialog while MyThread does the network work off the main thread. The thread fetches the
 * company record and then the employee record through AccountService, saves the credentials and
 * flags, posts a web login through loginWebSite, and sends code 0 (server or data problem), 1
 * (success) or 2 (bad credentials) to the main-thread handler. The handler copies the employee
 * fields into EHRApplication and the preferences, then handleMessageAfter opens MainActivity only
 * if webLogin is true. spAccount, spPwd, spCompCode, loginInfoJson and webLogin are shared between
 * the thread and the handler, and the thread writes them all before it sends its message.
 */
package com.jalrotia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.jalrotia.common.EHRApplication;
import com.jalrotia.ehr.R;
import com.jalrotia.net.NetworkConnect;
import com.jalrotia.service.AccountService;
import com.jalrotia.service.GeTuiIntentService;
import com.jalrotia.service.GeTuiService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	
	EditText usercode, password, serverurl;
	CheckBox auto_save_password, auto_login;
	Button buttonlogin;
	ImageView loginpic;
	View thisView;
	SharedPreferences loginSharedPreferences;
	SharedPreferences.Editor loginEditor;
	JSONArray jsonarray;
	/**
	 * compInfoJson first holds the whole company response and is then replaced by the first
	 * element of its data array. loginInfoJson goes through the same two stages for the employee
	 * response, and the handler reads the replaced form.
	 */
	JSONObject compInfoJson, loginInfoJson;
	// 网页登录的结果（在登录线程中取得）
	boolean webLogin = false;

	Context context = this;	//这里获取Context对象
	
	// 定义Progress对话框
	private ProgressDialog progressDialog = null;
	
	// SharedPreferences
	String spAccount = null;
	/**
	 * spAccount and spPwd start as the stored values and are overwritten with the typed text on
	 * each valid login click. spPwd is what both the web login and the application's global
	 * password receive.
	 */
	String spPwd = null;
	String spServerUrl = null;
	Boolean rememberpwd = null;  
	Boolean autologin = null;
	String spCompName = null;
	String spCompCode = null;
	
	private final int rootViewID = R.id.rootview;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Above API 9 the thread policy permits everything, so network or disk work on the main
		// thread draws no StrictMode penalty.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {  
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
            StrictMode.setThreadPolicy(policy);  
        }
		
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView or the platform throws, and every
		// findViewById below needs this layout in place.
		setContentView(R.layout.login);

		//添加Activity到堆栈 
		((EHRApplication) getApplication()).addActivity(this);	     
        
		// 用户控件
		usercode = (EditText)findViewById(R.id.usercode);
		password = (EditText)findViewById(R.id.password);
		serverurl = (EditText)findViewById(R.id.serverurl);
		auto_save_password = (CheckBox)findViewById(R.id.auto_save_password);
		auto_login = (CheckBox)findViewById(R.id.auto_login);
		buttonlogin = (Button)findViewById(R.id.buttonlogin);
		thisView = findViewById(R.id.rootview);
		loginpic = (ImageView)findViewById(R.id.loginpic);
		
		// Clicks on the root view hide the soft keyboard through onClick below.
		thisView.setOnClickListener(this);
		loginpic.setOnClickListener(this);
		
		// 触摸控件监听
		usercode.setOnTouchListener(new EditTextOnTouchListener());
		password.setOnTouchListener(new EditTextOnTouchListener());
		serverurl.setOnTouchListener(new EditTextOnTouchListener());
		
		// Only Android 10 (API 29) exactly gets the alternate top image; every other version keeps
		// the layout's image.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
			// Android 10 设置顶端图片
			loginpic.setImageResource(R.drawable.login_bgtop1);
		}
		
		// The same private "keepnet" file holds both the saved credentials and the session fields
		// written after a successful login.
		loginSharedPreferences = getSharedPreferences("keepnet", Context.MODE_PRIVATE);
		loginEditor = loginSharedPreferences.edit();
		// 读取保存的登录信息
		spAccount = loginSharedPreferences.getString("account",null);
		spPwd = loginSharedPreferences.getString("pwd", null);
		spServerUrl = loginSharedPreferences.getString("server", null);
		// Both flags default to false, so on first launch neither box is checked and no password
		// is filled in.
		rememberpwd = loginSharedPreferences.getBoolean("rempwd", false);
		autologin = loginSharedPreferences.getBoolean("autologin", false);
		
		//记住密码和自动登陆选择框
		auto_save_password.setChecked(rememberpwd);
		auto_login.setChecked(autologin);
		
		// 设置用户名和密码 
		usercode.setText(spAccount);
		
		// The saved password is shown only when an account name exists and remember-password is
		// on. Otherwise the field stays empty even if a password is stored.
		if (spAccount != null && !spAccount.equals("") && rememberpwd)
			password.setText(spPwd);

		// 设置服务器地址
		serverurl.setText(spServerUrl);

		// 为登陆按钮添加事件监听
		buttonlogin.setOnClickListener(new LoginClickListener());
		// 用户名TextWatcher监听器
		usercode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke commits the trimmed account name at once, so the stored value
				// follows the field even if login is never tried. The setText call above runs
				// before this watcher is added, so it does not fire the watcher.
				loginEditor.putString("account", usercode.getText().toString()
						.trim());
				loginEditor.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 服务器地址TextWatcher监听器
		serverurl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				loginEditor.putString("server", serverurl.getText().toString()
						.trim());
				loginEditor.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// 注册个推
		PushManager.getInstance().initialize(getApplicationContext(), GeTuiService.class);
		// 注册个推 IntentService
		PushManager.getInstance().registerPushIntentService(getApplicationContext(), GeTuiIntentService.class);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * results from MyThread are handled on the main thread. It dismisses the progress dialog
	 * first, and it relies on the click handler having created that dialog.
	 */
	Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	  
	        progressDialog.dismiss();
	  
	        switch (msg.what) {
	      
	        case 0:
	        	// 无法访问到服务器
	        	Toast.makeText(LoginActivity.this, "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u670d\u52a1\u5668\u5730\u5740\u662f\u5426\u6b63\u786e\uff01", Toast.LENGTH_SHORT).show();
	        	break;
	        
	        // A required key that is missing or of the wrong type makes getInt or getString throw,
	        // and the catch resets what to 0 so handleMessageAfter does not navigate. Any setters
	        // already called before the failing key keep their values. The optional keys are
	        // checked with has first.
	        case 1:
	        	// 登录信息正确，开始跳转到主窗口
	        	try {
	        		// 获取登录的信息
	        		((EHRApplication) getApplication()).setIsManager(loginInfoJson.getInt("ismanager"));
	        		((EHRApplication) getApplication()).setGlobalUserId(loginInfoJson.getInt("user_id"));
	    			((EHRApplication) getApplication()).setGlobalUserCode(loginInfoJson.getString("user_code"));
	    			((EHRApplication) getApplication()).setGlobalUserPassword(spPwd);
	    			((EHRApplication) getApplication()).setGlobalUserType(loginInfoJson.getString("user_type"));
	    			((EHRApplication) getApplication()).setGlobalEmpId(loginInfoJson.getInt("user_empid"));
	    			((EHRApplication) getApplication()).setGlobalEmpCode(loginInfoJson.getString("emp_code"));
	    			((EHRApplication) getApplication()).setGlobalEmpName(loginInfoJson.getString("emp_name"));
	    			((EHRApplication) getApplication()).setGlobalDept(loginInfoJson.getString("emp_dept"));
	    			((EHRApplication) getApplication()).setGlobalDeptName(loginInfoJson.getString("dept_name"));
	    			((EHRApplication) getApplication()).setGlobalZhiWei(loginInfoJson.getString("emp_zhiwei"));
	    			((EHRApplication) getApplication()).setGlobalZhiWeiName(loginInfoJson.getString("emp_zhiweiname"));
	    			((EHRApplication) getApplication()).setGlobalZhiWu(loginInfoJson.getString("emp_zhiwu"));
	    			((EHRApplication) getApplication()).setGlobalZhiWuName(loginInfoJson.getString("emp_zhiwuname"));
	    			((EHRApplication) getApplication()).setGlobalCardNo(loginInfoJson.getString("emp_cardno"));
	    			((EHRApplication) getApplication()).setGlobalPhotoSRC(loginInfoJson.getString("emp_photo"));
	    			((EHRApplication) getApplication()).setGlobalFinger(loginInfoJson.getString("emp_finger"));
	    			if (loginInfoJson.has("emp_pydate"))
	    			{
	    				((EHRApplication) getApplication()).setGlobalPydate(loginInfoJson.getString("emp_pydate"));
	    			}
	    			if (loginInfoJson.has("emp_state"))
	    			{
	    				((EHRApplication) getApplication()).setGlobalState(loginInfoJson.getString("emp_state"));
	    			}
	    			// The presence of a phone token is what turns the global push flag on. Without
	    			// the key the flag keeps its earlier value.
	    			if (loginInfoJson.has("emp_phonetoken"))
	    			{
	    				((EHRApplication) getApplication()).setGlobalIsPush(true);
	    				((EHRApplication) getApplication()).setGlobalPhoneToken(loginInfoJson.getString("emp_phonetoken"));
	    			}
	    			if (loginInfoJson.has("emp_phoneclientid"))
	    			{
	    				((EHRApplication) getApplication()).setGlobalPhoneClientID(loginInfoJson.getString("emp_phoneclientid"));
	    			}
	    			//保存信息到本地
	    			loginEditor.putString("comp_code", spCompCode);
	    			loginEditor.putString("comp_name", spCompName);
	    			loginEditor.putInt("empid", loginInfoJson.getInt("user_empid"));
	    			loginEditor.putString("usertype", loginInfoJson.getString("user_type"));
	    			loginEditor.putString("usercode", loginInfoJson.getString("user_code"));
	    			loginEditor.putInt("ismanager", loginInfoJson.getInt("ismanager"));
	    			// islogin is written as the string "1", not as a boolean.
	    			loginEditor.putString("islogin", "1");
	    			loginEditor.commit();
	    			Toast.makeText(LoginActivity.this, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "\u767b\u5f55\u5931\u8d25(201)", Toast.LENGTH_SHORT).show();
					// 登录信息不完整，留在登录界面
					msg.what = 0;
				}
	        	break;
	        
	        case 2:
	        	// 用户名或密码错误
	        	Toast.makeText(LoginActivity.this, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
	        	break;
	        
	        }
	        
	        // This runs for every code, including a 1 turned into 0 by the catch above. Only code
	        // 1 goes on to navigation.
	        handleMessageAfter(msg);
	    }
	};
	
	/**
	 * Navigation needs two conditions: the handler's code 1 (employee data parsed and stored) and
	 * webLogin from the thread's form post. When both hold, MainActivity starts and this activity
	 * finishes, so Back does not return to the login screen.
	 */
	private void handleMessageAfter(Message msg) {
        if (msg.what == 1) {
            try {
                boolean loginflag = loginHandle();
                if (loginflag) {
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
	
	@SuppressLint("SimpleDateFormat")
    private boolean loginHandle() throws JSONException {
        boolean flag = false;
        
    	// This turns the thread's webLogin result into the go/no-go flag. If the web login failed,
    	// it shows a failure toast after the handler's success toast and the user stays on this
    	// screen.
    	if (webLogin) {
    		flag = true;
		} else {
			Toast.makeText(LoginActivity.this, "\u767b\u5f55\u5931\u8d25(201)",
					Toast.LENGTH_SHORT).show();
		}
		
        return flag;
    }
	
	/**
	 * Posts the company code, user type, account and password as a URL-encoded form to a fixed
	 * login page under the application's server URL. It runs on MyThread after setServerUrl and
	 * setGlobalUserType have been called there, so both values come from the current attempt. On
	 * HTTP 200 the client's cookies are stored in the application as the session; any other
	 * status, or a protocol or I/O exception, gives false.
	 */
	private boolean loginWebSite() {
	    boolean result = false;
	    //接口
	    String serverurl = ((EHRApplication) getApplication()).getServerUrl();
	    serverurl += "/MobileService/Web/WebPage/LoginAutoMobile.aspx";
	    HttpPost httppost = new HttpPost(serverurl);
	    try {
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
         nameValuePairs.add(new BasicNameValuePair("compcode", ((EHRApplication) getApplication()).getGlobalCompCode()));
         nameValuePairs.add(new BasicNameValuePair("usertype", ((EHRApplication) getApplication()).getGlobalUserType()));
         nameValuePairs.add(new BasicNameValuePair("usercode", spAccount));
         nameValuePairs.add(new BasicNameValuePair("password", spPwd));

	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        DefaultHttpClient httpClient = new DefaultHttpClient();

	        HttpResponse loginresponse = httpClient.execute(httppost);
	        if (loginresponse.getStatusLine().getStatusCode() == 200) {
	            List<Cookie> cookies = httpClient.getCookieStore().getCookies();
	            ((EHRApplication) getApplication()).setSessionCookie(cookies);
	        }
	        // Each call builds its own client, so its connection manager is shut down here. The
	        // status is then read again from the response already received.
	        httpClient.getConnectionManager().shutdown();
	        result = loginresponse.getStatusLine().getStatusCode() == 200;
	    } catch (ClientProtocolException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }

	    return result;
	}

	// 隐藏通知栏
	@SuppressWarnings("unused")
	private void HideStatusBar(){
        // requestWindowFeature only takes effect before setContentView, so this helper only works
        // when called early in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window myWindow = this.getWindow();
        myWindow.setFlags(flag, flag);
	}

	@Override
	public void onClick(View v) {
		// Only the root view is handled. Hiding the keyboard uses the clicked view's window token,
		// which belongs to the activity window.
		switch (v.getId()) {
		case R.id.rootview:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}
	}

	/**
	 * Counts touches on the three edit fields and returns false, so each field still handles the
	 * event itself (focus, cursor, keyboard).
	 */
	private class EditTextOnTouchListener implements View.OnTouchListener {
		int touch_flag = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touch_flag++;
			return false;
		}
	}
	
	class LoginClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The checks run in order: network, user name, password, server address. The first
			// failure shows a toast and focuses its field, and no thread is started. With no
			// network the wireless settings screen is opened as well.
			boolean hasNet = NetworkConnect.isNetworkConnected(context);
			if (!hasNet) {
				Toast.makeText(LoginActivity.this, "\u73b0\u5728\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01",
		                Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				context.startActivity(intent); // 打开网络设置界面
			}
			
			else if (usercode.getText().toString().equals("")) {
		        Toast.makeText(LoginActivity.this, "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a",
		                Toast.LENGTH_SHORT).show();
		        usercode.setFocusable(true);
		        usercode.setFocusableInTouchMode(true);
		        usercode.requestFocus();
		        usercode.requestFocusFromTouch();
		    } else if (password.getText().toString().equals("")) {
		        Toast.makeText(LoginActivity.this, "\u8bf7\u8f93\u5165\u5bc6\u7801",
		                Toast.LENGTH_SHORT).show();
		        password.setFocusable(true);
		        password.setFocusableInTouchMode(true);
		        password.requestFocus();
		        password.requestFocusFromTouch();
		    } else if (serverurl.getText().toString().equals("")) {
		        Toast.makeText(LoginActivity.this, "\u8bf7\u8f93\u5165\u670d\u52a1\u5668\u5730\u5740",
		                Toast.LENGTH_SHORT).show();
		        serverurl.setFocusable(true);
		        serverurl.setFocusableInTouchMode(true);
		        serverurl.requestFocus();
		        serverurl.requestFocusFromTouch();
		    } else {
		        // The account and password are taken untrimmed here, while the watchers and the
		        // thread save the trimmed account name.
		        spAccount = usercode.getText().toString();
		        spPwd = password.getText().toString();
		        spServerUrl = serverurl.getText().toString();
		        if (spServerUrl.startsWith("http://") == false
		                && spServerUrl.startsWith("https://") == false) {
		            spServerUrl = "http://" + spServerUrl;
		        }
		        // A new dialog is made for each attempt, and the handler dismisses it when the
		        // thread's message arrives. Back cancels the dialog, but the thread keeps running
		        // and its message still reaches the handler.
		        progressDialog = new ProgressDialog(LoginActivity.this);
		        progressDialog.setMessage("\u6b63\u5728\u767b\u5f55\uff0c\u8bf7\u7a0d\u7b49......");
		        // 设置ProgressDialog 的进度条是否不明确
		        progressDialog.setIndeterminate(true);
		        progressDialog
		                .setOnCancelListener(new DialogInterface.OnCancelListener() {
		                    @Override
		                    public void onCancel(DialogInterface arg0) {
		                        // 点击“返回键”后的操作,这里不设置没有任何操作
		                    }
		                });
		        progressDialog.show();
		        // 对于耗时的操作需要新起线程处理
		        MyThread thread = new MyThread(handler);
		        thread.start();
		    }
			
		}	
	}
	
	/**
	 * Does the lookups off the main thread and ends by sending one message to the handler, either
	 * from the normal path or from the catch.
	 */
	class MyThread extends Thread {
		 
        private Handler handle = null;
 
        public MyThread(Handler handle) {
            this.handle = handle;
        }

        @Override
        public void run() {
            // The Looper prepared here is quit at the end of run, and loop() is never called on
            // it.
            Looper.prepare();
            Message msg;
            try {
                msg = handle.obtainMessage();
                Bundle bundle = new Bundle();
                //耗时的处理
                AccountService accountService = new AccountService(spServerUrl);
                compInfoJson = accountService.getCompany();
                // A null company response gives code 0, the same result as an unusable data field.
                if (compInfoJson == null) {
                	msg.what = 0;
				} else {
					Object hasInfo = compInfoJson.get("data");
	                // data counts as empty when its text is "null" or "[]", and both give code 0.
	                // JSONObject.get throws when the key is missing, which goes to the catch and
	                // also gives 0.
	                if (hasInfo == null || hasInfo.toString().equals("null") || hasInfo.toString().equals("[]")) {
	                	// 连接上访服务器返回的信息有问题
	                	msg.what = 0;
					} else {
						// data is parsed again from its string form into an array, and only the
						// first company is used. The server URL and company go into the
						// application before the employee lookup.
						jsonarray = new JSONArray(hasInfo.toString());
						compInfoJson = (JSONObject) jsonarray.get(0);
						spCompCode = compInfoJson.getString("comp_code");
						spCompName = compInfoJson.getString("comp_name");
						// 赋值到Application参数
						((EHRApplication) getApplication()).setServerUrl(spServerUrl);
						((EHRApplication) getApplication()).setGlobalCompCode(spCompCode);
						((EHRApplication) getApplication()).setGlobalCompName(spCompName);
						
						// The employee lookup uses the company code just read. Here an empty data
						// field means a wrong user name or password (code 2), unlike the company
						// step.
						loginInfoJson = accountService.getEmpInfo(spAccount, spPwd, "", spCompCode);
						if (loginInfoJson == null) {
							msg.what = 0;
						} else {
							hasInfo = loginInfoJson.get("data");
							if (hasInfo == null || hasInfo.toString().equals("null") || hasInfo.toString().equals("[]")) {
								// 用户名或密码错误
								msg.what = 2;
							} else {
								// what is set to 1 before the rest of the parsing, but any
								// exception after this point goes to the catch, which sends a new
								// code-0 message instead.
								msg.what = 1;
								jsonarray = new JSONArray(hasInfo.toString());
								loginInfoJson = (JSONObject) jsonarray.get(0);
								loginEditor.putString("account", usercode.getText()
										.toString().trim());
								loginEditor.putString("server", serverurl.getText()
										.toString().trim());
								// With remember-password off, putting null removes the stored
								// password, so the next launch shows an empty field.
								if(auto_save_password.isChecked()){
									loginEditor.putString("pwd", password.getText()
											.toString());
								} else {
									loginEditor.putString("pwd", null);
								}

								loginEditor.putBoolean("rempwd", auto_save_password.isChecked());
								loginEditor.putBoolean("autologin", auto_login.isChecked());
								loginEditor.commit();
								// 网页登录也在此线程中进行，不占用主线程
								((EHRApplication) getApplication()).setGlobalUserType(loginInfoJson.optString("user_type"));
								webLogin = loginWebSite();
							}
						}
					}
				}
				// The bundle is empty; all results travel through the activity's fields set above.
				msg.setData(bundle);
                handle.sendMessage(msg);
            } catch(Exception e) {
            	e.printStackTrace();
                // Any exception in the lookups or parsing becomes code 0 on a new message, so the
                // handler still dismisses the dialog.
                msg = handle.obtainMessage();
                msg.what = 0;
                handle.sendMessage(msg);
            }
            // 线程结束，释放Looper
            Looper.myLooper().quit();
         }
	}
}
