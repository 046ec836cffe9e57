/*
 * Wraps the app's private SharedPreferences file, which is opened once from F.APPLICATION on the
 * first getInstance call and reused for every read and write. Each enum-key method passes the
 * key's text to the string-key form, so both forms address the same stored entries. Every write
 * calls commit, which writes to disk synchronously before returning, so calling a setter on the
 * main thread blocks it for the length of the disk write.
 */
package com.selrono.pp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrono.pp.F;

/**
 * 本地配置，存于 F.APPLICATION 的 SharedPreferences "pp"。
 * 固定的键用 SpKey；按用户区分的键由调用方拼接（例如 uid + SpKey.My_Family.text）后用 String 形式。
 */
public class PropertiesUtil {

	private static final String NAME = "pp";

	/**
	 * The stored name is the text field, not the constant's name. A constant may therefore be
	 * renamed without losing saved values, as long as its text stays the same.
	 */
	public enum SpKey {
		VERSION("VERSION"),
		APP_Version("APP_Version"),
		Update_2("Update_2"),
		isFirst("isFirst"),
		Show_Guide_Page("Show_Guide_Page"),
		User_Info_Guide("User_Info_Guide"),
		Start_Special_Start("Start_Special_Start"),
		Start_Special_Logo("Start_Special_Logo"),
		DELETE_IMAGE("DELETE_IMAGE"),
		RECEIVEPUSH("RECEIVEPUSH"),
		NewPrice("NewPrice"),
		NewPriceTime("NewPriceTime"),
		DivPrice("DivPrice"),
		RechargePrice("RechargePrice"),
		Prop_cache("Prop_cache"),
		Prop_Gift("Prop_Gift"),
		Prop_Animation("Prop_Animation"),
		End_Animation("End_Animation"),
		Chat_Animation("Chat_Animation"),
		Glasses_Toast("Glasses_Toast"),
		PropRedPoint("PropRedPoint"),
		PointRedPoint("PointRedPoint"),
		TaskRedPoint("TaskRedPoint"),
		InviteRedPoint("InviteRedPoint"),
		RechargeRedPoint("RechargeRedPoint"),
		TabMeActionIndex("TabMeActionIndex"),
		New_Reply("New_Reply"),
		AuthState("AuthState"),
		Anonymous_Macthing("Anonymous_Macthing"),
		Anonymous_Macth_Tips("Anonymous_Macth_Tips"),
		BullfightFieldState("BullfightFieldState"),
		isFirstBullFightCourse("isFirstBullFightCourse"),
		DICE_ID("DICE_ID"),
		Privilege_Dialog("Privilege_Dialog"),
		Can_Post_Radio("Can_Post_Radio"),
		Super_Radio_Index("Super_Radio_Index"),
		Banner_time("Banner_time"),
		Banner_switch("Banner_switch"),
		Delete_Look_Me_Date("Delete_Look_Me_Date"),
		Group_Message_Silence("Group_Message_Silence"),
		Group_Message_Top("Group_Message_Top"),
		Group_Message_Toast("Group_Message_Toast"),
		My_Family("My_Family"),
		Family_Level("Family_Level"),
		Family_Level_Time("Family_Level_Time"),
		Main_Judge_Family("Main_Judge_Family"),
		searchOption("searchOption");

		/**
		 * 存储用的键名
		 */
		public final String text;

		SpKey(String text) {
			this.text = text;
		}
	}

	private static PropertiesUtil instance;

	private final SharedPreferences sp;

	private PropertiesUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * F.APPLICATION must already be set when this is first called, and the instance keeps that
	 * context's preferences for the rest of the process.
	 */
	public static synchronized PropertiesUtil getInstance() {
		if (instance == null) {
			instance = new PropertiesUtil(F.APPLICATION);
		}
		return instance;
	}

	public String getString(SpKey key, String defValue) {
		return getString(key.text, defValue);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(SpKey key, String value) {
		setString(key.text, value);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(SpKey key, boolean defValue) {
		return getBoolean(key.text, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		// SharedPreferences throws ClassCastException when a key was stored with another type, so
		// each key must always be written and read with the same type.
		return sp.getBoolean(key, defValue);
	}

	public void setBoolean(SpKey key, boolean value) {
		setBoolean(key.text, value);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public long getLong(SpKey key, long defValue) {
		return getLong(key.text, defValue);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void setLong(SpKey key, long value) {
		sp.edit().putLong(key.text, value).commit();
	}

	public int getInt(SpKey key, int defValue) {
		return sp.getInt(key.text, defValue);
	}

	public void setInt(SpKey key, int value) {
		sp.edit().putInt(key.text, value).commit();
	}

	public void remove(SpKey key) {
		sp.edit().remove(key.text).commit();
	}
}
