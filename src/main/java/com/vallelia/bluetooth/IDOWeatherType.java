/*
 * Groups numeric weather condition codes into lists, one list per condition, alongside
 * WEATHER_TYPE ints that number the condition categories.
 */
package com.vallelia.bluetooth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IDOWeatherType {

    /**
     * Codes 33 and 34 appear both here and in ListWeatherAPIV3ClearNight, and 7 sits in both the
     * Cloudy and CloudyNight lists, so a code can belong to more than one list and any lookup over
     * these lists decides by the order it checks them in.
     */
    public static final List<Integer> ListWeatherAPIV3Clear = new ArrayList<>(
            Arrays.asList(1, 2, 3, 34, 33));
    public static final List<Integer> ListWeatherAPIV3Cloudy = new ArrayList<>(
            Arrays.asList(4, 7));
    public static final List<Integer> ListWeatherAPIV3OvercastSky = new ArrayList<>(
            Arrays.asList(6, 8));
    public static final List<Integer> ListWeatherAPIV3Rain = new ArrayList<>(
            Arrays.asList(14, 17, 18, 26,41,42));
    public static final List<Integer> ListWeatherAPIV3RainStorm = new ArrayList<>(
            Arrays.asList(15));
    public static final List<Integer> ListWeatherAPIV3Shower = new ArrayList<>(
            Arrays.asList(12, 13, 39));
    public static final List<Integer> ListWeatherAPIV3Snow = new ArrayList<>(
            Arrays.asList(19, 20, 21, 22, 23, 24, 25,43,44));
    public static final List<Integer> ListWeatherAPIV3Sleet = new ArrayList<>(
            Arrays.asList(29));
    public static final List<Integer> ListWeatherAPIV3ClearNight = new ArrayList<>(
            Arrays.asList(33, 34));
    public static final List<Integer> ListWeatherAPIV3CloudyNight = new ArrayList<>(
            Arrays.asList(7, 35, 36, 38));

    public static final List<Integer> ListWeatherAPIV3Hot = new ArrayList<>(
            Arrays.asList(30));
    public static final List<Integer> ListWeatherAPIV3Cold = new ArrayList<>(
            Arrays.asList(31));
    public static final List<Integer> ListWeatherAPIV3Breeze = new ArrayList<>(
            Arrays.asList(32));
    public static final List<Integer> ListWeatherAPIV3Haze = new ArrayList<>(
            Arrays.asList(5,11,37));

    /**
     * Values run from 0 for unknown to 19 with no gaps; TYPHOON, SANDSTORMS, GALE, ZHENYU and YUN
     * have no code list in this class, so no listed code falls into those types.
     */
    public static int WEATHER_TYPE_UNKNOWN = 0;
    public static int WEATHER_TYPE_CLEAR = 1;
    public static int WEATHER_TYPE_CLOUDY = 2;
    public static int WEATHER_TYPE_OVERCASTSKY = 3;
    public static int WEATHER_TYPE_RAIN = 4;

    public static int WEATHER_TYPE_RAINSTORM = 5;
    public static int WEATHER_TYPE_SHOWER = 6;
    public static int WEATHER_TYPE_SNOW = 7;
    public static int WEATHER_TYPE_SLEET = 8;
    public static int WEATHER_TYPE_TYPHOON = 9;
    public static int WEATHER_TYPE_SANDSTORMS = 10;
    public static int WEATHER_TYPE_CLEAR_NIGHT = 11;
    public static int WEATHER_TYPE_CLOUDY_NIGHT = 12;
    public static int WEATHER_TYPE_HOT = 13;
    public static int WEATHER_TYPE_COLD = 14;
    public static int WEATHER_TYPE_BREEZE = 15;
    public static int WEATHER_TYPE_GALE = 16;

    public static int WEATHER_TYPE_HAZE = 17;

    public static int WEATHER_TYPE_ZHENYU = 18;
    public static int WEATHER_TYPE_YUN = 19;

}
