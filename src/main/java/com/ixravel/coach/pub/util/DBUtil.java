/*
 * Keeps the app's small persistent state in private SharedPreferences, through static helpers that
 * pair a save method with a read method on the same file name and key. Plain values such as tab
 * positions, device identifiers, version numbers and flags are stored directly as ints, longs,
 * floats, booleans or strings. Objects and lists are written with Java serialization,
 * Base64-encoded into text and stored as one string. The readers reverse this and return null when
 * the string is empty or cannot be rebuilt. Every write goes through Editor.apply(), so a read
 * right after a save sees the new value in memory before it reaches disk. getToken and getUserId
 * read back the bean stored by saveLoginInfo, so they give non-empty results only after a login
 * bean has been saved.
 */
package com.ixravel.coach.pub.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixravel.coach.pub.data.CashRecordBean;
import com.ixravel.coach.pub.data.CategoryData;
import com.ixravel.coach.pub.data.CitiesBean;
import com.ixravel.coach.pub.data.CityListResultBean;
import com.ixravel.coach.pub.data.GetCategoryListData;
import com.ixravel.coach.pub.data.GetPhotoData;
import com.ixravel.coach.pub.data.GetRegionsListData;
import com.ixravel.coach.pub.data.GetStaticData;
import com.ixravel.coach.pub.data.GetStaticDataUpdate;
import com.ixravel.coach.pub.data.IncomeRecordBean;
import com.ixravel.coach.pub.data.LocationData;
import com.ixravel.coach.pub.data.UserBean;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own: each method opens the preferences file it needs from the Context
 * passed in, so any Context of the app process reaches the same stored values.
 */
public class DBUtil {

    /**
     * Returns the stored tab position, or 0 when saveTabIndex has never run.
     */
    public static int getTabIndex(Context context) {
        int tab_index = context.getSharedPreferences("tab_index", Context.MODE_PRIVATE).getInt("tab_index", 0);
        return tab_index;
    }

