/*
 * Holds twenty index values as strings, each starting empty. Being Serializable, an instance can
 * travel as an Intent extra, as WeatherIndexActivity reads it under the "data" key.
 */
package com.lordador;

import java.io.Serializable;

public class WeatherIndex implements Serializable {	
	
	String astemizolIndex="";
	String explodeIndex="";
	String coldIndex="";
	String ultravioletIndex="";
	String clothesIndex="";
	String comfortIndex="";
	String makeupIndex="";
	String hairIndex="";
	String washCarIndex="";	
	String roadIndex="";
	String trafficIndex="";
	String tourIndex="";
	String sportIndex="";
	String morningExerciseIndex="";
	String fishingIndex="";
	String boatIndex="";
	String appointmentIndex="";
	String shoppingIndex="";
	String shineIndex="";
	String umbrellaIndex="";
	
}
