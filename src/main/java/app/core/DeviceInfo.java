/*
 * Captures Android build properties into static fields and formats a short device summary. The
 * constructor fills the fields through readBuildInfo, so they stay null until an instance is
 * created. deviceSummary and toString read Build directly and do not depend on those fields. The
 * summary joins device, release, model and brand with commas, in that order.
 */
package app.core;

import android.os.Build;

public class DeviceInfo {

	public static String board;
	public static String brand;
	public static String device;
	public static String display;
	public static String fingerprint;
	public static String host;
	public static String buildId;
	public static String manufacturer;
	public static String model;
	public static String product;
	public static String tags;
	public static String type;
	public static String user;
	public static String release;

	public DeviceInfo() {
		readBuildInfo();
	}

	public static String deviceSummary(){
		return Build.DEVICE + "," + Build.VERSION.RELEASE + "," + Build.MODEL + "," + Build.BRAND;
	}

	@Override
	public String toString() {
		return deviceSummary();
	}

	public void readBuildInfo() {
		board = Build.BOARD;
		brand = Build.BRAND;
		device = Build.DEVICE;
		display = Build.DISPLAY;
		fingerprint = Build.FINGERPRINT;
		host = Build.HOST;
		buildId = Build.ID;
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		product = Build.PRODUCT;
		tags = Build.TAGS;
		type = Build.TYPE;
		user = Build.USER;
		release = Build.VERSION.RELEASE;
	}

}
