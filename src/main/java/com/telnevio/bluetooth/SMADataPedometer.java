/*
 * Pedometer sample with step count, calories and distance, each a nullable boxed value.
 */
package com.telnevio.bluetooth;

class SMADataPedometer extends SMAData {

    public Integer pedometer;
    public Integer calories;
    public Float distance;
}