    /**
     * The file and the key are both named tab_index, matching getTabIndex; apply() updates the
     * in-memory copy at once and writes to disk in the background.
     */
    public static void saveTabIndex(int tab_index, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("tab_index", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putInt("tab_index", tab_index);
        editor.apply();
    }

    /**
     * Returns 0 until saveCommentIndex has stored a value.
     */
    public static int getCommentIndex(Context context) {
        int comment_index = context.getSharedPreferences("comment_index", Context.MODE_PRIVATE).getInt("comment_index", 0);
        return comment_index;
    }
    
    /**
     * Overwrites any earlier index; there is no separate clear method, so saving 0 is how the
     * stored value returns to the default.
     */
    public static void saveCommentIndex(int comment_index, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("comment_index", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putInt("comment_index", comment_index);
        editor.apply();
    }
    
    /**
     * A null id clears the entry, because putString with a null value acts like remove, and
     * getRegistrationID then returns "".
     */
    public static void saveRegistrationID(String registration_id, Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("registration_id", Context.MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		editor.putString("registration_id", registration_id);
		editor.apply();
	}
	/**
	 * Returns "" rather than null when nothing is stored, so callers test for an empty string.
	 */
	public static String getRegistrationID(Context context) {
		String registration_id = context.getSharedPreferences("registration_id", Context.MODE_PRIVATE).getString("registration_id", "");
		return registration_id;
	}
	
    /**
     * Like saveRegistrationID, a null id removes the key instead of storing a null.
     */
    public static void saveDeviceId(String device_id, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("device_id", device_id);
        editor.apply();
    }
    /**
     * Returns "" when no device id has been saved.
     */
    public static String getDeviceId(Context context) {
        String device_id = context.getSharedPreferences("device_id", Context.MODE_PRIVATE).getString("device_id", "");
        return device_id;
    }

    /**
     * Builds the current time in whole seconds: the device clock in milliseconds is divided by
     * 1000, which drops the fraction, and the offset saved by setTimeError is added. For example
     * 12,345 ms with a stored offset of 3 gives 12 + 3 = 15. With no offset saved the result is
     * just the device time in seconds.
     */
    public static long getNowNetTime(Context context) {
        long time = System.currentTimeMillis() / 1000 + getTimeError(context);
        return time;
    }
    
    /**
     * getNowNetTime adds this value to a count of seconds, so it is an offset in seconds; a
     * negative value moves the result earlier than the device clock.
     */
    public static void setTimeError(long time_error, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("time_error", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putLong("time_error", time_error);
        editor.apply();
    }
    /**
     * Stored as a long but returned as an int, so only offsets inside the int range come back
     * unchanged; a missing value reads as 0.
     */
    public static int getTimeError(Context context) {
        int time_error = (int) context.getSharedPreferences("time_error", Context.MODE_PRIVATE).getLong("time_error", 0);
        return time_error;
    }
    
    /**
     * Stores the number under time_update exactly as passed; nothing here converts its unit.
     */
    public static void saveTime(long time, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("time_update", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putLong("time_update", time);
        editor.apply();
    }
    /**
     * 0 means no time has been saved yet.
     */
    public static long getTime(Context context) {
        long time = context.getSharedPreferences("time_update", Context.MODE_PRIVATE).getLong("time_update", 0);
        return time;
    }

    /**
     * True while the isWelcome string is absent or exactly "0". Any other string saved through
     * saveDeviceIdFrist, such as "1", makes it false.
     */
    public static boolean getsaveDeviceIdFrist(Context context) {
        return context.getSharedPreferences("isWelcome", Context.MODE_PRIVATE).getString("isWelcome", "0").equals("0");
    }

    /**
     * Always writes "1", so getRewardFrist returns false from then on; no method in this class
     * writes "0" back.
     */
    public static void saveRewardFrist(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("isReward", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("isReward", "1");
        editor.apply();
    }
    /**
     * True until saveRewardFrist has run, because the default read for a missing value is "0".
     */
    public static boolean getRewardFrist(Context context) {
        return context.getSharedPreferences("isReward", Context.MODE_PRIVATE).getString("isReward", "0").equals("0");
    }

    /**
     * Stores the caller's string unchanged, so passing "0" makes getsaveDeviceIdFrist return true
     * again.
     */
    public static void saveDeviceIdFrist(Context context, String frist) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("isWelcome", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putString("isWelcome", frist);
        editor.apply();
    }
    
    /**
     * Defaults to true, so a fresh install or cleared data counts as a first login.
     */
    public static boolean getIsFirstLogin(Context context) {
        boolean flag = context.getSharedPreferences("is_first_login", Context.MODE_PRIVATE).getBoolean("is_first_login", true);
        return flag;
    }
    
    
    /**
     * Only ever writes false; this class has no way to set the flag back to true.
     */
    public static void saveIsFirstLogin(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("is_first_login", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_first_login", false);
        editor.apply();
    }

    /**
     * Stores the height as given; getNotificationHeight returns 0 until this has run.
     */
    public static void saveNotificationHeight(Context context, int height) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("notification_height", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putInt("notification_height", height);
        editor.apply();
    }

    /**
     * 0 means no height has been saved.
     */
    public static int getNotificationHeight(Context context) {
        return context.getSharedPreferences("notification_height", Context.MODE_PRIVATE).getInt("notification_height", 0);
    }

    /**
     * A saved width of 0 is indistinguishable from no width, since getDisplayWidth treats 0 as
     * missing and measures again.
     */
    public static void saveDisplayWidth(Context context, int width) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("display_width", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putInt("display_width", width);
        editor.apply();
    }

    /**
     * Returns the saved width, or measures one through DisplayUtil when the stored value is 0 or
     * absent.
     */
    public static int getDisplayWidth(Context context) {
        int width = context.getSharedPreferences("display_width", Context.MODE_PRIVATE).getInt("display_width", 0);
        if (width == 0) {
            // This cast needs the Context to be an Activity whenever no width is saved; a saved
            // non-zero width returns before the cast. The measured width is returned but not saved
            // here.
            width = DisplayUtil.getDisplayWidth((Activity) context);
        }
        return width;
    }
    
    /**
     * Float version later compared by isShouldDownLoad against newer candidates.
     */
    public static void saveDownLoadVersion(Context context, float ver) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("down_load_version", Context.MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		editor.putFloat("down_load_version", ver);
		editor.apply();
	}
	/**
	 * 0 when no version has been saved.
	 */
	public static float getDownLoadVersion(Context context){
		return context.getSharedPreferences("down_load_version", Context.MODE_PRIVATE).getFloat("down_load_version", 0);
	}
	
    /**
     * 是否应该更新版本
     * @param context
     * @return
     */
    public static boolean isShouldUpdate(Context context){
        // False until saveShouldUpdate stores true.
        return context.getSharedPreferences("should_update", Context.MODE_PRIVATE).getBoolean("should_update", false);
    }
    /**
     * 存储是否应该更新版本
     * @param context
     * @param flag
     */
    public static void saveShouldUpdate(Context context, boolean flag){
        // Overwrites the flag each time, so passing false clears an earlier true.
        SharedPreferences mSharedPreferences = context.getSharedPreferences("should_update", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("should_update", flag);
        editor.apply();
    }
    /**
     * Reads the same file and key as getDownLoadVersion and uses strict greater-than. With 1.2
     * saved, 1.2 gives false and 1.3 gives true. With nothing saved the baseline is 0, so any
     * positive version gives true.
     */
    public static boolean isShouldDownLoad(Context context, float ver){
		float oldVer = context.getSharedPreferences("down_load_version", Context.MODE_PRIVATE).getFloat("down_load_version", 0);
		if(ver > oldVer){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Stores the given string under file_path; getApkName returns it, or "" when absent.
	 */
	public static void saveApkName(Context context, String path){
		SharedPreferences mSharedPreferences = context.getSharedPreferences("file_path", Context.MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		editor.putString("file_path", path);
		editor.apply();
	}
	public static String getApkName(Context context){
		return context.getSharedPreferences("file_path", Context.MODE_PRIVATE).getString("file_path", "");
	}

	/**
	 * A separate float version kept apart from the download version, 0 until saved.
	 */
	public static void saveSearchDataVersion(Context context, float version) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("SearchDataVersion", Context.MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		editor.putFloat("SearchDataVersion", version);
		editor.apply();
	}
	public static float getSearchDataVersion(Context context){
		return context.getSharedPreferences("SearchDataVersion", Context.MODE_PRIVATE).getFloat("SearchDataVersion", 0);
	}

    /**
     * Only ever sets isShowTips to true in the MonthlyCard file; getIsShowMonthTips reads false
     * before that.
     */
    public static void saveIsShowMonthTips(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("MonthlyCard", Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isShowTips", true);
        editor.apply();
    }
    public static boolean getIsShowMonthTips(Context context) {
        return context.getSharedPreferences("MonthlyCard", Context.MODE_PRIVATE).getBoolean("isShowTips", false);
    }

    /**
     * Returns the im_token of the data held in the saved login bean. It returns "" when no bean is
     * saved, the bean has no data object, or the field is null. getLoginInfo can run up to three
     * times here, and each run decodes and deserializes the stored string again.
     */
    public static String getToken(Context context) {
        String token = "";
        if (DBUtil.getLoginInfo(context) != null && DBUtil.getLoginInfo(context).getData() != null) {
            token = DBUtil.getLoginInfo(context).getData().getIm_token();
            if (token == null) {
                token = "";
            } 
        }
        return token;
    }

    /**
     * Same lookup as getToken but for user_id, with "" for every missing step.
     */
    public static String getUserId(Context context) {
        String user_id = "";
        if (DBUtil.getLoginInfo(context) != null && DBUtil.getLoginInfo(context).getData() != null) {
            user_id = DBUtil.getLoginInfo(context).getData().getUser_id();
            if (user_id == null) {
                user_id = "";
            } 
        }
        return user_id;
    }
    
    /**
     * Rebuilds the UserBean that saveLoginInfo stored under key userbean in the login file.
     */
    public static UserBean getLoginInfo(Context context) {
    	final String USERBEAN = "userbean";
        UserBean bean = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        	String personBase64 = pref.getString(USERBEAN, "");
        	// An empty string marks absence, because it is the default passed to getString.
        	if(personBase64.equals("")){
        		bean = null;
        	} else {
        		// Decode the text back into the serialized bytes, then let ObjectInputStream
        		// rebuild the object; the UserBean class must still match the form it had when it
        		// was written.
        		byte[] base64Bytes = Base64.decode(personBase64.getBytes());
        		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        		ObjectInputStream ois = new ObjectInputStream(bais);
        		bean = (UserBean) ois.readObject();
        	}
		} catch (Exception e) {
			bean = null;
			e.printStackTrace();
		}
        return bean;
    }
    
    /**
     * 保存静态数据
     * @param bean
     * @param context
     */
    public static void saveStaticData(GetStaticData bean, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("static_data_data", Context.MODE_PRIVATE);
        // A null bean deletes the key, so getStaticData then reads "" and returns null.
        if(bean == null){
            Editor editor = mSharedPreferences.edit();
            editor.remove("static_data_data");
            editor.apply();
            return;
        }
        // Serialize the whole object graph, then Base64-encode it so it fits in a string
        // preference. Every object reachable from the bean must be Serializable. Otherwise
        // writeObject throws NotSerializableException, which is an IOException; the catch below
        // prints it and the earlier stored value stays.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            String personBase64 = new String(Base64.encode(baos.toByteArray()));
            Editor editor = mSharedPreferences.edit();
            editor.putString("static_data_data", personBase64);
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取静态数据
     * @param context
     * @return
     */
    public static GetStaticData getStaticData(Context context) {
    	// Same decode path as getLoginInfo, here for key static_data_data in the file of the same
    	// name; absent or unreadable data gives null.
    	final String STATIC_DATA_DATA = "static_data_data";
    	GetStaticData data = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences("static_data_data", Context.MODE_PRIVATE);
        	String personBase64 = pref.getString(STATIC_DATA_DATA, "");
        	if(personBase64.equals("")){
        		data = null;
        	} else {
        		byte[] base64Bytes = Base64.decode(personBase64.getBytes());
        		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        		ObjectInputStream ois = new ObjectInputStream(bais);
        		data = (GetStaticData) ois.readObject();
        	}
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
        return data;
    }
    
    /**
     * 保存开通城市列表
     * @param bean
     * @param context
     */
    public static void saveGetRegionsListData(GetRegionsListData bean, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("region_list_data", Context.MODE_PRIVATE);
        // A null list removes the stored one, so getRegionsListData returns null afterwards.
        if (bean == null) {
            Editor editor = mSharedPreferences.edit();
            editor.remove("region_list_data");
            editor.apply();
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            String personBase64 = new String(Base64.encode(baos.toByteArray()));
            Editor editor = mSharedPreferences.edit();
            editor.putString("region_list_data", personBase64);
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取开通城市列表
     * @param context
     * @return
     */
    public static GetRegionsListData getRegionsListData(Context context) {
        // One constant names both the file and the key, matching saveGetRegionsListData.
        final String REGION_LIST_DATA = "region_list_data";
        GetRegionsListData data = null;
        try {
            SharedPreferences pref = context.getSharedPreferences(REGION_LIST_DATA, Context.MODE_PRIVATE);
            String personBase64 = pref.getString(REGION_LIST_DATA, "");
            if(personBase64.equals("")){
                data = null;
            } else {
                byte[] base64Bytes = Base64.decode(personBase64.getBytes());
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                data = (GetRegionsListData) ois.readObject();
            }
        } catch (Exception e) {
            data = null;
            e.printStackTrace();
        }
        return data;
    }
    
    /**
     * 保存个人相册
     * @param bean
     * @param context
     */
    public static void savePersonalPhotos(GetPhotoData bean, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("personal_photos", Context.MODE_PRIVATE);
        // A null bean removes the stored album, so getPersonalPhotos returns null afterwards.
        if(bean == null){
            Editor editor = mSharedPreferences.edit();
            editor.remove("personal_photos");
            editor.apply();
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            String personBase64 = new String(Base64.encode(baos.toByteArray()));
            Editor editor = mSharedPreferences.edit();
            editor.putString("personal_photos", personBase64);
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取个人相册
     * @param context
     * @return
     */
    public static GetPhotoData getPersonalPhotos(Context context) {
    	// Reads the album stored by savePersonalPhotos; empty, malformed or mismatched data gives
    	// null.
    	final String PERSONAL_PHOTOS = "personal_photos";
    	GetPhotoData data = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences(PERSONAL_PHOTOS, Context.MODE_PRIVATE);
        	String personBase64 = pref.getString(PERSONAL_PHOTOS, "");
        	if(personBase64.equals("")){
        		data = null;
        	} else {
        		byte[] base64Bytes = Base64.decode(personBase64.getBytes());
        		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        		ObjectInputStream ois = new ObjectInputStream(bais);
        		data = (GetPhotoData) ois.readObject();
        	}
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
        return data;
    }
    
    
    /**
     * Decides from the clickgetver file whether another request is allowed today. Today's date is
     * formatted as yyyy-MM-dd in the device's default time zone and compared with the stored date
     * string. On a different day, or when no date is stored, the answer is true without looking at
     * the count.
     */
    public static boolean getClickGetVerCount(Context context){
    	boolean result = false;
    	Date date = new Date();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	String temp_str = sdf.format(date);
    	SharedPreferences mSharedPreferences = context.getSharedPreferences("clickgetver", Context.MODE_PRIVATE);
    	String old = mSharedPreferences.getString("time", "");
    	if(temp_str.equals(old)){//同一天
    		int count = mSharedPreferences.getInt("count", 0);
    		// The limit is inclusive: with the stored date equal to today, a count of 20 still
    		// gives true and 21 gives false. A missing count reads as 0.
    		if(count <= 20){
    			result = true;
    		}
    	}else{
    		result = true;
    	}
    	
    	return result;
    }

    /**
     * Writes the login bean as Base64 of its serialized form under key userbean in the login file,
     * the value that getLoginInfo, getToken and getUserId read.
     */
    public static void saveLoginInfo(UserBean userBbean, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Null removes the bean, after which getLoginInfo returns null and getToken and getUserId
        // return "".
        if(userBbean == null){
            Editor editor = mSharedPreferences.edit();
            editor.remove("userbean");
            editor.apply();
            return;
        }
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(userBbean);
			String personBase64 = new String(Base64.encode(baos.toByteArray()));
			Editor editor = mSharedPreferences.edit();
			editor.putString("userbean", personBase64);
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Reads from the applyinfo file. Both this file and the login file use the key userbean, but
     * because the files differ the two beans never overwrite each other.
     */
    public static UserBean getApplyInfo(Context context) {
        UserBean bean = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences("applyinfo", Context.MODE_PRIVATE);
        	String personBase64 = pref.getString("userbean", "");
        	if(personBase64.equals("")){
        		bean = null;
        	} else {
        		byte[] base64Bytes = Base64.decode(personBase64.getBytes());
        		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        		ObjectInputStream ois = new ObjectInputStream(bais);
        		bean = (UserBean) ois.readObject();
        	}
		} catch (Exception e) {
			bean = null;
			e.printStackTrace();
		}
        return bean;
    }
    
    /**
     * Null removes only the applyinfo copy; the bean in the login file is untouched.
     */
    public static void saveApplyInfo(UserBean userBbean, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("applyinfo", Context.MODE_PRIVATE);
        if(userBbean == null){
            Editor editor = mSharedPreferences.edit();
            editor.remove("userbean");
            editor.apply();
            return;
        }
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(userBbean);
			String personBase64 = new String(Base64.encode(baos.toByteArray()));
			Editor editor = mSharedPreferences.edit();
			editor.putString("userbean", personBase64);
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public static String saveInviteCode(Context context) {
    	final String INVITE_CODE = "invite_code";
		String result = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences(INVITE_CODE, Context.MODE_PRIVATE);
        	result = pref.getString(INVITE_CODE, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
    
    /**
     * Returns "" when no code is stored; null comes back only if opening the preferences throws.
     */
    public static String getInviteCode(Context context) {
    	final String INVITE_CODE = "invite_code";
		String result = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences(INVITE_CODE, Context.MODE_PRIVATE);
        	result = pref.getString(INVITE_CODE, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }

    /**
     * A null string removes the key, so getReseverTime then returns "".
     */
    public static void saveReseverTime(String resever_time, Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("resever_time", Context.MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		editor.putString("resever_time", resever_time);
		editor.apply();
	}
	/**
	 * Returns "" when nothing has been saved.
	 */
	public static String getReseverTime(Context context) {
		String resever_time = context.getSharedPreferences("resever_time", Context.MODE_PRIVATE).getString("resever_time", "");
		return resever_time;
	}
	
	/**
	 * Reads the sport_day string; "" when absent, null only if opening the preferences throws.
	 */
	public static String getDay(Context context) {
    	final String SPORT_DAY = "sport_day";
		String result = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences(SPORT_DAY, Context.MODE_PRIVATE);
        	result = pref.getString(SPORT_DAY, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
	
	/**
	 * Same pattern as getDay for now_long, which is kept as a string, not a number.
	 */
	public static String getNowLong(Context context) {
    	final String NOW_LONG = "now_long";
		String result = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences(NOW_LONG, Context.MODE_PRIVATE);
        	result = pref.getString(NOW_LONG, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
	
	/**
	 * Stored as text, so callers convert to and from a number themselves.
	 */
	public static void saveNowLong(Context context,String now_long) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("now_long", Context.MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		editor.putString("now_long", now_long);
		editor.apply();
	}
	
	/**
	 * Written to the same file and key that getDay reads.
	 */
	public static void saveDay(Context context, String day) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("sport_day", Context.MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		editor.putString("sport_day", day);
		editor.apply();
	}

    /**
     * login_encode is the only key this class uses in the suppliers file; "" when absent.
     */
    public static String getLoginEncode(Context context){
        return context.getSharedPreferences("suppliers", Context.MODE_PRIVATE).getString("login_encode", "");
    }
    
    public static void setLoginEncode(Context context, String login_encode) {
        SharedPreferences preferences = context.getSharedPreferences("suppliers", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("login_encode", login_encode);
        editor.apply();
    }
    
    /**
     * Null stores an empty string instead of removing the key; an empty string is what the readers
     * in this class treat as nothing stored.
     */
    public static void saveCityListResultBean(CityListResultBean bean, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("cityListResult", Context.MODE_PRIVATE);
        if(bean == null){
            Editor editor = mSharedPreferences.edit();
            editor.putString("cityListResult", "");
            editor.apply();
            return;
        }
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(bean);
			String personBase64 = new String(Base64.encode(baos.toByteArray()));
			Editor editor = mSharedPreferences.edit();
			editor.putString("cityListResult", personBase64);
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * No null check: a null bean is serialized as a null reference, so the stored string is
     * non-empty and getCity later decodes it back to null.
     */
    public static void saveCity(CitiesBean bean, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("city", Context.MODE_PRIVATE);
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(bean);
			String personBase64 = new String(Base64.encode(baos.toByteArray()));
			Editor editor = mSharedPreferences.edit();
			editor.putString("city", personBase64);
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Rebuilds the CitiesBean saved by saveCity; empty, malformed or mismatched data gives null.
     */
    public static CitiesBean getCity(Context context){
    	CitiesBean bean = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences("city", Context.MODE_PRIVATE);
        	String personBase64 = pref.getString("city", "");
        	if(personBase64.equals("")){
        		bean = null;
        	} else {
        		byte[] base64Bytes = Base64.decode(personBase64.getBytes());
        		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        		ObjectInputStream ois = new ObjectInputStream(bais);
        		bean = (CitiesBean) ois.readObject();
        	}
		} catch (Exception e) {
			bean = null;
			e.printStackTrace();
		}
        return bean;
    }
    
    /**
     * Like saveCity, a null bean is serialized rather than removed, and getCategory later decodes
     * it to null.
     */
    public static void saveCategory(CategoryData bean, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("category", Context.MODE_PRIVATE);
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(bean);
			String personBase64 = new String(Base64.encode(baos.toByteArray()));
			Editor editor = mSharedPreferences.edit();
			editor.putString("category", personBase64);
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Rebuilds the CategoryData saved by saveCategory, returning null on absence or any decoding
     * failure.
     */
    public static CategoryData getCategory(Context context){
    	CategoryData data = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences("category", Context.MODE_PRIVATE);
        	String personBase64 = pref.getString("category", "");
        	if(personBase64.equals("")){
        		data = null;
        	} else {
        		byte[] base64Bytes = Base64.decode(personBase64.getBytes());
        		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        		ObjectInputStream ois = new ObjectInputStream(bais);
        		data = (CategoryData) ois.readObject();
        	}
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
        return data;
    }
    
    public static void saveCategoryListResultBean(GetCategoryListData bean, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("categoryListResult", Context.MODE_PRIVATE);
        // A null list stores "", which this class's decoding readers treat as absent.
        if (bean == null) {
            Editor editor = mSharedPreferences.edit();
            editor.putString("categoryListResult", "");
            editor.apply();
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            String personBase64 = new String(Base64.encode(baos.toByteArray()));
            Editor editor = mSharedPreferences.edit();
            editor.putString("categoryListResult", personBase64);
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Null stores "", so getConfigData afterwards returns null through its empty-string check.
     */
    public static void saveConfigData(GetStaticDataUpdate bean, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("config_update", Context.MODE_PRIVATE);
        if(bean == null){
            Editor editor = mSharedPreferences.edit();
            editor.putString("config_update", "");
            editor.apply();
            return;
        }
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(bean);
			String personBase64 = new String(Base64.encode(baos.toByteArray()));
			Editor editor = mSharedPreferences.edit();
			editor.putString("config_update", personBase64);
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Rebuilds the object saved by saveConfigData from the config_update file; null when empty or
     * unreadable.
     */
    public static GetStaticDataUpdate getConfigData(Context context){
    	GetStaticDataUpdate update = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences("config_update", Context.MODE_PRIVATE);
        	String personBase64 = pref.getString("config_update", "");
        	if(personBase64.equals("")){
        		update = null;
        	} else {
        		byte[] base64Bytes = Base64.decode(personBase64.getBytes());
        		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        		ObjectInputStream ois = new ObjectInputStream(bais);
        		update = (GetStaticDataUpdate) ois.readObject();
        	}
		} catch (Exception e) {
			update = null;
			e.printStackTrace();
		}
        return update;
    }
    
    /**
     * Key and file are both locationData; a null bean removes the key instead of storing an empty
     * string.
     */
    public static void saveLocationData(Context context, LocationData bean){
    	final String LOCATIONDATA = "locationData";
        SharedPreferences mSharedPreferences = context.getSharedPreferences(LOCATIONDATA, Context.MODE_PRIVATE);
        if(bean == null){
            Editor editor = mSharedPreferences.edit();
            editor.remove(LOCATIONDATA);
            editor.apply();
            return;
        }
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(bean);
			String personBase64 = new String(Base64.encode(baos.toByteArray()));
			Editor editor = mSharedPreferences.edit();
			editor.putString(LOCATIONDATA, personBase64);
			editor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Reads what saveLocationData stored; null when absent or when decoding or the cast fails.
     */
    public static LocationData getLocationData(Context context){
    	final String LOCATIONDATA = "locationData";
    	LocationData data = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences(LOCATIONDATA, Context.MODE_PRIVATE);
        	String personBase64 = pref.getString(LOCATIONDATA, "");
        	if(personBase64.equals("")){
        		data = null;
        	} else {
        		byte[] base64Bytes = Base64.decode(personBase64.getBytes());
        		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        		ObjectInputStream ois = new ObjectInputStream(bais);
        		data = (LocationData) ois.readObject();
        	}
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
        return data;
    }
    /**
     * 保存收入数据
     * @param context
     * @param data
     */
    public static void saveIncomeData(Context context,List<IncomeRecordBean> data){
    	// Clears the key with one apply, then writes the new list with a second editor. If
    	// serialization throws, the removal has already been applied, so getIncomeData returns
    	// null rather than the older list. A null list is serialized as a null reference and reads
    	// back as null.
    	final String INCOMEDATA = "incomeData";
    	SharedPreferences mSharedPreferences = context.getSharedPreferences(INCOMEDATA, Context.MODE_PRIVATE);
    	Editor editor = mSharedPreferences.edit();
		editor.remove(INCOMEDATA);
		editor.apply();
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(data);
			String personBase64 = new String(Base64.encode(baos.toByteArray()));
			Editor saveEditor = mSharedPreferences.edit();
			saveEditor.putString(INCOMEDATA, personBase64);
			saveEditor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		} 
    }
    /**
     * 获取收入数据
     * @param context
     * @return
     */
    public static List<IncomeRecordBean> getIncomeData(Context context){
    	// Rebuilds the list written by saveIncomeData; null when nothing is stored or decoding
    	// fails.
    	final String INCOMEDATA = "incomeData";
    	List<IncomeRecordBean> data = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences(INCOMEDATA, Context.MODE_PRIVATE);
        	String personBase64 = pref.getString(INCOMEDATA, "");
        	if(personBase64.equals("")){
        		data = null;
        	} else {
        		byte[] base64Bytes = Base64.decode(personBase64.getBytes());
        		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        		ObjectInputStream ois = new ObjectInputStream(bais);
        		// The cast is unchecked: element types are not verified here, so an element of
        		// another type only fails later, where it is used as an IncomeRecordBean.
        		data = (List<IncomeRecordBean>) ois.readObject();
        	}
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
        return data;
    }
    /**
     * 保存提现记录
     * @param context
     * @param data
     */
    public static void saveCashData(Context context,List<CashRecordBean> data){
    	// Same remove-then-write order as saveIncomeData, so a failed write leaves the key empty
    	// and getCashData returns null.
    	final String CASHDATA = "cashData";
    	SharedPreferences mSharedPreferences = context.getSharedPreferences(CASHDATA, Context.MODE_PRIVATE);
    	Editor editor = mSharedPreferences.edit();
		editor.remove(CASHDATA);
		editor.apply();
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(data);
			String personBase64 = new String(Base64.encode(baos.toByteArray()));
			Editor saveEditor = mSharedPreferences.edit();
			saveEditor.putString(CASHDATA, personBase64);
			saveEditor.apply();
		} catch (IOException e) {
			e.printStackTrace();
		} 
    }
    /**
     * 获取提现记录
     * @param context
     * @return
     */
    public static List<CashRecordBean> getCashData(Context context){
    	// Rebuilds the list written by saveCashData; null when nothing is stored or decoding
    	// fails.
    	final String CASHDATA = "cashData";
    	List<CashRecordBean> data = null;
        try {
        	SharedPreferences pref = context.getSharedPreferences(CASHDATA, Context.MODE_PRIVATE);
        	String personBase64 = pref.getString(CASHDATA, "");
        	if(personBase64.equals("")){
        		data = null;
        	} else {
        		byte[] base64Bytes = Base64.decode(personBase64.getBytes());
        		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        		ObjectInputStream ois = new ObjectInputStream(bais);
        		// Unchecked cast: only the List type is checked at runtime, not the CashRecordBean
        		// elements.
        		data = (List<CashRecordBean>) ois.readObject();
        	}
		} catch (Exception e) {
			data = null;
			e.printStackTrace();
		}
        return data;
    }
}
