/*
 * Blood pressure sample with systolic and diastolic readings as nullable boxed integers.
 */
package com.telnevio.bluetooth;

class SMADataBloodPressure extends SMAData {

    public Integer systolic;
    public Integer diastolic;
}
