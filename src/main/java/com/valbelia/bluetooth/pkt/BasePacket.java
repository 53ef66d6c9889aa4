/*
 * Packet base class that keeps its bytes as an ordered list of chunks and joins them into one
 * cached array the first time toByteArray is called. PacketParser chooses a concrete packet class
 * for received bytes from the first byte and the length. Subclasses can add to the chunk list, as
 * FramedPacket does, or override the response and duplicate hooks, which return false here.
 */
package com.valbelia.bluetooth.pkt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valbelia.bluetooth.pkt.FunDo.ExtendedPacket;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BasePacket {
    /**
     * toByteArray joins these in list order.
     */
    protected final List<byte[]> chunks = new ArrayList<>();
    /**
     * Set on the first toByteArray call and returned on every later call, so chunks added
     * afterwards do not appear in the bytes.
     */
    protected byte[] cachedBytes;

    protected boolean flag;
    @Nullable protected Long timestamp;
    protected static final AtomicInteger SEQUENCE_COUNTER = new AtomicInteger();

    protected BasePacket() { }

    public BasePacket(@NonNull List<byte[]> chunks) { this.chunks.addAll(chunks); }

    /**
     * A null array leaves the chunk list empty, so toByteArray then returns a zero-length array.
     */
    public BasePacket(@NonNull byte[] data) { if (data != null) { chunks.add(data); } }

    protected @NonNull List<byte[]> getChunks() { return chunks; }

    public void setFlag(boolean flag) { this.flag = flag; }

    public boolean isFlag() { return flag; }

    public void setTimestamp(@Nullable Long timestamp) { this.timestamp = timestamp; }

    public @Nullable Long getTimestamp() { return this.timestamp; }

    /**
     * Synchronized so two threads cannot build the cache at the same time. Example: chunks of 3
     * and 2 bytes give a 5-byte array, with the second chunk copied at offset 3.
     */
    public synchronized @NonNull byte[] toByteArray() {
        if (cachedBytes != null) { return cachedBytes; }
        if (chunks.isEmpty()) { return (cachedBytes = new byte[0]); }

        int length = 0;
        for (byte[] data: chunks) { length += data.length; }

        cachedBytes = new byte[length];
        // The cursor moves forward by each chunk's length after that chunk is copied.
        for (int i = 0, cursor = 0; i < chunks.size(); cursor += chunks.get(i++).length) {
            final byte[] data = chunks.get(i);
            System.arraycopy(data, 0, cachedBytes, cursor, data.length);
        }
        return cachedBytes;
    }

    public boolean isResponseExpected() { return false; }

    public boolean isDuplicateOf(BasePacket another) { return false; }

    public static class PacketParser {
        /**
         * The order of the checks matters. A 0xBA array of 13 bytes or more goes to
         * FunDoPacket.PacketFactory. A 12-byte array starting with 0xBA fails the first check, and
         * because 0xBA differs from HEADER_BYTE it becomes a raw BasePacket.
         */
        public static BasePacket parse(byte[] data) {
            // The length check comes before the index 0 read, so an empty array falls through to a
            // raw packet.
            if (data.length >= 13 && data[0] == (byte) 0xBA) {
                return FunDoPacket.PacketFactory.parse(data);
            } else if (data.length >= 2 && data[0] == ExtendedPacket.FramedPacket.HEADER_BYTE) {
                return new ExtendedPacket.FramedPacket(data);
            } else {
                return new BasePacket(data);
            }
        }
    }
}
