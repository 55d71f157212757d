package com.jalrotia.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class UpdateManager {

	// 更新升级时的回调
	public interface UpdateCallback {
		// 检查升级完成
		void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo);
		// 检查升级出错
		void checkUpdateFailed(CharSequence updateInfo);
		// 下载准备开始
		void downloadStart(int maxProgress);
		// 下载进度变化
		void downloadProgressChanged(int curProgress);
		// 下载结束
		void downloadCompleted(Boolean successful, CharSequence updateInfo);
		// 下载取消
		void downloadCanceled();
	}

	private float newVersionName;
	private int newVersionCode;
	private int curVersionCode;
	private float curVersionName;
    private String checkUrl;
    private String hostIpAddress;
	private Context ctx;
	private UpdateCallback callback;
	private String downUrl;

	private int progress;
	private volatile Boolean canceled;
	private String filePath;
    private Boolean hasNewVersion;

	private static final int UPDATE_CHECKERROR = 0;
	private static final int UPDATE_CHECKCOMPLETED = 1;
	private static final int UPDATE_DOWNLOAD_START = 2;
	private static final int UPDATE_DOWNLOADING = 3;
	private static final int UPDATE_DOWNLOAD_ERROR = 4;
	private static final int UPDATE_DOWNLOAD_COMPLETED = 5;
	private static final int UPDATE_DOWNLOAD_CANCELED = 6;

	public static final String UPDATE_SAVENAME = "txehr.apk";

    public UpdateManager(Context context, UpdateCallback updateCallback, String hostIp, String checkFileDir) {
		ctx = context;
		callback = updateCallback;
		canceled = false;
        hostIpAddress = hostIp;
        checkUrl = hostIpAddress + checkFileDir;
		getCurVersion();
    }

	/*
	 获取当前应用版本号
     */
	private void getCurVersion() {
		try {
			//从文件清单中读取版本号时
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            curVersionCode = packInfo.versionCode;
			curVersionName = Float.parseFloat(packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            curVersionCode = 1;
        }
	}

	public class UpdateInfo {
		private float versionName;
		private int versionCode;
		private String url;
		private String description;

		public void setVersionName(float versionName) {
			this.versionName = versionName;
		}

		public float getVersionName() {
			return versionName;
		}

		public void setVersionCode(int versionCode) {
			this.versionCode = versionCode;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

	}

    /*
     获取服务器端更新文件信息
     */
    public UpdateInfo getUpdateInfo() {
        UpdateInfo info = null;
        HttpURLConnection conn = null;
        InputStream is=null;
        try {
            URL url = new URL(checkUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                is = conn.getInputStream();
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "utf-8");
                int tag = parser.getEventType();
                info = new UpdateInfo();
                while (tag != XmlPullParser.END_DOCUMENT) {
                    switch (tag) {
						case XmlPullParser.START_TAG:
							if ("versionName".equals(parser.getName())) {
								info.setVersionName(Float.parseFloat(parser.nextText()));
							} else if ("versionCode".equals(parser.getName())) {
								info.setVersionCode(Integer.parseInt(parser.nextText()));
							} else if ("url".equals(parser.getName())) {
								info.setUrl(parser.nextText());
							}else if ("description".equals(parser.getName())) {
								info.setDescription(parser.nextText());
							}
							break;
                    }
                    tag = parser.next();
                }
            }
        } catch (Exception e) {
            updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_CHECKERROR,e.getMessage()));
        }
		finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
        return info;
    }

	public void checkUpdate() {
        hasNewVersion = false;
        new Thread() {
            @Override
			public void run() {
                UpdateInfo updateInfo = getUpdateInfo();
                if (updateInfo != null) {
                    newVersionName = updateInfo.getVersionName();
					// 下载地址由当前服务器地址和更新文件路径组成
                    downUrl = hostIpAddress + updateInfo.getUrl();
                    if(newVersionName > curVersionName) {
                        hasNewVersion = true;
                    }
                    updateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
                }
            }
        }.start();
	}

	public void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		ctx.startActivity(i);
	}

	// 下载新文件
	public void downloadPackage() {
		canceled = false;
		new Thread() {
			@Override
            public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(downUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.connect();
					if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
						int length = conn.getContentLength();
						is = conn.getInputStream();
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							filePath = Environment.getExternalStorageDirectory() + "/" + UPDATE_SAVENAME;
							fos = new FileOutputStream(filePath);
						} else {
							filePath = ctx.getFilesDir().getAbsolutePath()+"/"+UPDATE_SAVENAME;
							fos = ctx.openFileOutput(UPDATE_SAVENAME,Context.MODE_WORLD_READABLE);
						}
						int count = 0;
						byte buf[] = new byte[1024];
                        // 通知开始下载了。
						updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_START,length));
						do {
							int numread = is.read(buf);
							count += Math.max(numread, 0);
							progress = count;
							//更新进度
							updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOADING));
							if (numread <= 0) {
								//下载完成
								updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
								break;
							}
							fos.write(buf, 0,numread);
						} while (!canceled);//点击取消就停止下载.
						if(canceled){
							updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
                    updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR,e.getMessage()));
                } finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();

	}

	Handler updateHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
                case UPDATE_CHECKCOMPLETED:
                    callback.checkUpdateCompleted(hasNewVersion,Float.toString(newVersionName));
                    break;
                case UPDATE_CHECKERROR:
                    callback.checkUpdateFailed(String.valueOf(msg.obj));
                    break;
                case UPDATE_DOWNLOAD_START:
                    callback.downloadStart(Integer.parseInt(msg.obj.toString()));
                    break;
                case UPDATE_DOWNLOADING:
				    /*更新进度*/
                    callback.downloadProgressChanged(progress);
                    break;
                case UPDATE_DOWNLOAD_COMPLETED:
                    /*下载完毕*/
                    callback.downloadCompleted(true,"");
                    break;
                case UPDATE_DOWNLOAD_ERROR:
                    callback.downloadCompleted(false,String.valueOf(msg.obj));
                    break;
                case UPDATE_DOWNLOAD_CANCELED:
                    callback.downloadCanceled();
                    break;
                default:
				    break;
            }
		}
	};

	public void cancelDownload() {
		canceled = true;
	}

}
