package com.oblavo.babyshow.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtil {
	
	/**
	 * String rewrites applied to JSON text before it is parsed. The key is placed into regex or
	 * search text as it is, and each rewrite only matches the compact "key": form with no spaces.
	 */
	public static String emptyStringToArray(String source, String key) {
		// For example, "k":"" becomes "k":[]. Every occurrence is replaced.
		return source.replaceAll("\""+key + "\":\"\"", "\""+key + "\":[]");
	}
	
	public static String unquoteArray(String source, String key) {
		String result = source;
		try {
			// For example, "ids":"[1,2]" becomes "ids":[1,2]. If there is no match, group throws
			// and the source comes back unchanged. If the first match is empty, nothing at all is
			// replaced.
			Pattern p = Pattern.compile("\""+key + "\":\"\\[(.*?)\\]\"");
			Matcher m = p.matcher(source);
			m.find();
			String temp=m.group(1);
			if(!"".equals(temp))
				result = result.replaceAll("\""+key + "\":\"\\[(.*?)\\]\"", "\""+key + "\":[$1]");
		} catch (Exception e) {
			//-- 不处理
		}
		return result;
	}
	
	public static String addMissingArray(String source, String key) {
		String result = source;
		try {
			// The key appearing anywhere, even inside a value, counts as present. Otherwise the
			// last character is dropped and the array appended, e.g. {"a":1} becomes
			// {"a":1,"k":[]}.
			if(source.indexOf(key)<0)
				result = result.substring(0, result.length()-1)+",\""+key+"\":[]}";
		} catch (Exception e) {
			//-- 不处理
		}
		return result;
	}
	
	public static String emptyStringToObject(String source, String key) {
		String result = source;
		try {
			if(source.indexOf("\""+key + "\":\"\"")>0)
				result = source.replaceAll("\""+key + "\":\"\"", "\""+key+"\":{}");
		} catch (Exception e) {
			//-- 不处理
		}
		return result;
	}
	
	public static String handleJsonNameError(String source, String key,String newKey) {
		// Renames every "key": occurrence, including any inside nested objects.
		return source.replaceAll("\""+key + "\":", "\""+newKey+"\":");
	}

}
