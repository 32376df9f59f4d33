/*
 * Null and empty helpers, regex validators and Clob-to-String readers. The literal text "null" is
 * treated like a null reference by checkNull and by isNullOrEmpty.
 */
package com.zalritix.tv.sdk.pqa.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static final String EMPTY_STRING = "";
	
	/**
	 * 字符串类型 空字符串替换
	 */
	public static String replaceNullToEmptyStr(Object obj) {
		return checkNull(obj, EMPTY_STRING);
	}

	/**
	 * Returns true for null, "" and "null"; a blank string such as " " gives false.
	 */
	public static boolean isNullOrEmpty(Object obj) {
		if (obj == null)
			return true;
		else if (obj.equals(""))
			return true;
		else if(obj.equals("null"))
			return true;
		else
			return false;
	}
	

	/**
	 * null替换
	 */
	public static Object checkNull(Object obj, Object value) {
		// Which overload runs depends on the static type of value. This Object version returns obj
		// unchanged, while the String version below returns obj.toString().
		return((obj == null || obj.equals("null")) ? value : obj);
	}


	/**
	 * 字符串类型 null替换
	 */
	public static String checkNull(Object obj, String value) {
		return (obj == null || obj.equals("null")) ? value : obj
				.toString();
	}

	/**
	 * The String overload of checkNull is chosen here. Its result is null only when value is null
	 * or "null" and replaceString is null, in which case toString throws a NullPointerException.
	 */
	public static String checkStringNull(String value, String replaceString) {
		return (checkNull(value, replaceString)).toString();
	}

	/**
	 * 检查一个字符串是否全部由数字和字母组成
	 */
	public static boolean isNumOrLetter(String temp) {
		// The pattern is compiled on every call. matches() requires the whole string to match, so
		// "" gives false and "ab1" gives true.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]+"); // 验证输入字符串中是否为数字加字母的模式
		Matcher matcher = pattern.matcher(temp);
		return matcher.matches();
	}
	
	
	public static boolean isNum(String temp) {
		Pattern pattern = Pattern.compile("[0-9]+"); // 验证输入字符串中是否全为数字
		Matcher matcher = pattern.matcher(temp);
		return matcher.matches();
	}
	
	/**
	 * 检查一个字符串是否全部由数字组成，并且数字个数为length
	 */
	public static boolean isNum(String temp, int length) {
		// For example, length 4 builds [0-9]{4}: "1234" matches, while "123" and "12345" do not.
		Pattern pattern = Pattern.compile("[0-9]{"+length+"}"); // 验证输入字符串中是否全为数字
		Matcher matcher = pattern.matcher(temp);
		return matcher.matches();
	}

	
	/**
	 * 检查字符串集合没有一个字符串为空字符串
	 */
	public static boolean allNotNull(String... str) {
		// Only "" counts as empty. A null element throws a NullPointerException, and calling it
		// with no arguments returns true.
		for (String s : str) {
			if (s.equals("")) {
				return false;
			}
		}
		return true;
	}
	
	/**
     * Clob转成String
     */
    public static String ClobToString_T(Clob clob) throws SQLException, IOException {
            // readLine strips line terminators, so lines are joined with nothing between them:
            // "a\nb" becomes "ab". The reader is closed in finally, and read errors propagate to
            // the caller.
            String reString = "";
            Reader is = clob.getCharacterStream();// 得到流
            BufferedReader br = new BufferedReader(is);
            try {
            String s = br.readLine();
            StringBuffer sb = new StringBuffer();
            while (s != null) {// 执行循环将字符串全部取出付值给StringBuffer由StringBuffer转成STRING
                    sb.append(s);
                    s = br.readLine();
            }
            reString = sb.toString();
            } finally {
                    br.close();
            }
            return reString;
    }

  //重载 Clob转String
    public static String ClobToString(Clob sc) {  
        // Unlike ClobToString_T, this keeps every character, newlines included, reading 10
        // characters at a time. A null Clob gives "", and any exception gives null.
        String reString = null; 
        if(sc == null){
        	reString = StringUtils.EMPTY_STRING;//规避clob为空时，出现空指针异常
        }else{
        try {  
            Reader is = sc.getCharacterStream();// 得到流  
            StringBuffer sb = new StringBuffer();  
            char[] c = new char[10];  
            int len;  
            while ((len = is.read(c)) != -1) {  
                for (int i = 0; i < len; i++) {  
                    sb.append(c[i]);  
                }  
            }  
            is.close();  
            reString = sb.toString();  
        } catch (Exception e) {  
        	// 读取失败时返回null
        }  
		}
		return reString;
    }  
}
