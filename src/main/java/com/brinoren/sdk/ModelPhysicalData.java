/*
 * Snapshot of device and OS details, gathered once when the Context constructor runs and
 * afterwards only read through getters. init copies values from UtilsData and from the ManagerData
 * instance held by FactoryManager. From the raw OS version it derives a zero-padded comparable
 * version and a full name, and it turns the screen size strings into ints. The no-argument
 * constructor skips init, so every field keeps its default of null or 0.
 */
package com.brinoren.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

class ModelPhysicalData {

	/* Fields */
	private static final String LOG_TAG = ModelPhysicalData.class
			.getSimpleName();
	
	//-------------------------------
	// Common
	//-------------------------------
	private String mDeviceOsType;
	private String mDeviceOsVersion;
	private String mDeviceOSFullName;
	private String mDeviceOsComparableVersion;
	
	//-------------------------------
	// Android Related
	//-------------------------------	
	private String mDeviceUUID;
	private String mIMEI;
	private String mAdvertisingId;
	private String mAndroidId;
	private String mSimSerialNumber;
	private String mHardwareSerialNumber;	
	private String mManufacturer;
	private String mDeviceModel;
	private int mScreenWidth;
	private int mScreenHeight;	
	private String mDeviceLanguage;
	private String mDeviceIsoCode;
	/**
	 * Set to 1 when UtilsData.isRooted() reported true at construction, otherwise 0.
	 */
	private int mIsRooted;
	private ModelCPUData mCPUData;

	/* Constructor */
	public ModelPhysicalData() {
	}

	public ModelPhysicalData(Context context) {
		init(context);
	}

	/* Private */
	private void init(Context context) {
		//-------------------------------
		// Common
		//-------------------------------
		mDeviceOsType = "android";
		mDeviceOsVersion = UtilsData.getOSVersion();
		// Both derived values read mDeviceOsVersion, so they must stay after the line that loads
		// it; e.g. version "5.1" gives comparable "00000005.00000001" and full name "android 5.1".
		mDeviceOsComparableVersion = getVersionWithLeadingZeros(mDeviceOsVersion);
		mDeviceOSFullName = mDeviceOsType + " " + mDeviceOsVersion;
		
		//-------------------------------		
		mDeviceUUID = UtilsData.getDeviceUUID(context);
		mIMEI = UtilsData.getIMEI(context);
		mAdvertisingId = FactoryManager.getInstance().getManager(ManagerData.class).loadAdvertisingId();
		mAndroidId = UtilsData.getAndroidId(context);
		mSimSerialNumber = UtilsData.getSimSerialNumber(context);
		mHardwareSerialNumber = UtilsData.getHardwareSerialNumber();
		mManufacturer = UtilsData.getManufacturer();
		mDeviceModel = UtilsData.getModel();
		// Both sizes fall back to 0 when UtilsData returns a string that is not a valid Integer.
		mScreenWidth = getScreenWidht(context);
		mScreenHeight = getScreenHeight(context);
		mDeviceLanguage = UtilsData.getDeviceLanguage(context);
		mDeviceIsoCode = UtilsData.getDeviceIsoCode(context);
		mIsRooted = (UtilsData.isRooted() ? 1 : 0);
	}
	
	/**
	 * Each dot-separated part that parses as an Integer is padded to eight digits. Parts that do
	 * not parse are dropped, so "5.1-x" gives "00000005". The trailing dot is cut off. Null or
	 * empty input, or input with no part that parses, is returned unchanged.
	 */
	private String getVersionWithLeadingZeros(String version) {
		if(!TextUtils.isEmpty(version)) {
			StringBuilder sb = new StringBuilder();
			String[] versionArr = version.split("\\.", 0);
			for (String number : versionArr) {
			    // A part such as "1-x" fails this check and is left out of the result.
			    if (UtilsFormat.isValidNumber(Integer.class, number)) {
			    	// %08d pads to eight digits, so 12 becomes 00000012. Versions with the same
			    	// number of parts then compare as strings the same way they compare as
			    	// numbers. A value longer than eight digits is written whole.
			    	String numberWithLeadingZero = String.format(Locale.US, "%08d", Integer.parseInt(number));
			    	sb.append(numberWithLeadingZero).append(".");
			    }
			}
			if (sb.length() > 0) {
				// Drops the last character, which is the dot appended after the final kept part.
				version = sb.toString().substring(0, sb.toString().length() - 1);
			}
		}
		
		return version;
	}

	private int getScreenWidht(Context context) {
		int screenWidht = 0;
		String screenWidhtString = UtilsData.getScreenWidth(context);
		if (UtilsFormat.isValidNumber(Integer.class, screenWidhtString)) {
			screenWidht = Integer.parseInt(screenWidhtString);
		}

		return screenWidht;
	}

	private int getScreenHeight(Context context) {
		int screenHeight = 0;
		String screenHeightString = UtilsData.getScreenHeight(context);
		if (UtilsFormat.isValidNumber(Integer.class, screenHeightString)) {
			screenHeight = Integer.parseInt(screenHeightString);
		}

		return screenHeight;
	}
	
	/* Public */
	public String getDeviceOsType() {
		return mDeviceOsType;
	}

	public String getDeviceOsVersion() {
		return mDeviceOsVersion;
	}
	
	public String getDeviceOsComparableVersion() {
		return mDeviceOsComparableVersion;
	}
	
	public String getDeviceOSFullName() {
		return mDeviceOSFullName;
	}
	
	public String getAdvertisingId() {
		return mAdvertisingId;
	}

	public String getAndroidId() {
		return mAndroidId;
	}
	
	public String getManufacturer() {
		return mManufacturer;
	}

	public String getDeviceModel() {
		return mDeviceModel;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public String getDeviceLanguage() {
		return mDeviceLanguage;
	}
	
	/**
	 * Returns the 1/0 flag rather than a boolean.
	 */
	public int IsRooted() {
		return mIsRooted;
	}

	public ModelCPUData getCPUData() {
		return mCPUData;
	}
}
