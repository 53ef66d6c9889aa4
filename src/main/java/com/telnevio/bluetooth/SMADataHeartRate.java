/*
 * Heart rate sample holding one nullable integer reading plus its inherited date.
 */
package com.telnevio.bluetooth;

class SMADataHeartRate extends SMAData {

    public Integer value;
}
