/*
 * Orders Integer objects by numeric value, returning -1, 0 or 1; any other argument type throws
 * ClassCastException.
 */
package com.lordador;

import java.util.Comparator;

class MyComparator implements Comparator { // 专门用来比较的方法
	 @Override
	 public int compare(Object o1, Object o2) {
		    Integer t1 = (Integer) o1;
		    Integer t2 = (Integer) o2;
		    if (t1.intValue() < t2.intValue())
		     return -1;
		    else if (t1.intValue() == t2.intValue())
		     return 0;
		    else
		     return 1;}
	 }
