/*
 * Reads string settings from properties files in the app assets and caches each parsed file by
 * path. getAdData checks the "Lad" preferences, written by the remote config update, before
 * falling back to "Tm/ad.txt".
 */
package com.raldalin.Tools;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Properties;

public class DataReadUtil {
	/**
	 * Soft references let the garbage collector drop a parsed file under memory pressure; it is
	 * then re-read on the next lookup.
	 */
	private static HashMap<String, SoftReference<Properties>> dataMap = null;


	/**
	 * Synchronized so concurrent callers do not race on creating or filling the shared map.
	 */
	public synchronized static String getAssetsData(Context context,
			String name, String defval, String filepath) {
		Properties prop = null;
		if (dataMap == null) {
			dataMap = new HashMap<String, SoftReference<Properties>>();
		}
		SoftReference<Properties> softRef = dataMap.get(filepath);

		// Re-reads the file when it was never loaded or its cached copy has been collected.
		if (softRef == null || (prop = softRef.get()) == null) {
			// read assets config file
			try {
				prop = new Properties();
				InputStream localInputStream = context.getAssets().open(
						filepath);
				prop.load(localInputStream);
				localInputStream.close();
				softRef = new SoftReference<Properties>(prop);
				dataMap.put(filepath, softRef);
			} catch (Exception e) {
				Log.e("DataReadUtil", "Exception:" + e.getMessage());
			}
		}

		// If the file failed to open, prop is still the empty Properties created above, so the
		// default is returned; the result is always trimmed.
		return prop.getProperty(name, defval).trim();
	}

	/**
	 * 获取Tm/ad.txt中的数据，本地已保存的配置优先
	 */
	public static String getAdData(Context context, String name, String defaul) {
		String value = context.getSharedPreferences("Lad", Context.MODE_PRIVATE).getString(name,
				"");
		if ("".equals(value))
			value = DataReadUtil.getAssetsData(context, name, defaul,
					"Tm/ad.txt");
		return value;
	}
}
