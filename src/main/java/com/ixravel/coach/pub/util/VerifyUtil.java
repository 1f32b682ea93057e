/*
 * Static checks on user-entered strings: a Chinese name of up to four characters, a job text, a
 * Chinese-only text, and a height and weight given as integer strings. Each check returns true or
 * false and keeps no state. Bad values give false, but a null passed to verifyName2, verifyJob or
 * verifyStr throws, because those call length() or matches() on it.
 */
package com.ixravel.coach.pub.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//效验输入内容
public class VerifyUtil {
	
	public static boolean verifyName(String name){
		// Null, empty or longer than four characters fails before any character is tested, so a
		// five-character name is rejected here.
		if(name == null || name.equals("")|| name.length() >4) return false;
		// The negated class matches any character outside the CJK range U+4E00–U+9FA5, so one
		// find() hit means a non-Chinese character; "张a" fails at 'a'.
		String regEx = "[^\u4e00-\u9fa5]";
		Pattern pat = Pattern.compile(regEx); 
		boolean flag =true ;
		for(int i=0;i<name.length();i++){
			Matcher matcher=pat.matcher(name.substring(i,i+1));
			if(matcher.find()){
				flag =false;
				break;
			}else{
				flag = true;
			}
		}
		if(flag==false) return flag;
		
		// 过滤符号
		String symbols = "-\uff01\uff1f!%*\uff09%\uff01,\uff0c\u3002.*/+\uff1b;\u00b7\uff5e~()\ufe49&\u2718$\u00a5\u2013";
		for(int i=0;i<name.length();i++){
			if(symbols.contains(name.substring(i,i+1))){
				return false;
			}
		}
		return flag;
		
	}
	//只能是汉字，不能含有-！？!*/+；;·~（）（） 字之类的符号
	public static Boolean verifyName2(String name){
		// Unlike verifyName there is no null or length check, so an empty string skips both loops
		// and returns true.
		String regEx = "[^\u4e00-\u9fa5]";
		Pattern pat = Pattern.compile(regEx); 
		boolean flag =true ;
		for(int i=0;i<name.length();i++){
			Matcher matcher=pat.matcher(name.substring(i,i+1));
			if(matcher.find()){
				flag =false;
				break;
			}else{
				flag = true;
			}
		}
		String symbols = "-\uff01\uff1f!%*\uff09%\uff01,\uff0c\u3002.*/+\uff1b;\u00b7\uff5e~()\ufe49&\u2718$\u00a5\u2013";
		for(int i=0;i<name.length();i++){
			if(symbols.contains(name.substring(i,i+1))){
				return false;
			}
		}
		return flag;
	}
	/**
	 * Needs at least one character, each an ASCII letter, a digit or a CJK character, so "" and
	 * "A-1" both fail.
	 */
	public static Boolean verifyJob(String job){
		String regEx="^[A-Za-z0-9\u4e00-\u9fa5]+$";
		
		return job.matches(regEx)?true:false;
	}
	
	public static boolean verifyStr(String text){
		String regEx = "[^\u4e00-\u9fa5]";
		Pattern pat = Pattern.compile(regEx);
		boolean flag =true ;
		for(int i=0;i<text.length();i++){
			Matcher matcher=pat.matcher(text.substring(i,i+1));
			if(matcher.find()){
				flag =false;
				break;
			}else{
				flag = true;
			}
		}
		return flag;
	}

	public static boolean verifyHeight(String Height){
		if(Height==null||Height.equals(""))
			return false;
		boolean result = true;
		try {
			// Non-digits, blanks and values beyond int range all end in the catch. The accepted
			// range is 60 to 300 inclusive, so "59" fails and "300" passes.
			int hei =Integer.valueOf(Height);
			if(hei <60||hei>300){
				result=false;
			}
		} catch (Exception e) {
			result=false;
		}
		return result;
	}
	public static boolean verifyWeight(String weight){
		if(weight==null||weight.equals("")){
			return false;
		}
		boolean result = true;
		try {
			int i_weight=Integer.valueOf(weight);
			// Only an upper bound is checked: "999" passes and "1000" fails.
			if(i_weight>999){
				result=false;
			}
		} catch (Exception e) {
			result=false;
		}
		return result;
	}
}
