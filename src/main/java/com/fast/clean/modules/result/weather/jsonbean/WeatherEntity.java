/*
 * Holds two serializable weather beans: a location record and a single weather reading. Every
 * field is public and has a default value. An unfilled bean therefore holds empty strings, true
 * for datetype, and -99 in each Celsius and Fahrenheit temperature field, never null.
 */
package com.fast.clean.modules.result.weather.jsonbean;

import java.io.Serializable;

public class WeatherEntity {
    public static class WeatherLocation implements Serializable {
        public String CityInfoId = "";
        public String country = "";
        public String state = "";
        public String city = "";
        public String l = "";
    }
    public static class WeathDataBean implements Serializable {
        public boolean datetype = true;
        public String location = "";
        public int tempC = -99;
        public int tempLow = -99;
        public int tempHigh = -99;
        public int tempF = -99;
        public int tempLowF = -99;
        public int tempHighF = -99;
        public int feelslike_c = -99;
        public int feelslike_f = -99;
        public String humidity = "";
        public String windSpeed = "";
        public String iconPng = "";
        public String weatherCondition = "";
        public String city = "";
        public String visibility = "";
    }
}
