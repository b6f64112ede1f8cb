package it.zenviro.util;

import java.util.UUID;

public class TelbetixID {
	
	public static String randomUUID(){
		return "up" + UUID.randomUUID().toString().substring(0,8);
	}
	
	public static String encodeId(String id) {
		String encoded = id;
		
		// Dashes are doubled before slashes become "-S", so "a/b-c" becomes "a-Sb--c".
		encoded = encoded.replace("-", "--");
		encoded = encoded.replace("/", "-S");
		
		return encoded;
	}
	
	public static String decodeId(String id) {
		String decoded = id;
		
		// "--" is read first, left to right, so "a--Sb" gives back "a-Sb".
		decoded = decoded.replace("--", "\u0000").replace("-S", "/").replace("\u0000", "-");
		
		return decoded;
	}
}
