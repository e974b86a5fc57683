/*
 * Device and app details kept as public fields with fixed starting values. android_ver is filled
 * from the running system's SDK level when the object is created.
 */
package com.obrefen.bean;

public class PhoneInfo {

	public String imei = "unknow";

	public String channel = "xiaomi";

	public String subchannel = "xiaomi";

	public String version_code = "1";

	public String version_name = "1.0";

	public String package_name = "unknow";

	public String phone_type = "unknow";

	public String platfrom = "android";

	public String phoneid = "0";

	public int  android_ver = android.os.Build.VERSION.SDK_INT;
}
