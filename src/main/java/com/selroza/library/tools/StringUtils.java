package com.selroza.library.tools;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 是否全为数字（null或空串返回false）
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
