/*
 * Reads an Android system property by calling SystemProperties.get through reflection, since that
 * class is not in the public SDK. The second argument is the default for an unset key, and any
 * failure returns "".
 */
package com.weltetia.sdk.uuid.device;

/**
 * 系统属性工具类
 */
public class SystemPropertyUtil {
	/**
	 * 调用SystemProperties的get方法 此方法可以取得隐藏的系统信息(包括其类型定然也是隐藏的) admin:默认值
	 * 
	 * @return 系统信息
	 */
	public static String getSystemProperty(String key, String admin) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			return (String) clazz.getMethod("get", String.class, String.class)
					.invoke(clazz.newInstance(), key, admin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
