/*
 * Abstract base for every recorded sample, holding the timestamp each sample carries.
 */
package com.telnevio.bluetooth;

import java.util.Date;

abstract class SMAData implements ISMAData {

    public Date date;
}
