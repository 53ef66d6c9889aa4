/*
 * One activity sample; boxed fields start null, while type starts at zero.
 */
package com.telnevio.bluetooth;

class SMADataActivity extends SMAData {

    public Integer calories;
    public Float distance;
    public Long duration;
    public Integer pedometer;
    public Integer heartRateAvg;
    public int type;
}
