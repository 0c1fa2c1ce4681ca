/*
 * One forecast hour: time, weather code and temperature, all strings that default to empty.
 */
package com.lordador;

import java.io.Serializable;

public class Weather24Bean implements Serializable {
	String time="";
	String weather="";
	String temperature="";
}
