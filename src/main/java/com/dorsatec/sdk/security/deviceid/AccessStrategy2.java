/*
 * Keeps a JSON map of identifier values in files under the external storage root, with file access
 * handled by NativeStoreStrategy. Reads go through getStroedContent: each file is parsed as
 * Properties, one part is taken from it under KEY plus an optional host-URL suffix, and the parts
 * are joined, decoded by decodeJSONVersion3_4 and parsed as JSON. saveStoredValue merges new
 * entries into that JSON, encodes it, splits it into partNum parts and writes part i into file i.
 * getStoredValue falls back to AccessStrategy1 when a key has no value here, and getKeyParams
 * reports how collected values differ from stored ones.
 */
package com.dorsatec.sdk.security.deviceid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dorsatec.sdk.security.base.EGISSessionManagerHelper;
import com.dorsatec.sdk.security.base.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/** 设备标识存储策略: 加密后分片保存在外部存储的文件中 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AccessStrategy2 {
	/**
	 * This is the base property name. A non-default host URL is appended to it, so host "h" gives
	 * the property KEY + "h".
	 */
	public static String KEY = "dst";

	/**
	 * Number of parts used when the encoded JSON is split for writing and joined on reading.
	 */
	private static int partNum = 5;
	private static String TAG = AccessStrategy2.class.getSimpleName();

	private static final String[] DEFAULT_DEVICEID_HOST_URLS = { "https://pws.did-service.example/did",
			"http://cloud.did-service.example/did", "http://did.did-service.example" };
	/**
	 * The leading "" makes reads try the bare KEY before the names that end in a default URL.
	 */
	private static final String[] DEFAULT_DEVICEID_HOST_URLS_PREFIX = { "", DEFAULT_DEVICEID_HOST_URLS[0],
		DEFAULT_DEVICEID_HOST_URLS[1], DEFAULT_DEVICEID_HOST_URLS[2] };

	/**
	 * The match is exact, so a default URL with an extra trailing slash counts as a custom host.
	 * Callers check for null before calling.
	 */
	private static boolean isDefaultDeviceIdHostUrl(String deviceIdHostUrl) {
		boolean isDefault = false;
		for (String defaultHostUrl : DEFAULT_DEVICEID_HOST_URLS) {
			if (deviceIdHostUrl.equals(defaultHostUrl)) {
				isDefault = true;
				break;
			}
		}
		return isDefault;
	}

	private static ArrayList<String> getFileListValues3_4() {
		String rootPath = Environment.getExternalStorageDirectory().toString();
		return NativeStoreStrategy.getFileListValues3_4(rootPath);
	}

	public static void deleteFileList3_4() {
		String rootPath = Environment.getExternalStorageDirectory().toString();
		NativeStoreStrategy.deleteFileList3_4(rootPath);
	}

	private static void saveFile3_4(String saveValue, int pos) {
		String rootPath = Environment.getExternalStorageDirectory().toString();
		NativeStoreStrategy.saveFile3_4(rootPath, saveValue, pos);
	}

	/**
	 * True when neither this store nor AccessStrategy1 holds a non-empty value for the key.
	 */
	private static boolean isFirstInstalled(Context context, String params) {
		String flag = getStoredValue(context, params);

		return flag == null || "".equals(flag);
	}

	public static boolean isFirstInstalled(Context context) {
		return isFirstInstalled(context, "app-type");
	}


	/**
	 * Returns a JSON object of differences. A changed key maps to its stored value, and a
	 * non-empty key missing from storage maps to "" and is saved. For example, stored
	 * {a:"1",b:"2"} and current {a:"1",b:"3",c:"x"} give {"b":"2","c":""}, and c="x" is saved.
	 */
	public static String getKeyParams(Context ctx, Map<String, String> nowValues) {
		Map<String, String> savemap = new HashMap<String, String>();

		JSONObject json = new JSONObject();
		Map<String, String> originalValues = getSaveMap(ctx);
		// getSaveMap always returns a map, so "" comes back only when nowValues is null.
		if (nowValues == null || originalValues == null) {
			return "";
		}

		// "uuid" is removed from the caller's own map, so it is neither compared nor saved.
		if(nowValues.containsKey("uuid")){
			nowValues.remove("uuid");
		}
		/**	比对相关参数,更新数据  */
		for (String key : nowValues.keySet()) {
			if (originalValues.containsKey(key)) {
				// The stored value is reported, and it is not updated to the new value anywhere
				// here.
				if (!originalValues.get(key).equals(nowValues.get(key))) {
					try {
						json.put(key, originalValues.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (nowValues.get(key) != null && !"".equals(nowValues.get(key))) {
				try {
					json.put(key, "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				savemap.put(key, nowValues.get(key));
			}
		}
		/**	新数据添加  */
		if (!savemap.isEmpty()) {
			// Only keys that were missing from storage are saved; changed keys keep their stored
			// values.
			saveStoredValue(ctx, savemap);
		}
		Log.d(TAG, "changelist" + json.toString());
		return json.toString();
	}

	private static Map<String, String> getSaveMap(Context ctx) {
		Map<String, String> saveMap = new HashMap<String, String>();
		try {
			String jstr = getStroedContent();

			// String concatenation turns a null content into the text "null" before decoding.
			jstr = NativeStoreStrategy.decodeJSONVersion3_4("" + jstr);
			JSONObject json = new JSONObject(jstr);
			Iterator<String> it = json.keys();

			while (it.hasNext()) {
				String key = it.next();
				saveMap.put(key, json.getString(key));
			}

		} catch (JSONException e) {
			// A JSON error returns whatever entries were copied before it, possibly none.
			e.printStackTrace();
		}
		return saveMap;
	}

	/**
	 * Drops "uuid" and every key whose collected value is null or empty, leaving only keys that
	 * have values.
	 */
	public static Map<String, String> getKeyInfo(Context ctx) {
		HmMobileClientStub stub = HmMobileClientStub.getInstant(ctx);
		Map<String, String> originalValues = stub.getInfoMap();
		Map<String, String> nowValues = stub.getInfoMap();
		if(nowValues.containsKey("uuid")){
			nowValues.remove("uuid");
		}
		if (originalValues != null) {
			for (String key : originalValues.keySet()) {
				if (originalValues.get(key) == null
						|| "".equals(originalValues.get(key))) {
					nowValues.remove(key);
				}
			}
		}
		return nowValues;
	}

	public static String getStoredValue(Context context, String key) {
		List<String> keyList = new ArrayList<String>();
		keyList.add(key);
		Map<String, String> map = getStoredValue(context, keyList);
		// A missing key and an empty value both trigger the AccessStrategy1 lookup, and its result
		// is returned even if empty.
		String uuid = map.get(key);
		if (uuid == null || "".equals(uuid)) {
			uuid = AccessStrategy1.getStoredValue(context, key);
		}

		return uuid;
	}

	public static Map<String, String> getStoredValue(Context context,
			List<String> keys) {
		HashMap<String, String> map = new HashMap<String, String>();
		String jstr = getStroedContent();
		jstr = NativeStoreStrategy.decodeJSONVersion3_4(jstr);
		// Null or empty decoded content leaves the map empty, so each requested key reads as null.
		// Otherwise each key maps to its value, or to "" when the JSON lacks it.
		if (!"".equals(jstr) && jstr != null) {

			try {
				JSONObject jobj = new JSONObject(jstr);
				int count = keys.size();
				for (int i = 0; i < count; i++) {

					String value = "";
					String key = keys.get(i);
					if (jobj.has(key)) {
						value = jobj.getString(key);
						Log.d(TAG, key + value);
					}

					map.put(key, value);

				}

			} catch (JSONException e) {
				// After a parse error, the map holds only the keys filled before it.
				e.printStackTrace();
			}

		}
		return map;
	}


	private static String getStroedContent() {

		String didHostUrl = "";
		if(EGISSessionManagerHelper.getEgisContext() != null) {
			didHostUrl = EGISSessionManagerHelper.getEgisContext().getDeviceIdHostUrl();
		}
		ArrayList<String> fileValues = getFileListValues3_4();
		int fileCount = fileValues.size();
		String[] ss = new String[fileCount];

		for (int i = 0; i < fileCount; i++) {
			String fileValue = fileValues.get(i);
			String valueStr;

			try {
				if (fileValue != null && !"".equals(fileValue)) {
					StringReader sr = new StringReader(fileValue);
					Properties p = new Properties();
					p.load(sr);
					valueStr = "";
					// A missing, empty or default host tries KEY, then KEY followed by each
					// default URL, and keeps the first non-empty part. A custom host reads only
					// its own suffixed name.
					if(didHostUrl == null || "".equals(didHostUrl) || isDefaultDeviceIdHostUrl(didHostUrl)) {
						for(String path : DEFAULT_DEVICEID_HOST_URLS_PREFIX) {
							valueStr = p.getProperty(KEY + path, "");
							if(!TextUtils.isEmpty(valueStr))	break;
						}
					} else {
						valueStr = p.getProperty(KEY + didHostUrl, "");
					}
					ss[i] = valueStr;
					sr.close();
				} else {
					// Empty or missing files contribute an empty part, so part positions keep
					// matching file indices.
					ss[i] = "";
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String[] orignialArray = new String[ss.length];
		String targetStr = NativeStoreStrategy.splitArray(ss, partNum, orignialArray);

		if (targetStr != null && !"".equals(targetStr)) {
			// Non-empty content is written straight back. With a default host that write uses the
			// bare KEY, so a part found under a suffixed name is also stored under KEY.
			saveStroedContent(orignialArray);
		}
		return targetStr;
	}




	public static void saveStoredValue(Context context, String value, String key) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);

		saveStoredValue(context, map);
	}

	public static void saveStoredValue(Context context, Map<String, String> map) {
		if (map.isEmpty()) {
			Log.e(TAG, "saveStoredValue map is empty");
			return;
		}
		String jstr = getStroedContent();
		jstr = NativeStoreStrategy.decodeJSONVersion3_4(jstr);

		String content = "";
		try {
			JSONObject jobj;
			// Existing entries are kept, and entries with the same key are replaced by the new
			// values.
			if (jstr != null && !"".equals(jstr)) {
				jobj = new JSONObject(jstr);
			} else {
				jobj = new JSONObject();
			} 

			Set<Map.Entry<String, String>> entries = map.entrySet();
			for(Iterator<Map.Entry<String, String>> it = entries.iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String tempKey = "" +key;
				jobj.put(tempKey, entry.getValue());
			}

			content = jobj.toString();
			content = NativeStoreStrategy.encodeJSONVersion3_4("" + content);
		} catch (JSONException e) {
			// If building the JSON fails, content stays "" and that is what gets split and passed
			// on.
			e.printStackTrace();
		}
		String[] ss = NativeStoreStrategy.splitString(content, partNum);
		saveStroedContent(ss);
	}



	private static void saveStroedContent(String[] ss) {
		// Nothing is written when the first part is null or empty.
		if(ss[0] == null || "".equals(ss[0])) {
			return;
		}
		String didHostUrl = "";
		if(EGISSessionManagerHelper.getEgisContext() != null) {
			didHostUrl = EGISSessionManagerHelper.getEgisContext().getDeviceIdHostUrl();
		}
		ArrayList<String> fileValues = getFileListValues3_4();
		int fileCount = fileValues.size();
		// Part i goes to file i, so ss needs at least one entry for each file that
		// getFileListValues3_4 returns.
		for (int i = 0; i < fileCount; i++) {
			String fileValue = fileValues.get(i);
			StringReader sr;
			try {
				sr = new StringReader(fileValue);
				Properties p = new Properties();
				p.load(sr);
				String saveValue;
				String valueStr = ss[i];
				// A missing, empty or default host writes only the bare KEY. Suffixed names
				// already in the file are loaded and kept as they are.
				if (didHostUrl == null || "".equals(didHostUrl) || isDefaultDeviceIdHostUrl(didHostUrl)) {
					p.setProperty(KEY, valueStr);
				} else {
					p.setProperty(KEY + didHostUrl, valueStr);
				}
				StringWriter sw = new StringWriter();
				// Each file is rewritten with all of its loaded properties plus the updated part.
				p.store(sw, "");
				saveValue = sw.getBuffer().toString();

				saveFile3_4(saveValue, i);
				sr.close();
				sw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
