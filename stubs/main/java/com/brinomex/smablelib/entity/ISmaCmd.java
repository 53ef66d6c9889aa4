// Stand-in for the SMA watch SDK: a value written to the watch.
package com.brinomex.smablelib.entity;

public interface ISmaCmd {
    byte[] toByteArray();
}
