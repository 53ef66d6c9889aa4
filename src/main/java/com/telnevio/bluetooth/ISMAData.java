/*
 * Empty marker interface that SMAData implements, giving every sample type one shared type.
 */
package com.telnevio.bluetooth;

interface ISMAData {

}
