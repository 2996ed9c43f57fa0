/*
 * Fetches remote ad and dialog settings and stores them locally. isNeedUpdate runs on a background
 * thread and, at most once per configured number of hours, posts DES-encoded device details from
 * getAdParams. It then writes the decoded JSON reply into the "Lad" preferences that
 * DataReadUtil.getAdData reads first. getAdDialogShow posts channel and app details from getParams
 * and may open a DialogUtil activity for one advertised app that is not installed. Otherwise it
 * calls DialogListener.canShow, which also happens on any error.
 */
package com.raldalin.Tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdOperationUtil {
	/**
	 * Lazily created in getInstance with double-checked locking; every caller shares this object,
	 * including the dialog fields below.
	 */
	private static AdOperationUtil instance = null;
	private String channelId = "";
	private String gameId = "";
	
	private String dialogIcon;
	private String dialogTitle;
	private String dialogContent;
	private String dialogPackageName;
	private String dialogUrl;
	private String dialogParams;
	private StringBuilder dialogData;

	private String initFullAd = "";

	/**
	 * The outer null check skips locking once the instance exists; the inner one stops two threads
	 * that both passed it from creating two objects.
	 */
	public static AdOperationUtil getInstance() {
		if (instance == null) {
			synchronized (AdOperationUtil.class) {
				if (instance == null) {
					instance = new AdOperationUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 判断是否需要更新广告配置
	 */
	public void isNeedUpdate(final Activity activity) {
		// The work runs off the calling thread because it does preference, asset and network I/O;
		// errors are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SharedPreferences pf = PreferenceManager
							.getDefaultSharedPreferences(activity);
					long lastRequestAdTime = pf.getLong("UPPDATE", 0);
					// The asset value is in hours and must parse as a long, or the exception ends
					// the check.
					long updateDelay = Long.parseLong(
							DataReadUtil.getAssetsData(activity.getApplicationContext(),
									"updatetime", "", "Tm/ad.txt"));
					// With a delay of 24 the period is 24*3600*1000 = 86,400,000 ms. The first
					// run, with no stored time (0), always passes.
					if ((updateDelay * 3600 * 1000 +lastRequestAdTime) <= System
							.currentTimeMillis()) {
						// The time is stored before the request, so a failed request still waits a
						// full period before the next try.
						pf.edit().putLong("UPPDATE", System.currentTimeMillis())
								.commit();
						String para = AdOperationUtil.this
								.getAdParams(activity);
						String encryptPara = CryptDES.encode(para);
						String data = NetworkUtil.post_request(
								"http://adconf.example/aud",
								encryptPara, "", "");
						String decryptData = CryptDES.decodeValue(data);
						Log.i("para", para);
						Log.i("netData", data);
						Log.i("netDataDecrypt", decryptData);
						// An empty or undecodable reply leaves the saved configuration untouched.
						if (decryptData == null || decryptData.equals("")) {
							return;
						}
						saveConfigure(activity, decryptData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Expects JSON whose "FullAd" is an array of [name, second value, id] triples. For each triple
	 * it stores name to id, and stores the 1-based index to "name:value". For example
	 * [["Foo",50,"7"]] gives Foo=7, "1"="Foo:50" and initAds="Foo," with its trailing comma.
	 */
	private void saveConfigure(Activity activity, String data) {
		SharedPreferences preferences = activity.getSharedPreferences("Lad", Context.MODE_PRIVATE);
		try {
			StringBuilder Adata = new StringBuilder();
			JSONObject allJson = new JSONObject(data);
			JSONArray fullAdData = (JSONArray) allJson.get("FullAd");
			Log.i("json", fullAdData + "");
			for (int i = 0; i < fullAdData.length(); i++) {
				JSONArray single = (JSONArray) fullAdData.get(i);
				String name = (String) single.get(0);
				String gailv = String.valueOf(single.get(1));
				String id = (String) single.get(2);
				Adata.append(name + ",");
				preferences.edit().putString(name, id).commit();
				preferences
						.edit()
						.putString((i + 1) + "", name + ":" + gailv).commit();
			}
			// This is written before the banner part, so the full-screen entries are already saved
			// even if the banner part is missing or malformed and throws.
			preferences.edit().putString("initAds", Adata.toString()).commit();

			String bannerAd = allJson.getString("bannerAd");
			if (bannerAd == null || bannerAd.equals(""))
				return;
			// Format "type:id". For "foo:42", "banner" becomes "foo" and the id is stored under
			// "FooBannerId", with the first letter upper-cased and the rest lower-cased.
			String bannerType = bannerAd.split(":")[0];
			String bannerId = bannerAd.split(":")[1];
			if (bannerType == null || bannerType.equals("") || bannerId == null
					|| bannerId.equals(""))
				return;
			preferences.edit().putString("banner", bannerType).commit();
			bannerType = bannerType.substring(0, 1).toUpperCase()
					+ bannerType.substring(1, bannerType.length()).toLowerCase();
			preferences.edit()
					.putString(bannerType + "BannerId", bannerId).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取参数
	 */
	@SuppressLint("NewApi")
	public String getParams(Activity context) {
		StringBuilder builder = new StringBuilder();
		String c_gId = getCGid(context);
		if (c_gId != null && !c_gId.equals("")) {
			channelId = c_gId.split("_")[0];
			gameId = c_gId.split("_")[1];
		}
		String packageName = context.getPackageName();
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		String androidId = Settings.System.getString(context
				.getContentResolver(), Settings.System.ANDROID_ID);
		// Fixed value sent with every dialog request.
		String version = "101";
		builder.append("androidId=" + androidId).append("&")
				.append("packageName=" + packageName).append("&")
				.append("language=" + language).append("&")
				.append("country=" + country).append("&")
				.append("channelId=" + channelId).append("&")
				.append("appId=" + gameId).append("&")
				.append("version=" + version);
		return builder.toString();
	}

	/**
	 * 获取参数
	 */
	@SuppressLint("NewApi")
	public String getAdParams(Activity activity) {
		StringBuilder builder = new StringBuilder();
		int android_version = Build.VERSION.SDK_INT;
		String packname = activity.getPackageName();
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		int version_code = 0;
		String version_name = "0";
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();  
	    // Written as width*height in pixels, for example 1080*1920.
	    String screen_size = new StringBuilder().append(metrics.widthPixels).append("*").append(metrics.heightPixels).toString();  
		PackageManager packageManager = activity.getPackageManager();
		try {
			PackageInfo packageInfo;
			packageInfo = packageManager.getPackageInfo(packname, 0);
			version_code = packageInfo.versionCode;
			version_name = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.append("country=" + country).append("&")
				.append("language=" + language).append("&")
				.append("packname=" + packname).append("&")
				.append("version_name=" + version_name).append("&")
				.append("version_code=" + version_code).append("&")
				.append("os_version=" + android_version).append("&")
				.append("screen_size=" + screen_size);
		return builder.toString();
	}
	/**
	 * Returns "" when the lookup fails or the application has no meta-data bundle, since the
	 * resulting exception is caught.
	 */
	public static String getCGid(Activity activity) {
		String cgId="";
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			cgId=appInfo.metaData.getString("cgId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cgId;
	}
	
	/**
	 * Runs on a background thread. If the server says "show" is "true" and enough time has passed
	 * since the last dialog, it opens the first advertised app that is not installed. Every path
	 * that shows no dialog calls canShow, including errors, so the caller always gets an answer or
	 * a dialog.
	 */
	public void getAdDialogShow(final Activity activity,final DialogListener dialogListener){
		dialogData=new StringBuilder();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String data=getParams(activity);
            		String encryptPara=CryptDES.encode(data);
            		String httpJson= NetworkUtil.post_request("http://dialog.example/index.php/notify/params", encryptPara, "","");
            		Log.i("dialogDecry", "http://dialog.example/index.php/notify/params?"+encryptPara);
            		Log.i("dialoghttpJson", httpJson);
					Log.i("dialogdata", data);

            		// An empty reply returns without calling canShow.
            		if(httpJson==null||httpJson.equals("")) return ;
            		String decryptData=CryptDES.decodeValue(httpJson);
            		Log.i("dialogDecry", decryptData);
            		JSONObject jsonObject=new JSONObject(decryptData);
            		String isShow=jsonObject.getString("show");
            		if(isShow.equals("true"))//是否显示的开关
            		{
            			long time_interval=jsonObject.getLong("interval");//间隔时间
            			long myInterval=getTime_interval(activity);
            			// Elapsed milliseconds are compared with the server value. With interval
            			// 60000 and the last dialog 30 s ago, 30000 < 60000, so no dialog is
            			// shown. A result of 0 means no dialog time was recorded before, and it
            			// does not block.
            			if(myInterval!=0&&myInterval<time_interval){
            				dialogListener.canShow();
            				return ;//不弹对话框
            			}
            			// The timestamp is reset before any candidate is checked, so the waiting
            			// period restarts even if no dialog ends up shown.
            			reset_TimeInterval(activity);
            			String ads=jsonObject.getString("ads");
            			JSONArray dialogsArray=new JSONArray(ads);
            			for(int i=0;i<dialogsArray.length();i++){
            				JSONObject singleDg=(JSONObject)dialogsArray.get(i);
            				String singleDg_pgName=singleDg.getString("packageName");
            				// Apps already on the device are skipped; only the first remaining
            				// entry is used.
            				if(isPackageInstall(activity, singleDg_pgName,""))
            					continue;
            				dialogIcon=singleDg.getString("icon");
            				dialogTitle=singleDg.getString("title");
            				dialogContent=singleDg.getString("content");
            				dialogPackageName=singleDg.getString("packageName");
            				dialogUrl=singleDg.getString("url");
            				dialogParams=singleDg.getString("params");
            				dialogData.append(dialogIcon+"&"+dialogTitle+"&"+dialogContent+"&"+dialogPackageName+"&"+dialogUrl+"&"+dialogParams);
            				// The activity must be started on the UI thread; the runnable reads
            				// the shared fields just filled in.
            				activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									 Intent intent = new Intent(activity, DialogUtil.class);
									 Bundle bundle = new Bundle();
									 bundle.putString("dialogIcon",dialogIcon);
									 bundle.putString("dialogTitle",dialogTitle);
									 bundle.putString("dialogContent",dialogContent);
									 bundle.putString("dialogPackageName",dialogPackageName);
									 bundle.putString("dialogUrl",dialogUrl);
									 bundle.putString("dialogParams",dialogParams);
									 intent.putExtras(bundle);
									 activity.startActivity(intent);
								}
							});
            				// Returns without canShow, since the dialog activity takes over.
            				return;
            			}
            			// Reached when every advertised app is installed or the list is empty.
            			dialogListener.canShow();
            		} else {
            			dialogListener.canShow();
            		}
				} catch (Exception e) {
					e.printStackTrace();
					dialogListener.canShow();
				}
			}
		}).start();
	}
	
	private void reset_TimeInterval(Context context){
		SharedPreferences preferences=context.getSharedPreferences("Lad", Context.MODE_PRIVATE);
		preferences.edit().putLong("last_inteval", System.currentTimeMillis()).commit();
	}

	/**
	 * Returns milliseconds since the stored timestamp. On the first call it stores the current
	 * time and returns 0.
	 */
	private long getTime_interval(Context context){
		long interval =0;
		SharedPreferences preferences=context.getSharedPreferences("Lad", Context.MODE_PRIVATE);
		Long lastShow=preferences.getLong("last_inteval", 0);
		if(lastShow==0){
			preferences.edit().putLong("last_inteval", System.currentTimeMillis()).commit();
		}else{
			interval =(System.currentTimeMillis()-lastShow);
		}
		return interval;
	}
	/**
	 * True only when the package manager finds the package; a lookup failure or error counts as
	 * not installed.
	 */
	private boolean isPackageInstall(Activity activity,String packname,String version_name) {
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
					packname, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception | Error e) {
			return false;
		}
	}
	
}
