/*
 * Stores the logged-in employee's details and a login flag in one private SharedPreferences file.
 * createLoginSession copies fields from a login JSON reply into the file, getUserDetails reads
 * them back as a map, setLogin and isLoggedIn write and read the IsActive flag, and logoutUser
 * wipes the file. Every write goes through the single editor opened in the constructor and is
 * followed by commit, which writes to disk synchronously.
 */
package com.quataza.utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {

	// Sharedpreferences file name
	private static final String PREF_NAME = "saveprefe";

	// All Shared Preferences Keys
	public static final String EmployeeID = "EmployeeID";
	public static final String EmployeeName = "EmployeeName";
	public static final String CompanyID = "CompanyID";
	public static final String TokenID = "TokenID";
	public static final String MobileNo = "MobileNo";
	public static final String Password = "Password";
	public static final String DeviceID = "DeviceID";
	public static final String DeviceType = "DeviceType";
	public static final String CreatedDate = "CreatedDate";
	public static final String IsActive = "IsActive";
	public static final String userid = "userid";
	public static final String UserType = "UserType";

	SharedPreferences.Editor editor;
	SharedPreferences pref;

	int PRIVATE_MODE = Context.MODE_PRIVATE;

	Context _context;

	HashMap<String, String> user;

	/**
	 * Opens the file once; the editor is reused by all writers, so puts pending from one method
	 * are saved by whichever commit runs next.
	 */
	public Session(Context _context) {
		this._context = _context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Builds a fresh map on each call and also keeps it in user; keys never saved map to null.
	 * IsActive and userid are not included.
	 */
	public HashMap<String, String> getUserDetails() {
		
		
		user = new HashMap<String, String>();
		user.put(EmployeeID, pref.getString(EmployeeID, null));
		user.put(EmployeeName, pref.getString(EmployeeName, null));
		user.put(CompanyID, pref.getString(CompanyID, null));
		user.put(MobileNo, pref.getString(MobileNo, null));
		user.put(Password, pref.getString(Password, null));
		user.put(DeviceID, pref.getString(DeviceID, null));
		user.put(DeviceType, pref.getString(DeviceType, null));
		user.put(CreatedDate, pref.getString(CreatedDate, null));
		user.put(UserType, pref.getString(UserType, null));
		user.put(TokenID, pref.getString(TokenID, null));
		return user;
	}

	
	public void createLoginSession(JSONObject jObj) {

		Log.e("createLoginSession", "createLoginSession");
		// jObj.getString throws JSONException for a missing key, which skips every later put, but
		// the commit below still saves the fields put before it.
		try {
			editor.putString(EmployeeID, jObj.getString(EmployeeID));
			editor.putString(EmployeeName, jObj.getString(EmployeeName));
			editor.putString(CompanyID, jObj.getString(CompanyID));
			editor.putString(MobileNo, jObj.getString(MobileNo));
			editor.putString(Password, jObj.getString(Password));
			editor.putString(DeviceID, jObj.getString(DeviceID));
			editor.putString(DeviceType, jObj.getString(DeviceType));
			editor.putString(CreatedDate, jObj.getString(CreatedDate));
			editor.putString(UserType, jObj.getString(UserType));
			editor.putString(TokenID, jObj.getString(TokenID));

			// This branch updates IsActive inside the passed JSON object only; the stored login
			// flag changes only through setLogin.
			if (jObj.getString(IsActive).equals("false")) {
				jObj.put(IsActive, true);
				Log.d("session_save", "1");
			} else {
				jObj.put(IsActive, false);
				Log.d("session_fail", "2");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// commit changes
		editor.commit();
		Log.e("end", "createLoginSession");
	}

	public void setLogin(boolean islogin) {
		editor.putBoolean(IsActive, islogin);
		editor.commit();
	}

	/**
	 * Checks the literal key "UserId", not the userid constant. When IsActive was never stored,
	 * the default decides: true if UserId is present and non-empty, false otherwise. Example:
	 * UserId "42" with no IsActive gives true; no UserId gives false.
	 */
	public boolean isLoggedIn() {

		if (pref.contains("UserId")) {
			System.out.println("ses11");
			Log.d("ses1", "1");
			if (pref.getString("UserId", "").equals("")) {
				Log.d("ses2", "2");
				System.out.println("ses22");
				return pref.getBoolean(IsActive, false);
			} else {
				Log.d("ses3", "3");
				System.out.println("ses33");
				return pref.getBoolean(IsActive, true);
			}

		} else {
			Log.d("ses4", "4");
			System.out.println("ses44");
			return pref.getBoolean(IsActive, false);
		}
	}

	/**
	 * Clear session details
	 * */

	public void logoutUser() {
		// Clearing all data from Shared Preferences
		editor.clear();
		// After clear and commit no keys remain, so isLoggedIn returns false and getUserDetails
		// gives all nulls.
		editor.commit();
	}
}
