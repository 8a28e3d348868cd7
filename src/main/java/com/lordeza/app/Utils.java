/*
 * Gathers the app's static helpers: input validation, JSON-to-collection conversion, date and
 * duration formatting, bitmap, video and file handling, toasts, lookups into the Constants tables
 * and an app-update check. Most state lives in one SharedPreferences file reached through
 * getSharedPreference. Paired getters and setters each read and write one key in it,
 * setUserInfoInPrefFromServer fills the session and profile keys from a server map, and the two
 * logout methods overwrite those keys with empty strings or defaults. The "qstAns" entry in that
 * file holds a JSON string whose "video" key and nested "audio" JSON string are rewritten as a
 * whole by the answer-path helpers. Every method is static and no instance state is kept.
 */
package com.lordeza.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.view.BadgeDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public final static String TAG = "autogram";
	/**
	 * The accessors below use the literal keys "prefLoginName", "prefEmail" and "prefpswd" rather
	 * than these constants, so a change to either side must be mirrored in the other to keep both
	 * pointing at the same stored value.
	 */
	public final static String PREFERENCE_LOGIN_NAME = "prefLoginName";
	public final static String PREFERENCE_EMAIL_ADDRESS = "prefEmail";
	public final static String PREFERENCE_PASSWORD = "prefpswd";
	public final static String RELOAD_CURSOR_ACTION = "reload.cursor";
	public final static String PREFERENCE_USER_STATE_KEY = "userState";

	public final static String ADDERSS_KEY = "address";
	public final static String CAMERA_FILE_PATH = "campath";
	public final static String CITY_KEY = "city";
	public final static String COUNTRY_KEY = "country";
	public final static String EMAIL_KEY = "email";
	public final static String FILE_PATH_KEY = "fpath";
	public final static String FORMATTED_ADDERSS_KEY = "faddress";
	public final static String HAIR_COLOR_BLACK = "black";
	public final static String HAIR_COLOR_BLOND = "blond";
	public final static String HAIR_COLOR_BROWN = "brown";
	public final static String HAIR_COLOR_GREY = "grey";
	public final static String KLONE_TYPE_IMAGE = "img";
	public final static String KLONE_TYPE_VIDEO = "vdo";
	public final static String NAME_KEY = "name";
	public final static String NO_INTENTET_ACTION = "noInternet.action";
	public final static String PHONE_KEY = "phone";
	public final static String PIN_KEY = "pincode";
	public final static String PROVINCE_KEY = "addline2";
	public final static String STREET_KEY = "addline1";
	public final static String TIME_OUT_ACTION = "timeout.action";
	public final static int imagePlaceHolder = 1;

	/**
	 * Treats null, the empty string and the four-letter text "null" alike as missing, while a
	 * string of only spaces counts as present. Many methods below rely on this, so a "null" string
	 * arriving in any field is skipped instead of stored or parsed.
	 */
	public static boolean isStringNullOrEmpty(String value){
		return value == null || value.isEmpty() || value.equals("null");
	}

