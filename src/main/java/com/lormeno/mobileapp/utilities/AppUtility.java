package com.lormeno.mobileapp.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.global.AppConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.UUID;

/**
 * App-wide helpers: string and list checks, network state, toasts, ids and hashes, app prefs.
 */
public final class AppUtility
{
	private static final SecureRandom sRandom = new SecureRandom();

	private AppUtility() {}

	public static boolean isValidString(String str)
	{
		return str != null && str.trim().length() > 0;
	}

	public static boolean isValidArrayList(ArrayList<?> list)
	{
		return list != null && !list.isEmpty();
	}

	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasTelephony(Context context)
	{
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public static boolean isDebuggable(Context context)
	{
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void showError(Context context, int msgResId)
	{
		showError(context, context.getString(msgResId));
	}

	public static void showError(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showMessage(Context context, int msgResId)
	{
		Toast.makeText(context, msgResId, Toast.LENGTH_SHORT).show();
	}

	/** A stable id for this install: the platform's ANDROID_ID, or a random id when there is none. */
	public static String generateDeviceId(Context context)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return isValidString(id) ? id : getGUIDAsString();
	}

	/** SHA-1 hex of str (with the salt appended when it is given). */
	public static String generateHash(String str, String salt)
	{
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest((salt == null ? str : str + salt).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	public static int generateRandomPositiveInt()
	{
		return sRandom.nextInt(Integer.MAX_VALUE - 1) + 1;
	}

	public static String getGUIDAsString()
	{
		return UUID.randomUUID().toString();
	}

	public static String getThreadInfo()
	{
		Thread t = Thread.currentThread();
		return "thread=" + t.getName() + "(" + t.getId() + ")";
	}

	public static ColumnInfo[] concatColumnInfoArr(ColumnInfo[] first, ColumnInfo[] second)
	{
		if (first == null)
			return second == null ? new ColumnInfo[0] : second;
		if (second == null)
			return first;
		ColumnInfo[] result = new ColumnInfo[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	private static SharedPreferences appPrefs(Context context)
	{
		return context.getSharedPreferences(AppConstants.SharedPrefs.APP_SHARED_PREFS, Context.MODE_PRIVATE);
	}

	public static void saveBoolToAppPrefs(Context context, String key, boolean value)
	{
		appPrefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolFromAppPrefs(Context context, String key, boolean defValue)
	{
		return appPrefs(context).getBoolean(key, defValue);
	}
}
