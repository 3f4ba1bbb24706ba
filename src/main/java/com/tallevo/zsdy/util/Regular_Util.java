/*
 * Validates form input with regular expressions, each check returning 0 on a full match and 1
 * otherwise; patterns are recompiled on every call.
 */
package com.tallevo.zsdy.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regular_Util {
	
	String matemail="^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@[A-Za-z0-9-_]+(\\.[A-Za-z0-9-_]+)*\\.([A-Za-z]{2,4})";
	
	/**
	 * Any count of characters from U+4E00 to U+9FA5, zero included, matches.
	 */
	String chinese = "^[\u4E00-\u9FA5]{0,}$";
	
	public int getName(String name){
		int retname;
		Pattern p=Pattern.compile(chinese);
		Matcher m=p.matcher(name);
		if (m.matches()) {
			retname=0;
		}
		else {
			retname=1;
		}
		return retname;
	}
	
	public int getAddress(String address){
		int retaddress;
		Pattern p=Pattern.compile(chinese);
		Matcher m=p.matcher(address);
		if (m.matches()) {
			retaddress=0;
		}
		else {
			retaddress=1;
		}
		return retaddress;
	}
	
	public int getEmail(String email){
		int retemail;
		Pattern p= Pattern.compile(matemail);
		Matcher m= p.matcher(email);
		if(m.matches()){
			retemail=0;
		}else {
			retemail=1;
		}
		return retemail;
	}
}
