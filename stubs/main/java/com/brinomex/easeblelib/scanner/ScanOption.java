// Stand-in for the SMA watch SDK: scan options (the defaults are the only ones used).
package com.brinomex.easeblelib.scanner;

public class ScanOption {
}
