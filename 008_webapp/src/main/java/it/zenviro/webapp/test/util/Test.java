/*
 * Static helpers that treat null, blank, zero or empty values as "nothing", plus a null-tolerant
 * equality test; the overload used is chosen by the argument's compile-time type.
 */
package it.zenviro.webapp.test.util;

import java.math.BigDecimal;
import java.util.Collection;

public final class Test {

	public static boolean isNothing(String val) {
		// Whitespace-only text also counts, since "  " trims to "".
		if (val == null || "".equals(val) || "".equals(val.trim())) {
			return true;
		}

		return false;
	}

	public static boolean isNothing(BigDecimal val) {
		// compareTo ignores scale, so 0.00 counts as zero where equals would not.
		if (val == null || BigDecimal.ZERO.compareTo(val) == 0) {
			return true;
		}

		return false;
	}

	/**
	 * A String or Collection typed as Object lands here and only null counts.
	 */
	public static boolean isNothing(Object val) {
		if (val==null) {
			return true;
		}
		
		return false;
	}

	public static boolean isNothing(Collection<?> collection) {
		if (collection==null || collection.isEmpty()) {
			return true;
		}
		
		return false;
	}	
	
	public static boolean equalsNull(Object obj1, Object obj2) {
		if (obj1==obj2) {
			return true;
		}

		if (obj1==null && obj2==null) {
			return true;
		}
		
		// With obj1 non-null, obj1.equals decides the result.
		if (obj1!=null && !obj1.equals(obj2)) {
			return false;
		}

		if (obj1==null && obj2!=null) {
			return false;
		}
		
		
		return true;
	}
	
}
