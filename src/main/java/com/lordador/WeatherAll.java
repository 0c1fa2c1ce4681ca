/*
 * Bundles a raw-typed TreeMap and a WeatherIndex into one Serializable object.
 */
package com.lordador;

import java.io.Serializable;
import java.util.TreeMap;

public class WeatherAll implements Serializable {
	public TreeMap weatherMap;
	public WeatherIndex weatherIndex;
}
