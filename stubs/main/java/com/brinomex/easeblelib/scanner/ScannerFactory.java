// Stand-in for the SMA watch SDK: creates scanners.
package com.brinomex.easeblelib.scanner;

public class ScannerFactory {
    public static EaseScanner createScanner() {
        return new EaseScanner();
    }
}
