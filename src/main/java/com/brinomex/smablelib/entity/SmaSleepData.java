/*
 * Carries total, deep and light sleep amounts and serializes them as six bytes. Each value is a
 * little-endian 16-bit pair, in the order light, deep, total.
 */
package com.brinomex.smablelib.entity;

public class SmaSleepData implements ISmaCmd {
    public int total;
    public int deep;
    public int light;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDeep() {
        return deep;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    @Override
    public byte[] toByteArray() {
        byte[] data = new byte[6];
        // Only the low 16 bits of each field are sent; for example, light = 300 (0x012C) gives
        // bytes 0x2C, 0x01.
        data[0]     = (byte) (light & 0xff);
        data[1]     = (byte) ((light >> 8) & 0xff);
        data[2]     = (byte) (deep & 0xff);
        data[3]     = (byte) ((deep >> 8) & 0xff);
        data[4]     = (byte) (total & 0xff);
        data[5]     = (byte) ((total >> 8) & 0xff);
        return data;
    }

    @Override
    public String toString() {
        return "SmaSleepData{" +
                "total=" + total +
                ", deep=" + deep +
                ", light=" + light +
                '}';
    }
}
