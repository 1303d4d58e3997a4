/*
 * Builds random strings of letters or digits; each call uses a fresh Random.
 */
package com.ralrirex.mobile.utils;

import java.util.Random;

/**
 * 随机生成字母、数字
 */
public class RandomUtil {
	
	/**
	 * 得到小写字母
	 * @param length
	 * @return
	 */
	public static String randomLowerLetters(int length) {
		return randomLetters(length).toLowerCase();
	}
	/**
	* 得到随机字母组合
	* @param length
	* 随机字符串长度
	* @return 随机字符串
	*/
	public static String randomLetters(int length) {

	final String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	StringBuffer sb = new StringBuffer();
	Random rand = new Random();

	// A length of zero or below yields an empty string; otherwise each character is drawn
	// uniformly from the 52 letters.
	for (int i = 0; i < length; i++) {
	sb.append(chars.charAt(rand.nextInt(chars.length())));
	}
	return sb.toString();
	}
	
	/**
	 * 得到随机数字组合
	 * @param length
	 * @return
	 */
	public static String randomDigits(int length){
		final String chars = "0123456789";
		StringBuffer sb = new StringBuffer();
		Random rand = new Random();
		for(int i=0;i<length;i++){
			// Appends the drawn int (0 to 9) directly, so chars is used only for its length of 10.
			sb.append(rand.nextInt(chars.length()));
		}
		
		return sb.toString();
	}

}
