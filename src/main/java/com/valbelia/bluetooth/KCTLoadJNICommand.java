/*
 * Loads the native KCTCommand library once, when the class is first initialized, and exposes its
 * functions through one lazily created shared instance. Each native method returns data computed
 * inside that library.
 */
package com.valbelia.bluetooth;

class KCTLoadJNICommand {
    private static final String TAG = "KCTLoadJNICommand";

    private static volatile KCTLoadJNICommand instance;

    static{
        // If the library cannot be found, this throws UnsatisfiedLinkError and the class cannot be
        // used.
        System.loadLibrary("KCTCommand");
    }

    static KCTLoadJNICommand getInstance() {
        if (instance == null) {
            synchronized (KCTLoadJNICommand.class) {
                instance = new KCTLoadJNICommand();
            }
        }
        return instance;
    }

    native String getFlashData();
    native String getDFUData();
    native String getDFUVersion();
    native String getDFUCommand();
    native String getMagic();
    native String getAGPSDataUrl(int index);
    native int[] getData0(int seq);
}