// This Section Is for User Security
	/**
	 *
	 * @param username username
	 * @return if username valid or not after regex evaluation
	 */
	public static boolean isValidUserName(String username){
		// Accepts 4 to 100 characters drawn only from ASCII letters, digits, underscore and
		// hyphen, e.g. "ab_1" passes while "abc" and "a.bc" fail.
		String usernameRegex = "^[A-Za-z0-9_-]{4,100}$";
		Pattern usernamePattern;
		Matcher usernameMatcher;
		try{
			// The literal "null" is rejected here even though it would satisfy the pattern.
			if(username == null || username.isEmpty() || username.equals("null")){
				return false;
			}
			usernamePattern = Pattern.compile(usernameRegex);
			usernameMatcher = usernamePattern.matcher(username);
		}catch(PatternSyntaxException e){
			return false;
		}
		return usernameMatcher.matches();
	}

	/**
	 * Returns false for null, empty or "null" input and for anything shorter than four characters;
	 * the quoted pattern places no limit on which characters may appear, so "a b!" is accepted.
	 */
	public static boolean isValidPwd(String pwd){
		if(Utils.isStringNullOrEmpty(pwd)){
			return false;
		}
		try{
			Pattern.compile(Pattern.quote(pwd));
		}catch(PatternSyntaxException e) {
			return false;
		}
		return pwd.length() >= 4;
	}

	public static boolean isValidEmailAddress(String email){
		if(email == null || email.length() == 0){
			return false;
		}
		String emailRegex = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$";
		return email.matches(emailRegex);
	}
	public static boolean isValidAadhar(String aadhar){
		if(aadhar == null || aadhar.length() == 0){
			return false;
		}
		// Accepts exactly twelve digits whose first digit is 2 through 9, e.g. "234567890123"
		// passes and "123456789012" fails.
		String emailRegex = "^[2-9]{1}[0-9]{11}$";
		return aadhar.matches(emailRegex);
	}

	public static boolean isValidMobileNumber(String mobile){
		if(mobile == null || mobile.length() == 0){
			return false;
		}

		// The bracket is a character class, so the first character must be one of "+", "(", "0" or
		// ")" and be followed by 6 to 14 digits; "+9876543" passes, while "9876543" fails because
		// its first character is not in the class.
		String emailRegex = "^[+(00)][0-9]{6,14}$";
		Pattern emailPattern;
		Matcher emailMatcher;

		try {
			emailPattern = Pattern.compile(emailRegex);
			emailMatcher = emailPattern.matcher(mobile);
		} catch (PatternSyntaxException e) {
			return false;
		}
		return emailMatcher.matches();
	}

	/**
	 * Because pwd1 is quoted, matches() succeeds only when pwd2 equals pwd1 character for
	 * character, so "Ab1." and "Ab1x" differ even though "." would be a wildcard in an unquoted
	 * pattern.
	 */
	public static boolean isPasswordMatching(String pwd1, String pwd2){
		Pattern emailPattern;
		Matcher emailMatcher;
		try {
			// compare literally, not as a regular expression
			emailPattern = Pattern.compile(Pattern.quote(pwd1));
			emailMatcher = emailPattern.matcher(pwd2);
		} catch (PatternSyntaxException e) {
			return false;
		}

		if (!emailMatcher.matches()) {
			return false;
		}

		return true;
	}

	/**
	 * Percent-encodes in the form used for URL query values, turning spaces into "+" and reserved
	 * characters into %XX, e.g. "a b&c" becomes "a+b%26c"; returns null instead of throwing if
	 * UTF-8 is unavailable, unlike urlEncode below.
	 */
	public static String encodeString(String value){

		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * A JSONArray is wrapped under the given name, so [1,2] with name "ids" gives {"ids":[1,2]}; a
	 * JSONObject is serialised as is; any other type, and an array whose name is null, empty or
	 * "null", yields "".
	 */
	public static String jsonToString(Object object, String name) throws JSONException {
		if (object == null) {
			return "";
		}

		String resuString = "";
		if (object instanceof JSONArray && !isStringNullOrEmpty(name)) {
			JSONArray array = (JSONArray) object;
			JSONObject objectNew = new JSONObject();
			objectNew.put(name, array);
			resuString = objectNew.toString();
		} else if (object instanceof JSONObject) {
			resuString = object.toString();
		}

		return resuString;
	}

	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> retMap = new HashMap<String, Object>();

		// The JSONObject.NULL sentinel yields an empty map instead of being walked.
		if(json != JSONObject.NULL) {
			retMap = toMap(json);
		}
		return retMap;
	}

	/**
	 * Walks every key and replaces nested JSONObject and JSONArray values recursively with HashMap
	 * and ArrayList, so {"a":{"b":[1]}} becomes a map holding a map holding a list; other values,
	 * including the JSONObject.NULL sentinel, are kept unchanged. Key order is not preserved
	 * because the result is a HashMap.
	 */
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();

		Iterator<String> keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.get(key);

			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Mirror of toMap for arrays: elements keep their index order, and nested objects and arrays
	 * are converted through toMap and toList in turn.
	 */
	public static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for(int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}

	/**
	 * Returns false for a null context and for an Activity that is finishing (or, from API 17,
	 * destroyed) without asking the system; otherwise reports whether an active network exists and
	 * is connected.
	 */
	public static boolean isNetworkAvailable(@Nullable Context context){
		boolean res = false;
		if(context != null) {
			ConnectivityManager connectivityManager = null;

			// isDestroyed is only called on API 17 and above, so older platforms check only
			// isFinishing.
			if (context instanceof Activity) {
				if (Build.VERSION.SDK_INT >= 17) {
					if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
						connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				} else {
					if (!((Activity) context).isFinishing()) {
						connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					}
				}

			} else {
				connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			}

			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				res = networkInfo != null && networkInfo.isConnected();
			}
		}
		return res;
	}

	/**
	 * Clears the candidate session by writing empty strings to the string keys and defaults to the
	 * rest: state back to the same default getUserState returns, work years to -1, refresh times,
	 * the new-interview count and the login flag to 0, and the pop-up flags to false. The string
	 * setters skip only null, so afterwards getters such as getUserName return "" rather than
	 * null. The user type, GCM token, unique id and stored password are not touched here.
	 */
	public static void logoutCandidate(Context context){
		setUserMobile(context, "");
		Utils.setLoginToken(context, "");
		Utils.setUserEmail(context, "");
		Utils.setUserName(context, "");
		Utils.setUserProfileComplete(context, "");
		Utils.setUserLoginName(context, "");
		Utils.setProfilePicWebUrl(context, "");
		Utils.setProfileVideoKey(context, "");
		Utils.setProfileUpdatedKey(context, "");
		Utils.setUserId(context, "");
		Utils.setNewInterviewCount(context, 0);
		Utils.setUserState(context, 16383);
		Utils.setUserWorkExpYears(context, -1.0F);
		Utils.setRecomendedJobsLastRefreshed(context, 0);
		Utils.setMockJobsLastRefreshed(context, 0);
		Utils.setIsBasicCVPopUpShown(context, false);
		Utils.setIsUpdateVersionShown(context, false);
		Utils.setProfileVideoLength(context, "");
		Utils.setIsUserLoggedIn(context, 0);
	}

	/**
	 * Same clearing as logoutCandidate but also empties the company details, and leaves user
	 * state, refresh times, pop-up flags and video length as they were.
	 */
	public static void logoutEmployer(Context context){
		setUserMobile(context, "");
		Utils.setLoginToken(context, "");
		Utils.setUserEmail(context, "");
		Utils.setUserName(context, "");
		Utils.setUserProfileComplete(context, "");
		Utils.setUserLoginName(context, "");
		Utils.setProfilePicWebUrl(context, "");
		Utils.setProfileVideoKey(context, "");
		Utils.setProfileUpdatedKey(context, "");
		Utils.setCompanyDtls(context, "");
		Utils.setUserId(context, "");
		Utils.setNewInterviewCount(context, 0);
		Utils.setUserWorkExpYears(context, -1.0F);
		Utils.setIsUserLoggedIn(context, 0);
	}

	/**
	 * Copies each field from the server map into preferences only when it is present and not null,
	 * empty or "null", so absent fields keep their previous stored value; values must be Strings
	 * or the casts throw ClassCastException. Work experience is the exception: it is always
	 * written, as -1 when missing or not a number.
	 */
	public static void setUserInfoInPrefFromServer(Context ctx , Map data){
		if(data == null){
			return;
		}

		String strVal = null;
		Object object;

		object = data.get("mobile");
		if(object != null){
			strVal = (String) object;
			if(!Utils.isStringNullOrEmpty(strVal)){
				Utils.setUserMobile(ctx, strVal);
			}
		}

		// The token is fetched and cast in one step; a missing key gives null and is skipped by
		// the check.
		strVal = (String) data.get("token");
		if(strVal != null && !Utils.isStringNullOrEmpty(strVal)){
			Utils.setLoginToken(ctx, strVal);
		}

		object = data.get("email");
		if(object != null){
			strVal = (String) object;
			if(!Utils.isStringNullOrEmpty(strVal)){
				// An email of "-" in any case is treated as no email and leaves the stored one
				// unchanged.
				if(!strVal.equalsIgnoreCase("-")){
					Utils.setUserEmail(ctx, strVal);
				}
			}

		}

		object = data.get("name");
		if(object != null){
			strVal = (String) object;
			if(!Utils.isStringNullOrEmpty(strVal)){
				Utils.setUserName(ctx, strVal);
			}
		}

		// Example: "3.5" stores 3.5, while a missing key, "null" or "three" all store -1.0,
		// overwriting any earlier value.
		float workExpYears  = -1.0f;
		object = data.get("work_ex_years");
		if(object != null){
			strVal = (String) object;
			if(!Utils.isStringNullOrEmpty(strVal)){
				try {
					workExpYears = Float.parseFloat(strVal);
				}catch (NumberFormatException e){
					workExpYears = -1.0f;
				}
			}
		}

		Utils.setUserWorkExpYears(ctx, workExpYears);

		object = data.get("username");
		if(object != null){
			strVal = (String) object;
			if(!Utils.isStringNullOrEmpty(strVal)){
				Utils.setUserLoginName(ctx, strVal);
			}
		}

		object = data.get("profilepic");
		if(object != null){
			strVal = (String) object;
			if(!Utils.isStringNullOrEmpty(strVal)){
				Utils.setProfilePicWebUrl(ctx, strVal);
			}
		}

		object = data.get("videoprofile");
		if(object != null){
			strVal = (String) object;
			if(!Utils.isStringNullOrEmpty(strVal)){
				Utils.setProfileVideoKey(ctx, strVal);
			}
		}
		object = data.get("vlength");
		if(object != null){
			strVal = (String) object;
			if(!Utils.isStringNullOrEmpty(strVal)){
				Utils.setProfileVideoLength(ctx, strVal);
			}
		}
		object = data.get("updated");
		if(object != null){
			strVal = (String) object;
			if(!Utils.isStringNullOrEmpty(strVal)){
				Utils.setProfileUpdatedKey(ctx, strVal);
			}
		}
	}

	/**
	 * Every preference accessor in this class reaches the same named file through this method, so
	 * the key strings below share one namespace and must stay distinct. Different contexts of the
	 * same app resolve to the same file.
	 */
	public static SharedPreferences getSharedPreference(Context ctx){
		return ctx.getSharedPreferences("com.kloneworld.autogram", 0);
	}

	/**
	 * The ctx argument is not used; this accessor and the others through getIsPhychometricUploaded
	 * go through the application context from AutoGramApp instead.
	 */
	public static void setUserType(Context ctx, String uType){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uType" , uType);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a get right after sees the new value even though the disk write may not have finished on
		// return.
		editor.apply();
	}

	public static String getUserType(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		return settings.getString("uType", null);
	}

	public static void setUserId(Context ctx, String userId){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userID" , userId);
		editor.apply();
	}

	public static String getUserId(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		return settings.getString("userID", null);
	}

	/**
	 * Private; within this class only logoutCandidate calls it.
	 */
	private static void setUserState(Context ctx, int uState){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFERENCE_USER_STATE_KEY , uState);
		editor.apply();
	}

	public static int getUserState(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		// When the key was never written, returns the same value logoutCandidate writes back, so a
		// fresh install and a logged-out candidate read alike.
		return settings.getInt(PREFERENCE_USER_STATE_KEY, 16383);
	}

	/**
	 * Stored as an int flag; getIsUserLoggedIn returns 0 when unset, and both logout methods write
	 * 0.
	 */
	public static void setIsUserLoggedIn(Context ctx, int isLoggedIn){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("isUsrLogInSet" , isLoggedIn);
		editor.apply();
	}

	public static int getIsUserLoggedIn(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		return settings.getInt("isUsrLogInSet", 0);
	}

	public static void setIsBasicCVPopUpShown(Context ctx, boolean isShown){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isShownBasicCVPopup" , isShown);
		editor.apply();
	}

	public static boolean getIsBasicCVPopUpShown(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		return settings.getBoolean("isShownBasicCVPopup", false);
	}

	public static void setIsPhychometricTaken(Context ctx, boolean isShown){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isPhychometricTaken" , isShown);
		editor.apply();
	}

	public static boolean getIsPhychometricTaken(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		return settings.getBoolean("isPhychometricTaken", false);
	}

	public static void setIsUpdateVersionShown(Context ctx, boolean isShown){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isUpdateVersionShown" , isShown);
		editor.apply();
	}

	public static boolean getIsUpdateVersionShown(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		return settings.getBoolean("isUpdateVersionShown", false);
	}

	public static void setIsPhychometricUploaded(Context ctx, boolean isShown){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isPhychometricUploaded" , isShown);
		editor.apply();
	}

	public static boolean getIsPhychometricUploaded(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(AutoGramApp.getContext());
		return settings.getBoolean("isPhychometricUploaded", false);
	}

	/**
	 * From here on the accessors use the passed context to open the file, so ctx must not be null.
	 */
	public static void setCompanyDtls(Context ctx , String compDtls){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("companyDtls" , compDtls);
		editor.apply();
	}

	public static String getCompanyDtls(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("companyDtls", null);
	}

	public static void setKartState(Context ctx, int isKartshown){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("kartSt", isKartshown);
		editor.apply();
	}

	public static int getKartState(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		// Defaults to 1 when never set, unlike the counters below, which default to 0.
		return settings.getInt("kartSt", 1);
	}

	public static void setNotificationCount(Context ctx , int count){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("notificationCount" , count);
		editor.apply();
	}

	public static int getNotificationCount(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getInt("notificationCount", 0);
	}

	public static void setNewInterviewCount(Context ctx , int count){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("newInterviewCount" , count);
		editor.apply();
	}

	public static int getNewInterviewCount(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getInt("newInterviewCount", 0);
	}

	public static void setRecomendedJobsLastRefreshed(Context ctx , long timestamp){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("recomendedJobsRefreshTime" , timestamp);
		editor.apply();
	}

	public static long getRecomendedJobsLastRefreshed(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getLong("recomendedJobsRefreshTime", 0);
	}

	public static void setMockJobsLastRefreshed(Context ctx , long timestamp){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("mockJobsRefreshTime" , timestamp);
		editor.apply();
	}

	public static long getMockJobsLastRefreshed(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getLong("mockJobsRefreshTime", 0);
	}

	public static void setNewMockInterviewCount(Context ctx , int count){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("newMockInterviewCount" , count);
		editor.apply();
	}

	public static int getNewMockInterviewCount(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getInt("newMockInterviewCount", 0);
	}

	public static String getGcmToken(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("gcmToken", null);
	}

	public static void setGcmToken(Context ctx, String token){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("gcmToken" , token);
		editor.apply();
	}

	public static boolean getGcmTokenSent(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getBoolean("pregcmTfs", false);
	}

	public static void setGcmTokenSent(Context ctx, boolean isSent){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("pregcmTfs" , isSent);
		editor.apply();
	}

	/**
	 * Joins the platform ANDROID_ID with the current time in milliseconds, e.g.
	 * "<id>-1500000000000", so two calls at different moments give different values.
	 */
	public static String createUniqueID(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID)
				+ "-" + System.currentTimeMillis();
	}

	/**
	 * Creates and stores an id on first use, then returns the stored one on later calls; the value
	 * changes only if the preference entry is removed.
	 */
	public static String getUniqueID(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		String key = settings.getString("unqkey", null);
		if (key == null) {
			key = Utils.createUniqueID(ctx);
			Utils.setUniqueID(ctx, key);
		}
		return key;
	}

	public static void setUniqueID(Context ctx, String key) {
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("unqkey", key);
		editor.apply();
	}

	public static String getUserName(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("prefName", null);
	}

	/**
	 * Null is ignored, but "" is stored, which is how the logout methods blank this entry; the
	 * other user-detail string setters share this guard, while the profile picture, video and
	 * updated-key setters below have none and pass null straight to the editor.
	 */
	public static void setUserName(Context ctx, String userName){
		if(userName == null){
			return;
		}
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("prefName" , userName);
		editor.apply();
	}

	public static float getUserWorkExpYears(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getFloat("prefWorkExpYears", -1.0F);
	}

	public static void setUserWorkExpYears(Context ctx, float workYears){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("prefWorkExpYears" , workYears);
		editor.apply();
	}

	public static void setUserProfileComplete(Context ctx, String userProfileCompleted){
		if(userProfileCompleted == null){
			return;
		}
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("prefProfileComplete" , userProfileCompleted);
		editor.apply();
	}

	public static String getUserProfileComplete(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("prefProfileComplete", null);
	}

	public static String getUserLoginName(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("prefLoginName", null);
	}

	public static void setUserLoginName(Context ctx, String loginName){
		if(loginName == null){
			return;
		}
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("prefLoginName" , loginName);
		editor.apply();
	}

	public static String getUserEmail(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("prefEmail", null);
	}

	public static void setUserEmail(Context ctx, String userEmail){
		if(userEmail == null){
			return;
		}
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("prefEmail" , userEmail);
		editor.apply();
	}

	public static String getUserPassword(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("prefpswd", null);
	}

	public static void setUserPassword(Context ctx, String password){
		if(password == null){
			return;
		}
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("prefpswd" , password);
		editor.apply();
	}

	public static String getUserMobile(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("prefMobile", null);
	}

	public static void setUserMobile(Context ctx, String mobileNumber){
		if(mobileNumber == null){
			return;
		}
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("prefMobile" , mobileNumber);
		editor.apply();
	}

	public static String getLoginToken(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("userToken", null);
	}

	public static void setLoginToken(Context ctx, String loginToken){
		if(loginToken == null){
			return;
		}
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userToken" , loginToken);
		editor.apply();
	}

	public static String getUserInfo(Context ctx){
		SharedPreferences sharedPreferences = getSharedPreference(ctx);
		return sharedPreferences.getString("userInfo", null);
	}

	public static void setUserInfo(Context ctx, String userInfo){
		if(userInfo == null){
			return;
		}
		SharedPreferences settings = getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userInfo", userInfo);
		editor.apply();


	}

	public static String getCompanyInfo(Context ctx){
		SharedPreferences sharedPreferences = getSharedPreference(ctx);
		return sharedPreferences.getString("compInfo", null);
	}

	public static void setCompanyInfo(Context ctx, String userInfo){
		if(userInfo == null){
			return;
		}
		SharedPreferences settings = getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("compInfo", userInfo);
		editor.apply();
	}

	/**
	 * Reads the key written by setProfilePicWebUrl.
	 */
	public static String getProfilePicWedUrl(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("ProPicWebUrl", null);
	}

	public static void setProfilePicWebUrl(Context ctx, String picUrl){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ProPicWebUrl" , picUrl);
		editor.apply();
	}

	public static String getProfileVideoKey(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("ProVideoKey", null);
	}

	public static void setProfileVideoKey(Context ctx, String picUrl){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ProVideoKey" , picUrl);
		editor.apply();
	}

	public static String getProfileVideoLength(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("ProVideoLengthKey", null);
	}

	public static void setProfileVideoLength(Context ctx, String videoLength){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ProVideoLengthKey" , videoLength);
		editor.apply();
	}

	public static String getProfileUpdatedKey(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("ProUpdatedKey", null);
	}

	public static void setProfileUpdatedKey(Context ctx, String timeStamp){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ProUpdatedKey" , timeStamp);
		editor.apply();
	}

	// This Section is for current Fpid in perference

	public static String getCurrentFpidFromPreference(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("cfpid", null);
	}

	public static void setCurrentFpidInPreference(Context ctx, String fpid){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("cfpid" , fpid);
		editor.apply();
	}

	public static boolean isSplashScreenShown(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getBoolean("splashKey", false);
	}

	public static void setSplashScreenShown(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("splashKey", true);
		editor.apply();
	}

	public static boolean isStoreItemFetched(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getBoolean("psIftch", false);
	}

	public static void setStoreItemFetched(Context ctx, boolean isFatched){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("psIftch", isFatched);
		editor.apply();
	}

	public static String getLastFatchedTimeStamp(Context ctx){
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		return settings.getString("lfts" , null);
	}

	/**
	 * -1 marks "no timestamp" and leaves the stored value untouched; other values are written as
	 * plain decimal text through doubleToExactString.
	 */
	public static void setfetchedTimeStamp(Context ctx, double timeStamp){
		if(timeStamp == -1){
			return;
		}
		SharedPreferences settings = Utils.getSharedPreference(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("lfts" , doubleToExactString(timeStamp));
		editor.apply();
	}

	/**
	 * Formats without grouping separators or exponent notation and with up to 20 fraction digits,
	 * so 1.5E9 becomes "1500000000" and 1500000000.25 becomes "1500000000.25"; the decimal
	 * separator comes from the default locale.
	 */
	public static String doubleToExactString(double d) {
		DecimalFormat nft = new DecimalFormat();
		nft.setGroupingUsed(false);
		nft.setMaximumIntegerDigits(20);
		nft.setMaximumFractionDigits(20);
		return nft.format(d);
	}

	/**
	 * Logs each column of the rows, starting at the first, as "name: value" or "name: Null".
	 * maxrows limits the count: 0 logs nothing, 2 logs the first two rows, and a negative value
	 * never reaches 0, so every row is logged. The cursor's position changes, and it is closed
	 * only when close is true.
	 */
	public static void dumpCursor(Cursor c,int maxrows,boolean close) {
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					if (maxrows == 0) {
						break;
					}
					for(int i=0;i< c.getColumnCount();i++) {
						if (c.isNull(i)){
							Log.e("Hi",c.getColumnName(i)+": Null");
						}else {
							Log.e("Hi",c.getColumnName(i)+": "+c.getString(i));
						}
					}

					maxrows--;
				} while(c.moveToNext());
			}
			if (close) {
				c.close();
			}
		}
	}

	/**
	 * Logs each key with its value and the value's runtime class at error level under TAG.
	 */
	public static void dumpBundle(Bundle bundle){
		for (String key : bundle.keySet())
		{
			Log.e(TAG, key + " = " + bundle.get(key)+ " " + bundle.get(key).getClass());
		}
	}

	public final static String OPEN_MAIN_ACTIVITY = "openMain";
	public final static String CLOSE_ACIVITY_ACTION = "close.activity";
	/**
	 * Reads outWidth and outHeight, so the options must come from a decode that filled them.
	 * Example: a 4000x3000 image requested at 1000x750 gives halves 2000x1500; at 1 both exceed
	 * the request, so the size doubles to 2, and at 2 the height gives 750, not above 750, so 2 is
	 * returned. Images already within the request return 1.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Largest power of two that keeps both half dimensions above the requested size
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * @param context activity context
	 * @return real height of screen
	 */
	public static int getScreenHeight(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		try{
			// getSize is missing on very old platforms and raises NoSuchMethodError there, in
			// which case the deprecated getWidth and getHeight fill the point instead.
			display.getSize(size);
		}catch(NoSuchMethodError e){
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size.y;

	}

	/**
	 * @param context activity context
	 * @return real width of screen
	 */
	public static int getScreenWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		try{
			display.getSize(size);
		}catch(NoSuchMethodError e){
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size.x;
	}


	/**
	 * Scales by densityDpi over DisplayMetrics.DENSITY_DEFAULT (160) and rounds, so 16dp on a 480
	 * dpi screen gives 16 * 3 = 48 pixels.
	 */
	public static int convertDpToPixel(float dp,Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}

	/**
	 * The inverse of convertDpToPixel without rounding, so 50 px on a 480 dpi screen gives about
	 * 16.67 dp.
	 */
	public static float convertPixelsToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return px / ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * @param source source bitmap
	 * @param angle angle in degrees
	 * @return rotated bitmap
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle){
		// Builds a new filtered bitmap and leaves the source as it was; for 90 or 270 degrees the
		// width and height swap, and other angles enlarge the bounds to hold the rotated corners.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
				matrix, true);
	}
	/**
	 * Builds a JSON array text by hand: ["a","b"] with key "name", keyselected "sel" and
	 * selectedIndex 1 gives [{"name":"a"},{"name":"b","sel":true}]. Values are written between
	 * quotes exactly as they are, a null or empty list gives "[]", and an index outside the list,
	 * such as -1, marks no element.
	 */
	public static String listToJson(ArrayList<String> values,String key,String keyselected
			, int selectedIndex){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[");
		if(values!=null && values.size()>0) {
			for (int i=0;i<values.size();i++){
				if(i!=0){
					stringBuilder.append(",");
				}

				stringBuilder.append("{");
				stringBuilder.append("\"");stringBuilder.append(key);
				stringBuilder.append("\":");stringBuilder.append("\"");
				stringBuilder.append(values.get(i));
				stringBuilder.append("\"");
				if(i==selectedIndex){
					stringBuilder.append(",");
					stringBuilder.append("\"");
					stringBuilder.append(keyselected);
					stringBuilder.append("\":true");
				}
				stringBuilder.append("}");
			}
		}
		stringBuilder.append("]");
		return  stringBuilder.toString();
	}

	/**
	 * Serialises only the row the cursor is currently on into a JSON object of column name to
	 * string value, leaving out null columns; returns null for a null cursor or one positioned
	 * before the first row.
	 */
	public static String cursorToJsonObject(Cursor cursor) throws JSONException {
		String result = null;
		if(cursor == null ){
			return null;
		}

		int oldPos = cursor.getPosition();
		if(oldPos == -1){
			return null;
		}

		while (cursor.moveToFirst()){
			// move is relative, so jumping to row 0 and then moving by the old position returns
			// the cursor to the row it was on; the body runs at most once because of the break,
			// and a cursor with no rows skips it and returns null.
			cursor.move(oldPos);
			int totalColumn = cursor.getColumnCount();
			JSONObject rowObject = new JSONObject();

			for(int i = 0; i < totalColumn; i++) {
				if( cursor.getColumnName(i) != null ){
					if( !cursor.isNull(i)){
						rowObject.put(cursor.getColumnName(i) ,  cursor.getString(i) );
					}
				}
			}
			result = rowObject.toString();
			break;
		}

		return result;
	}

	/**
	 * Copies the current row, as positioned by the caller, into a Bundle of column name to string
	 * value, skipping null columns; the cursor is neither moved nor closed.
	 */
	public static Bundle addressCursorToBundle(Cursor data){
		if(data == null){
			return null;
		}

		Bundle bundle = new Bundle();

		int totalColumn = data.getColumnCount();

		for(int i = 0; i < totalColumn; i++) {
			if( !data.isNull(i)){
				bundle.putString(data.getColumnName(i) ,  data.getString(i) );
			}
		}
		return  bundle;
	}

	/**
	 * Sends an implicit broadcast with CLOSE_ACIVITY_ACTION and no extras; only receivers
	 * registered for that action react.
	 */
	public static void sendCloseActivityBroadcast(Context context){
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(CLOSE_ACIVITY_ACTION);
		context.sendBroadcast(broadcastIntent);
	}

	/**
	 * Compares just the year field against the current date in the default time zone, so any two
	 * dates in the same calendar year match regardless of month and day.
	 */
	public static boolean isSameYear(Calendar calendar){
		Calendar currentDate = Calendar.getInstance();
		return currentDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
	}


	/**
	 * Joins several fpid values into one string.
	 */
	public static final String MULTIPLE_FPID_JOINER_FOR_LOCAL_TABLE = "$";

	/**
	 * Regex form of the separator for String.split, where an unescaped "$" would mean end of input
	 * and never split.
	 */
	public static final String MULTIPLE_FPID_JOINER_FOR_LOCAL_TABLE_PATTERN = "\\$";


	/**
	 * Returns false when any "$"-separated part equals the fpid stored in preferences, e.g.
	 * "a$b$c" with stored "b" gives false; a null string, a stored fpid of null or no match gives
	 * true. The stored value is read again for every part.
	 */
	public static boolean needToAddInKart(String fpids , Context context){
		boolean needToAdd = true;
		if(fpids != null){
			String splits[] = fpids.split(Utils.MULTIPLE_FPID_JOINER_FOR_LOCAL_TABLE_PATTERN);
			for(String value : splits){
				if(value.equals(Utils.getCurrentFpidFromPreference(context))){
					needToAdd = false;
					break;
				}
			}
		}
		return needToAdd;
	}

	/**
	 * Parses the text as a JSON object and hands its map form to formatJsonInHtmlOfProjectWithMap;
	 * null input or invalid JSON gives "".
	 */
	public static String formatJsonInHtmlOfProject(String projectJson, Context context){
		if(projectJson == null){
			return "";
		}

		try {
			JSONObject jsonObject = new JSONObject(projectJson);
			return formatJsonInHtmlOfProjectWithMap(NetworkUtil.jsonToMap(jsonObject) , context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}
	/**
	 * Produces an HTML fragment of up to five parts joined by <br>: the title and the mentor line
	 * each in <big>, the date range, the achievement line and the description. Each part is added
	 * only when its value is non-blank after trimming, so <br> never leads the result; text values
	 * must be Strings and month values Integers, or the casts throw.
	 */
	public static String formatJsonInHtmlOfProjectWithMap(
			Map projectData, Context context) {

		if (projectData == null) {
			return "";
		}

		StringBuilder projTitleBuilder = new StringBuilder();
		StringBuilder projFromToBuilder = new StringBuilder();

		Object object = null;
		String tmpStr = null;
		int from = 0;
		int to = 0;


		object = projectData.get("projTitle");
		if (object == null) {
			tmpStr = "";

		} else {
			tmpStr = (String) object;
			if (tmpStr != null && tmpStr.trim().length() > 0) {
				projTitleBuilder.append("<big>");
				projTitleBuilder.append(tmpStr.trim());
				projTitleBuilder.append("</big>");
			}
		}

		object = projectData.get("projMentor");
		if (object == null) {
			tmpStr = "";

		} else {
			tmpStr = (String) object;
			if (tmpStr != null && tmpStr.trim().length() > 0) {
				if (projTitleBuilder.length() > 0) {
					projTitleBuilder.append("<br>");
				}
				projTitleBuilder.append("<big>");
				projTitleBuilder.append(context.getString(R.string.projectMentor));
				projTitleBuilder.append(": ");
				projTitleBuilder.append(tmpStr.trim());
				projTitleBuilder.append("</big>");
			}
		}

		// Month values index this resource array directly and only values above 0 are used, so
		// each must be below the array length.
		String[] month_Short_names = context.getResources().getStringArray(R.array.month_Short_names);
		object = projectData.get("projFromM");
		if (object != null) {
			from = (Integer) object;
			if (from > 0) {
				projFromToBuilder.append(month_Short_names[from]);
			}
		}

		object = projectData.get("projFromY");
		if (object == null) {
			tmpStr = "";

		} else {
			tmpStr = (String) object;
			if (tmpStr != null && tmpStr.trim().length() > 0) {
				if (projFromToBuilder.length() > 0) {
					projFromToBuilder.append(" ");
				}
				projFromToBuilder.append(tmpStr.trim());
			}
		}

		// " - " goes before the end month only when part of the start is already present, so a
		// range with only an end month starts with the month itself.
		object = projectData.get("projToM");
		if (object != null) {
			to = (Integer) object;
			if (to > 0) {
				if (projFromToBuilder.length() > 0) {
					projFromToBuilder.append(" - ");
				}
				projFromToBuilder.append(month_Short_names[to]);
			}
		}

		object = projectData.get("projToY");
		if (object == null) {
			tmpStr = "";

		} else {
			tmpStr = (String) object;
			if (tmpStr != null && tmpStr.trim().length() > 0) {
				// Example: from 3 "2015" to 6 "2016" gives "names[3] 2015 - names[6] 2016"; with
				// no months, years "2015" and "2016" give "2015 - 2016", and only the end year
				// gives "2016".
				if (to > 0) {
					projFromToBuilder.append(" ");
				} else if (projFromToBuilder.length() > 0) {
					projFromToBuilder.append(" - ");
				}
				projFromToBuilder.append(tmpStr.trim());
			}
		}

		if (projFromToBuilder.length() > 0) {
			if (projTitleBuilder.length() > 0) {
				projTitleBuilder.append("<br>");
			}
			projTitleBuilder.append(projFromToBuilder.toString());
		}

		object = projectData.get("projAchieve");
		if (object == null) {
			tmpStr = "";

		} else {
			tmpStr = (String) object;
			if (tmpStr != null && tmpStr.trim().length() > 0) {
				if (projTitleBuilder.length() > 0) {
					projTitleBuilder.append("<br>");
				}
				projTitleBuilder.append(context.getString(R.string.achievement));
				projTitleBuilder.append(": ");
				projTitleBuilder.append(tmpStr.trim());
			}
		}

		// The description is read from "ProjDesc", capitalised unlike the other "proj" keys.
		object = projectData.get("ProjDesc");
		if (object == null) {
			tmpStr = "";

		} else {
			tmpStr = (String) object;
			if (tmpStr != null && tmpStr.trim().length() > 0) {
				if (projTitleBuilder.length() > 0) {
					projTitleBuilder.append("<br>");
				}
				projTitleBuilder.append(tmpStr.trim());
			}
		}
		return projTitleBuilder.toString();
	}

	/**
	 * Returns null when the file cannot be read or yields no frame; otherwise scales the frame to
	 * the given width, keeping its aspect ratio, e.g. a 1920x1080 frame at width 320 becomes
	 * 320x180. Multiplying before dividing keeps integer precision, and the retriever is released
	 * in every case.
	 */
	public static Bitmap createVideoThumbnail(String filePath, final int width) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();


		Bitmap bitmap = null;
		try {
			retriever.setDataSource(filePath);
			// A negative time lets the retriever choose a representative frame instead of one at a
			// set position.
			bitmap = retriever.getFrameAtTime(-1);
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | IOException ex) {
				// Ignore failures while cleaning up.
			}
		}

		if(bitmap == null){
			return null;
		}

		int fwidth = bitmap.getWidth();
		int fheight = bitmap.getHeight();

		// keep the frame's aspect ratio for the requested width
		int newHeight = width * fheight / fwidth;
		int newWidth = width;
		Log.e(TAG, "width = "+fwidth+" Height = "+fheight);
		Log.e(TAG, "width = "+newWidth+" Height = "+newHeight);

		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

		return newBitmap;
	}

	/**
	 * Holds a JSON object text with a "video" path and an "audio" entry that is itself JSON text
	 * mapping question ids to paths; the helpers below parse and rewrite it whole.
	 */
	public static String getQuestioAnswer(Context context){
		SharedPreferences settings = Utils.getSharedPreference(context);
		return settings.getString("qstAns", null);
	}

	public static void setQuestioAnswer(Context context , String value){
		SharedPreferences settings = Utils.getSharedPreference(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("qstAns" , value);
		editor.apply();
	}

	/**
	 * Keeps every other key already stored and sets or replaces "video"; with nothing stored, the
	 * result is {"video":path}. If the stored text is not valid JSON, the exception is caught
	 * before saving, so nothing is written.
	 */
	public static void setVideoProfilePathInPreference(Context context, String path){
		String qstAns = getQuestioAnswer(context);

		Map<String, Object> data = null;
		boolean isExist = false;

		try {

			if(qstAns != null){
				data =  NetworkUtil.jsonToMap(new JSONObject(qstAns) );
				if(data != null) {
					data.put("video", path);
					isExist = true;
				}
			}

			if( !isExist ){
				data = new HashMap<String, Object>();
				data.put("video", path);
			}

			String jsonForDB = (new JSONObject(data)).toString();

			Utils.setQuestioAnswer(context, jsonForDB);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is stored, when "video" is absent, or when the stored text does
	 * not parse.
	 */
	public static String getVideoProfilePathFromPreference(Context context){
		String qstAns = getQuestioAnswer(context);

		if(qstAns == null){
			return null;
		}

		Map<String, Object> data = null;
		String result = null;
		if(qstAns != null){
			try {
				data = NetworkUtil.jsonToMap(new JSONObject(qstAns) );
				if(data != null) {
					Object object = null;
					object = data.get("video");

					if( object != null ){
						result = (String)object;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * Adds or replaces the path for qid inside the nested "audio" JSON text, re-serialises that
	 * inner map to a string and then stores the outer object. For example, stored audio
	 * {"q1":"/a.mp3"} plus qid "q2" becomes {"q1":"/a.mp3","q2":path}. Any parse failure skips the
	 * save.
	 */
	public static void setAudioQuestionAnswerPathInPreference(Context context , String qid ,String path){
		String qstAns = getQuestioAnswer(context);
		Map<String, Object> data = null;
		Object object = null;
		boolean isExist = false;

		try {

			if(qstAns != null){
				data =  NetworkUtil.jsonToMap(new JSONObject(qstAns) );
				if(data != null) {
					object = null;
					object = data.get("audio");
					if(object != null){
						Map<String, Object> innerData = NetworkUtil.jsonToMap( new JSONObject((String) object) );

						if( innerData == null ){
							innerData = new HashMap<String, Object>();
						}

						innerData.put(qid , path);
						String jsonForDB = (new JSONObject(innerData)).toString();
						data.put("audio", jsonForDB);

						isExist = true;
					}
				}
			}

			// Reached when nothing was stored or no "audio" key exists; a fresh inner map with
			// only this qid is created, and any other outer keys parsed above are kept.
			if( !isExist ){
				if( data == null ){
					data = new HashMap<String, Object>();
				}
				Map<String, Object> innerData = new HashMap<String, Object>();
				innerData.put(qid , path);
				String jsonForDB = (new JSONObject(innerData)).toString();
				data.put("audio", jsonForDB);
			}

			String jsonForDB = (new JSONObject(data)).toString();

			Utils.setQuestioAnswer(context, jsonForDB);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the question-id-to-path map parsed from the nested "audio" text, or null when
	 * nothing is stored, the key is absent or parsing fails.
	 */
	public static Map getAudioQuestionAnswerPathFromPreference(Context context){
		String qstAns = getQuestioAnswer(context);
		if(qstAns == null){
			return null;
		}

		Map<String, Object> data = null;
		Object object = null;
		Map map = null;

		try {

			if(qstAns != null){
				data =  NetworkUtil.jsonToMap(new JSONObject(qstAns) );
				if(data != null) {
					object = null;
					object = data.get("audio");
					if(object != null){
						map = NetworkUtil.jsonToMap( new JSONObject((String) object) );
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Parses "dd/MM/yyyy" in the default time zone and returns epoch milliseconds at local
	 * midnight of that day; any failure, including null or malformed input, returns 0.
	 */
	public static long getUTC(String dateStr)
	{

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		long milliseconds = 0;
		try {
			Date d = sdf.parse(dateStr);
			milliseconds = d.getTime();
		} catch (Exception e) {
			System.out.println("Excep"+e);
		}
		return milliseconds;
	}

	/**
	 * Splits a second count into whole hours, remaining minutes and remaining seconds, always
	 * printing all three, e.g. 3725 gives "1h 2m 5s" and 45 gives "0h 0m 45s". Hours are not
	 * capped at 24.
	 */
	public static String getHourSecTimeString(long seconds){
		long hours = TimeUnit.SECONDS.toHours(seconds);
		long min = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
		long sec = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);

		StringBuilder builder = new StringBuilder();

		if(hours > 0){
			builder.append(hours);
			builder.append("h ");
		}else{
			builder.append("0h ");
		}

		if(min > 0){
			builder.append(min);
			builder.append("m ");
		}else{
			builder.append("0m ");
		}

		if(sec > 0){
			builder.append(sec);
			builder.append("s ");
		}else{
			builder.append("0s ");
		}


		return builder.toString().trim();
	}

	/**
	 * Like getHourSecTimeString with a day field first: 90061 seconds gives 1 day, 25 - 24 = 1
	 * hour, 1501 - 1500 = 1 minute and 1 second, printed as "1d 1h 1m 1s".
	 */
	public static String getDayHourSecTimeString(long seconds){
		int days = (int) TimeUnit.SECONDS.toDays(seconds);
		long hours = TimeUnit.SECONDS.toHours(seconds) - (days *24);
		long min = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
		long sec = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);

		StringBuilder builder = new StringBuilder();

		if(days > 0){
			builder.append(days);
			builder.append("d ");
		}else{
			builder.append("0d ");
		}

		if(hours > 0){
			builder.append(hours);
			builder.append("h ");
		}else{
			builder.append("0h ");
		}

		if(min > 0){
			builder.append(min);
			builder.append("m ");
		}else{
			builder.append("0m ");
		}

		if(sec > 0){
			builder.append(sec);
			builder.append("s ");
		}else{
			builder.append("0s ");
		}


		return builder.toString().trim();
	}

	/**
	 * Formats milliseconds as zero-padded "MM : SS" with spaces around the colon; minutes are not
	 * wrapped at 60, so 125000 gives "02 : 05" and 3725000 gives "62 : 05". Sub-second remainders
	 * are dropped.
	 */
	public static String getTimeString(long millis){
		long totalSecs = millis / 1000;
		long minutes = (totalSecs / 60);
		long seconds = totalSecs % 60;

		StringBuilder strBuilder = new StringBuilder();

		if (minutes < 10) {
			strBuilder.append("0");
		}
		strBuilder.append(minutes);
		strBuilder.append(" : ");
		if (seconds < 10) {
			strBuilder.append("0");
		}
		strBuilder.append(seconds);


		return strBuilder.toString();
	}


	/**
	 * Values under 1e12 are taken as seconds, so 1500000000 is read as 1500000000000 ms; future
	 * and non-positive times give "". By elapsed time: under 1 minute "just now", under 2 "a min
	 * ago", under 50 minutes "N mins ago", under 90 minutes "an hr ago", under 24 hours "N hrs
	 * ago", under 48 hours "yesterday", else "N days ago". N is truncated, so 150000 ms is "2 mins
	 * ago".
	 */
	public static String getTimeAgo(long time) {
		if (time < 1000000000000L) {
			// if timestamp given in seconds, convert to millis
			time *= 1000;
		}

		long now =System.currentTimeMillis();
		if (time > now || time <= 0) {
			return "";
		}

		// calculate difference in millisecond
		long diff = now - time;

		if (diff < 60000L) {
			return "just now";
		} else if (diff < 120000L) {
			return "a min ago";
		} else if (diff < 3000000L) {
			return diff / 60000L + " mins ago";
		} else if (diff < 5400000L) {
			return "an hr ago";
		} else if (diff < 86400000L) {
			return diff / 3600000L + " hrs ago";
		} else if (diff < 172800000L) {
			return "yesterday";
		} else {
			return diff / 86400000L + " days ago";
		}
	}

	/**
	 * Takes epoch seconds as text and formats the date as "dd/MM/yyyy" in the default time zone;
	 * null, empty, "null" or non-numeric input gives "".
	 */
	public static String getDate(String timeStamp){
		if(isStringNullOrEmpty(timeStamp)){
			return "";
		}

		long timeStampLong = 0;

		try {

			// The cast applies before the multiplication, so a fractional value such as
			// "1500000000.7" loses its fraction and becomes 1500000000000 ms.
			timeStampLong = (long) Double.parseDouble(timeStamp) * 1000;

		}catch (NumberFormatException e){
			Log.d(TAG, e.getLocalizedMessage() );
			return "";
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStampLong);
		return simpleDateFormat.format(calendar.getTime());
	}

	/**
	 * Takes the birth date as epoch seconds in text and returns "N years" only for an age above 0;
	 * missing or non-numeric input, a future date or an age under one year gives "".
	 */
	public static String getAge(String dob){
		if(isStringNullOrEmpty(dob)){
			return "";
		}

		long timeStampLong = 0;

		try {

			timeStampLong = (long) Double.parseDouble(dob) * 1000;

		}catch (NumberFormatException e){
			return "";
		}

		String result = "";

		Calendar dobCal = Calendar.getInstance();
		dobCal.setTimeInMillis(timeStampLong);

		// Calculate age
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - dobCal.get(Calendar.YEAR);
		// Subtracts one when today's day of the year is before the birth day's, e.g. born on day
		// 200 of 1990 and today day 100 of 2020 gives 30 - 1 = 29.
		if (today.get(Calendar.DAY_OF_YEAR) < dobCal.get(Calendar.DAY_OF_YEAR))
			age--;

		if(age > 0) {
			result = String.format(Locale.ENGLISH, "%s years", age);
		}

		return result;
	}

	/**
	 * Expects epoch seconds, unlike getDateTime and getDate(long) below, which take milliseconds;
	 * the month abbreviation is English, e.g. "Mar, 2020".
	 */
	public static String getMonthAndYear(long time){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		time = time * 1000;
		calendar.setTimeInMillis(time);
		return simpleDateFormat.format(calendar.getTime());
	}

	/**
	 * Uses a 12-hour clock with an English AM/PM marker in the default time zone, e.g. "05/03/2020
	 * 02:30 PM".
	 */
	public static String getDateTime(long timeStamp){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		return simpleDateFormat.format(calendar.getTime());
	}

	public static String getDate(long timeStamp){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		return simpleDateFormat.format(calendar.getTime());
	}

	/**
	 * Looks up the path in the media store's DATA column for the URI; the query must return a row
	 * with that column, otherwise getColumnIndexOrThrow or the read throws. The cursor is closed
	 * whether or not that succeeds.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// function for converting a bitmap to file
	public static boolean SaveBitMapToFile(Bitmap bitmap , String filePath) {

		FileOutputStream fout = null;
		try {
			File imagefile = new File(filePath);
			fout = new FileOutputStream(imagefile);
			// Writes JPEG at quality 85, replacing any file at the path; any exception, such as a
			// missing parent folder, closes the stream and returns false.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fout);
			fout.flush();
			fout.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException ignored) {
					// Ignore failures while cleaning up.
				}
			}

			return false;
		}

		return true;

	}

	/**
	 * Returns the app's external files directory path when external storage is mounted, creating
	 * the folder if absent; otherwise logs and returns null.
	 */
	public static String createAppSpecificFolder(Context context){

		String exterPath = null;
		String storageState = Environment.getExternalStorageState();

		if(Environment.MEDIA_MOUNTED.equals(storageState)){
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(context.getExternalFilesDir(null));
			File file = new File(stringBuilder.toString());

			if(!file.exists()){
				file.mkdir();
			}
			exterPath = stringBuilder.toString();
		}else {
			Log.d(TAG, "sd card not mounted");
		}

		return exterPath;
	}

	/**
	 * Builds "<external files dir>/.autogram" plus "/image", "/video" or "/audio" for those three
	 * types, creating each missing folder; any other type returns the ".autogram" folder itself.
	 * Returns null when external storage is not mounted.
	 */
	public static String getMediaSpecificFolder(Context context , String fileType){
		String parentPath = createAppSpecificFolder(context);

		if(parentPath == null){
			return null;
		}

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(parentPath);
		stringBuilder.append("/.autogram");

		String tempPath = stringBuilder.toString();

		File file = new File(tempPath);

		if(!file.exists()){
			file.mkdirs();
		}

		if("image".equals(fileType)){

			stringBuilder.append("/");
			stringBuilder.append("image");
			tempPath = stringBuilder.toString();
			file = new File(tempPath);

			if(!file.exists()){
				file.mkdir();
			}


		}else if("video".equals(fileType)){

			stringBuilder.append("/");
			stringBuilder.append("video");
			tempPath = stringBuilder.toString();
			file = new File(tempPath);

			if(!file.exists()){
				file.mkdir();
			}

		}else if("audio".equals(fileType)){
			stringBuilder.append("/");
			stringBuilder.append("audio");
			tempPath = stringBuilder.toString();
			file = new File(tempPath);

			if(!file.exists()){
				file.mkdir();
			}
		}

		return stringBuilder.toString();
	}

	public static String getFileExt(String filePath){
		if(isStringNullOrEmpty(filePath)){
			return "";
		}

		// Text after the last dot: "clip.mp4" gives "mp4", "a.tar.gz" gives "gz", and a path with
		// no dot gives the whole path because lastIndexOf returns -1. A dot in a folder name
		// counts too, so "/dir.v2/file" gives "v2/file".
		String ext = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());

		return ext;
	}

	public static String getFileName(String filePath){
		if(isStringNullOrEmpty(filePath)){
			return "";
		}

		// Text after the last "/", or the whole string when there is none; a path ending in "/"
		// gives "".
		return filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
	}

	public static boolean fileExists(String path){
		File file = new File(path);
		if ( !file.exists() ) {
			return false;
		}
		return true;
	}

	/**
	 * True only when the retriever opens the path and reads a positive duration; a missing or
	 * unparseable duration raises a RuntimeException and leads to false, just as an unreadable
	 * file does.
	 */
	public static boolean fileMediaExists(String path){
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			double millis = Double.parseDouble(durationStr);
			if( (long)millis > 0 ){
				return true;
			}
		}catch(RuntimeException e){

		}finally {
			try {
				mmr.release();
			}catch (RuntimeException | IOException e){
				// Ignore failures while cleaning up.
			}
		}

		return false;
	}

	/**
	 * Classifies by extension, case-insensitively, checking the image, pdf, video and audio lists
	 * in that order and returning "" for anything else or for null, empty or "null". The whole
	 * path must contain no whitespace, so "/sdcard/my pic.jpg" gives "".
	 */
	public static String getFileType(String filePath){

		String fileType = "";

		if(  filePath == null  ||  filePath.isEmpty() || filePath.equals("null") ){
			return "";
		}

		Pattern pattern;
		Matcher matcher;


		final String IMAGE_PATTERN = 
				"([^\\s]+(\\.(?i)(jpg|jpeg|png|gif|bmp))$)";
		pattern = Pattern.compile(IMAGE_PATTERN);
		matcher = pattern.matcher(filePath);

		if( matcher.matches() ){
			return "image";
		}

		final String PDF_PATTERN =
				"([^\\s]+(\\.(?i)(pdf))$)";
		pattern = Pattern.compile(PDF_PATTERN);
		matcher = pattern.matcher(filePath);

		if( matcher.matches() ){
			return "pdf";
		}

		final String VIDEO_PATTERN =
				"([^\\s]+(\\.(?i)(mp4|3gp|mov|wmv))$)";
		pattern = Pattern.compile(VIDEO_PATTERN);
		matcher = pattern.matcher(filePath);

		if( matcher.matches() ){
			return "video";
		}

		final String AUDIO_PATTERN =
				"([^\\s]+(\\.(?i)(mp3|wav|wma|aac))$)";
		pattern = Pattern.compile(AUDIO_PATTERN);
		matcher = pattern.matcher(filePath);

		if( matcher.matches() ){
			return "audio";
		}

		return fileType;
	}

	/**
	 * Does nothing when the source is missing, and the result of renameTo is not reported to the
	 * caller.
	 */
	public static void fileRename(String oldPath , String newPath){
		if( fileExists(oldPath) ){
			new File(oldPath).renameTo( new File(newPath) );
		}
	}

	/**
	 * Returns false both when the file is missing and when deletion fails.
	 */
	public static boolean fileDelete(String path){
		if( fileExists(path) ){
			return new File(path).delete();
		}
		return false;
	}

	/**
	 * Uses the application context from AutoGramApp when the given context is null, has no
	 * application context, or is a finishing Activity; otherwise shows the toast on the given
	 * context. The message resource is always resolved through the application context.
	 */
	public static void showToast(Context active, int msg){
		if(active == null || active.getApplicationContext() == null){
			Toast.makeText(AutoGramApp.getContext(),
					AutoGramApp.getContext().getString(msg),
					Toast.LENGTH_SHORT).show();
		}else if(active instanceof Activity) {
			if (((Activity) active).isFinishing()) {
				Toast.makeText(AutoGramApp.getContext(),
						AutoGramApp.getContext().getString(msg),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(active, AutoGramApp.getContext().getString(msg), Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(active, AutoGramApp.getContext().getString(msg), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same context choice as the resource-id overload, with the text shown as given.
	 */
	public static void showToast(Context active, String msg){
		if(active == null || active.getApplicationContext() == null){
			Toast.makeText(AutoGramApp.getContext(), msg, Toast.LENGTH_SHORT).show();
		}else if(active instanceof Activity){
			if( ((Activity) active).isFinishing() ){
				Toast.makeText(AutoGramApp.getContext(), msg, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(active, msg, Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(active, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Constants.SALARY_KEY and SALARY_VALUES are parallel arrays; the first key equal to salary
	 * selects the label at the same index, and no match gives "".
	 */
	public static String getSalaryToDisplay(int salary){
		String result = "";
		for( int i = 0 ; i < Constants.SALARY_KEY.length ; i++ ){
			if( salary == Constants.SALARY_KEY[i] ){
				result = Constants.SALARY_VALUES[i];
				break;
			}
		}

		return result;
	}

	/**
	 * Reverse lookup, case-insensitive on the label; 0 is returned both for missing input and for
	 * a label not in the table.
	 */
	public static int getSalary(String salary) {
		if( isStringNullOrEmpty(salary) ){
			return 0;
		}
		int result = 0;
		for( int i = 0 ; i < Constants.SALARY_VALUES.length ; i++ ){
			if( Constants.SALARY_VALUES[i].equalsIgnoreCase(salary) ){
				result = Constants.SALARY_KEY[i];
				break;
			}
		}

		return result;
	}

	/**
	 * Same parallel-array lookup over the work-experience tables; no match gives "".
	 */
	public static String getWorkExpToDisplay(int workExp){
		String result = "";
		for( int i = 0 ; i < Constants.WORK_EXPERIENCE_KEY.length ; i++ ){
			if( workExp == Constants.WORK_EXPERIENCE_KEY[i] ){
				result = Constants.WORK_EXPERIENCE_VALUES[i];
				break;
			}
		}

		return result;
	}

	/**
	 * Reverse of getWorkExpToDisplay; 0 for missing input or no match.
	 */
	public static int getWorkExp(String workExp) {
		if( isStringNullOrEmpty(workExp) ){
			return 0;
		}
		int result = 0;
		for( int i = 0 ; i < Constants.WORK_EXPERIENCE_VALUES.length ; i++ ){
			if( Constants.WORK_EXPERIENCE_VALUES[i].equalsIgnoreCase(workExp) ){
				result = Constants.WORK_EXPERIENCE_KEY[i];
				break;
			}
		}

		return result;
	}

	/**
	 * Same parallel-array lookup over the notice-period tables; no match gives "".
	 */
	public static String getNoticePeriodToDisplay(int noticePeriod){
		String result = "";
		for( int i = 0 ; i < Constants.NOTICE_PERIOD_KEY.length ; i++ ){
			if( noticePeriod == Constants.NOTICE_PERIOD_KEY[i] ){
				result = Constants.NOTICE_PERIOD_VALUES[i];
				break;
			}
		}

		return result;
	}

	/**
	 * Reverse of getNoticePeriodToDisplay; 0 for missing input or no match.
	 */
	public static int getNoticePeriod(String noticePeriod) {
		if( isStringNullOrEmpty(noticePeriod) ){
			return 0;
		}
		int result = 0;
		for( int i = 0 ; i < Constants.NOTICE_PERIOD_VALUES.length ; i++ ){
			if( Constants.NOTICE_PERIOD_VALUES[i].equalsIgnoreCase(noticePeriod) ){
				result = Constants.NOTICE_PERIOD_KEY[i];
				break;
			}
		}

		return result;
	}

	/**
	 *
	 * @return last date in millis
	 */
	public static long getAutogramMaxTime(){
		// Starts from the current moment and changes only year, month field and day, so hours,
		// minutes and seconds still come from the time of the call and the result differs between
		// calls on the same day.
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 2070);
		calendar.set(Calendar.MONTH, 2);
		calendar.set(Calendar.DATE, 1);

		long timeStampLong = calendar.getTimeInMillis();

		timeStampLong = (timeStampLong / 1000) * 1000 ;  // drop the milliseconds part

		return timeStampLong;
	}

	/**
	 * Checks the text against the default locale's minus sign and decimal separator: the first
	 * character must be a digit or the minus sign, a lone minus fails, and at most one separator
	 * may follow the first character. With "-" and ".", "-12.5", "12." and "-.5" pass, while ".5",
	 * "1.2.3" and "1e5" fail.
	 */
	public static boolean isStringNumeric(String text){
		if( isStringNullOrEmpty(text) ){
			return false;
		}

		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		char minusSign = symbols.getMinusSign();

		if ( !Character.isDigit(text.charAt(0)) && text.charAt(0) != minusSign ) {
			return false;
		}
		if(text.charAt(0) == minusSign){
			if(text.length() == 1){
				return false;
			}
		}
		boolean decimalPoint = false;
		final char decimalSeparator = symbols.getDecimalSeparator();
		// Starts after the first character, already checked above, so a separator in first
		// position is never accepted.
		for ( final char c : text.substring(1).toCharArray() ) {
			if ( !Character.isDigit(c) ) {
				if( c == decimalSeparator && !decimalPoint ) {
					decimalPoint = true;
					continue;
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Reuses the layer with id ic_badge when it is already a BadgeDrawable, otherwise creates one;
	 * setDrawableByLayerId only replaces an existing layer, so the icon needs a layer with that id
	 * for the badge to appear.
	 */
	public static void setBadgeCount(Context context, LayerDrawable icon, int count) {

		BadgeDrawable badge;

		// Reuse drawable if possible
		Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
		if (reuse != null && reuse instanceof BadgeDrawable) {
			badge = (BadgeDrawable) reuse;
		} else {
			badge = new BadgeDrawable(context);
		}

		badge.setCount(count);
		// mutate gives this icon its own drawable state, so changing the badge layer does not
		// alter other drawables loaded from the same resource.
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
	}

	/**
	 * Pivot type 1, Animation.RELATIVE_TO_SELF, with 0.5 on each axis centres the scaling on the
	 * view. Both animations get half the duration and neither has a start offset, so the set runs
	 * them over the same interval and combines their scale transforms.
	 */
	public static AnimationSet getGrowAndShrinkAnimation(long duration){
		int pivotX = 1;
		int pivotY = 1;

		float shrinkScale = 0.9f;
		float growScale = 1.0f;

		ScaleAnimation shrinkAndGrow = new ScaleAnimation(
				growScale,
				shrinkScale,
				growScale,
				shrinkScale,
				pivotX,
				0.5f,
				pivotY,
				0.5f);


		long animationDuration = duration/2;
		shrinkAndGrow.setDuration(animationDuration);

		ScaleAnimation grow = new ScaleAnimation(
				shrinkScale,
				growScale,
				shrinkScale,
				growScale,
				pivotX,
				0.5f,
				pivotY,
				0.5f);

		grow.setDuration(animationDuration);

		// true makes the set's interpolator, linear here, apply to both children.
		AnimationSet animation = new AnimationSet(true);
		animation.setInterpolator(new LinearInterpolator());
		animation.addAnimation(shrinkAndGrow);
		animation.addAnimation(grow);

		return animation;
	}

	/**
	 * Scales so the longer side equals maxSize and the ratio is kept: 4000x3000 with 800 gives
	 * 800x600, 3000x4000 gives 600x800, and a square takes the else branch to 800x800. Smaller
	 * images are enlarged the same way.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
		int width = image.getWidth();
		int height = image.getHeight();

		float bitmapRatio = (float)width / (float) height;
		if (bitmapRatio > 1) {
			width = maxSize;
			height = (int) (width / bitmapRatio);
		} else {
			height = maxSize;
			width = (int) (height * bitmapRatio);
		}
		return Bitmap.createScaledBitmap(image, width, height, true);
	}

	/**
	 * Reads the asset into one buffer sized by available() and decodes it as UTF-8; returns null
	 * on an I/O error.
	 */
	public static String loadJSONFromAsset(String fileName , Context context) {
		String json = null;
		try {

			InputStream is = context.getAssets().open(fileName);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");


		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}

	/**
	 * Same encoding as encodeString, but fails with a RuntimeException instead of returning null.
	 */
	public static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.wtf("wtf", "UTF-8 should always be supported", e);
			throw new RuntimeException("URLEncoder.encode() failed for " + s);
		}
	}

	/**
	 * Returns true only when the stored flag "isupdaterequired" is "yes" in any case and the
	 * stored latest version code is greater than the installed one, both above 0. Example: "yes",
	 * latest "30" and installed 25 gives true; "no" gives false whatever the versions.
	 */
	public static boolean toShowVersionUpdateDialog(Context context){
		//check Update Required or not
		boolean isUpdateReq = false;
		AutoFillKeyValDO isReqAutokey = DBUtils.getInstance().getAutoFillKeyValfromDB("isupdaterequired");
		if(isReqAutokey!=null) {
			String isUpdReq = isReqAutokey.Value;
			if (!Utils.isStringNullOrEmpty(isUpdReq)) {
				if(isUpdReq.equalsIgnoreCase("yes")){
					isUpdateReq = true;
				}
			}
		}

		//Check Version Code
		long latestVrsn = 22;

		// The latest version must pass isStringNumeric; a missing or non-numeric value keeps the
		// fallback of 22, and a decimal such as "30.0" is truncated to 30.
		AutoFillKeyValDO latestVrsnAutokey = DBUtils.getInstance().getAutoFillKeyValfromDB("latestAppVersion");
		if(latestVrsnAutokey!=null) {
			String latestvrsn = latestVrsnAutokey.Value;
			if (!Utils.isStringNullOrEmpty(latestvrsn) && isStringNumeric(latestvrsn)) {
				try {
					latestVrsn = (long) Double.parseDouble(latestvrsn);
				} catch (NumberFormatException ne) {
					latestVrsn = 22;
				}
			}
		}

		long currentAppVersionCode = Utils.getAppVersionCode(context);
		if(isUpdateReq){
			if(latestVrsn>0 && currentAppVersionCode>0 && latestVrsn>currentAppVersionCode){
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the installed package's versionCode, or 0 if the package lookup fails, which makes
	 * toShowVersionUpdateDialog return false.
	 */
	public static long getAppVersionCode(Context context) {
		long appVersionCode = 0;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionCode;
	}

	/**
	 * Returns true only when appVersionfrmFile sorts below currentAppVersion after both are
	 * normalised, and prints the comparison to standard output. Example: "1.2.9" against "1.2.10"
	 * gives true, since padding makes "  10" sort after "   9"; "1.1" against "1.1.0" also gives
	 * true because the shorter prefix sorts first.
	 */
	public static boolean compareAppVersion(String appVersionfrmFile,String currentAppVersion ){

		//we have to ensure version name should be in same format ex  "1.1.1" to "2.2.2" or "2.2.2.2" to "1.1.1.1"
		boolean resu = false;
		String app_version_fromFile = normalisedVersion(appVersionfrmFile);
		String app_version_device = normalisedVersion(currentAppVersion);
		int i = app_version_fromFile.compareTo(app_version_device);
		String str = i < 0 ? "<" : (i > 0 ? ">" : "==");
		System.out.printf("result: '%s' %s '%s'%n", appVersionfrmFile, str, currentAppVersion);

		if(str.contains("<")){
			resu =true;
		}else if(str.contains(">")){
			resu = false;
		}else if(str.contains("==")){
			resu = false;
		}

		return resu;
	}

	/**
	 * Uses "." as separator and right-aligns each part in four characters.
	 */
	public static String normalisedVersion(String version) {
		return normalisedVersion(version, ".", 4);
	}

	/**
	 * The separator is matched literally, so "." is not a regex wildcard. Each part is left-padded
	 * with spaces to maxWidth, making plain string comparison follow numeric order, e.g. "1.2.10"
	 * becomes "   1   2  10". Parts longer than maxWidth are not cut, so they lose that alignment.
	 */
	public static String normalisedVersion(String version, String sep, int maxWidth) {
		String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
		StringBuilder sb = new StringBuilder();
		for (String s : split) {
			sb.append(String.format("%" + maxWidth + 's', s));
		}
		return sb.toString();
	}
}
