/*
 * Holds one AQI record as strings defaulting to empty. The ranking code fills only area, aqi and
 * time_point, and it parses aqi as a number.
 */
package com.lordador;

public class BeanAqi {
    String aqi = "";
    String area = "";
    String co = "";
    String co_24h = "";
    String no2 = "";
    String no2_24h = "";
    String o3 = "";
    String o3_24h = "";
    String o3_8h = "";
    String o3_8h_24h = "";
    String pm10 = "";
    String pm10_24h = "";
    String pm2_5 = "";
    String pm2_5_24h = "";
    String so2 = "";
    String so2_24h = "";
    String position_name = "";
   
    String primary_pollutant = "";
    String quality = "";
    String station_code = "";
    String time_point = "";
}
