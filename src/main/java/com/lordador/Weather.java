/*
 * A serializable record of one date's day and night weather, temperature and wind, with every
 * field a string that starts empty.
 */
package com.lordador;

import java.io.Serializable;

public class Weather implements Serializable {
	String chinaDate="";
	String date="";
	String dayWeather="";
	String dayTemperature="";
	String dayWindOrient="";
	String dayWindStrong="";
	String nightWeather="";
	String nightTemperature="";
	String nightWindOrient="";
	String nightWindStrong="";
}
