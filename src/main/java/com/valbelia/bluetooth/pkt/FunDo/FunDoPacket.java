/*
 * Models one FunDo frame: byte 0 is the 0xBA marker, byte 1 packs a version nibble with ack,
 * fragmented and encrypted bits, and bytes 2 to 7 hold body length, checksum and sequence. The
 * body that follows is a 5-byte sub header (type, sub type, channel, payload length) plus payload.
 * Packets are parsed from bytes or built from fields, with PacketFactory picking the subclass by
 * type byte. PacketAssembler queues incoming chunks, parses the 13-byte header, waits for the
 * whole frame and verifies its checksum. Subclasses supply the per-channel ack rule and the
 * channels that count as duplicates.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import com.valbelia.bluetooth.pkt.BasePacket;
import com.valbelia.bluetooth.utils.ByteUtils.ByteArrayOps;
import com.valbelia.bluetooth.utils.Checksum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunDoPacket extends BasePacket {
    public static final int MAX_SEQUENCE = 8;
    public static final int MAX_CHANNEL = 5;

    private static final int FLAG_NONE = 0;
    private static final int MASK_LOW_NIBBLE = 0x0F;

    private static final int FLAG_ACK = 0x10;
    private static final int FLAG_FRAGMENTED = 0x20;
    private static final int FLAG_ENCRYPTED = 0x40;

    private static final int FLAG_EMPTY = 0;
    /**
     * Applied to byte 9, so only the low six bits of the sub type are kept.
     */
    private static final int MASK_LOW_BITS = 0x3F;

    public static final byte START_MARKER = (byte) 0xBA;

    private final int version;
    private final boolean encrypted;
    private final boolean fragmented;
    private final int bodyLength;
    private final int crc;
    private final int sequence;
    private final int type;
    private final int subType;
    private final int channel;
    private final int dataLength;

    /**
     * Not final because applyAck may replace the value read from the header or passed in with the
     * subclass's isAckRequired result.
     */
    protected boolean needsAck;
    /**
     * These four are lazily filled caches for parsed packets; the building constructor fills all
     * four up front.
     */
    private byte[] headerBytes;
    private byte[] subHeader;
    private byte[] body;
    private byte[] payload;

    /**
     * Needs at least 13 bytes (header plus sub header). The payload is not read here; getPayload
     * slices it later from toByteArray().
     */
    public FunDoPacket(byte[] data) {
        super(data);
        if (data.length < 13 || data[0] != START_MARKER)
            throw new RuntimeException("invalid Pkt data");
        this.version = data[1] & MASK_LOW_NIBBLE;
        this.needsAck = (data[1] & FLAG_ACK) != FLAG_NONE;
        this.fragmented = (data[1] & FLAG_FRAGMENTED) != FLAG_NONE;
        this.encrypted = (data[1] & FLAG_ENCRYPTED) != FLAG_NONE;
        this.bodyLength = ByteArrayOps.readUnsignedShort(data, 2);
        this.crc = ByteArrayOps.readUnsignedShort(data, 4);
        this.sequence = ByteArrayOps.readUnsignedShort(data, 6);
        this.type = data[8] & 0xFF;
        this.subType = data[9] & MASK_LOW_BITS;
        this.channel = data[10] & 0xFF;
        this.dataLength = ByteArrayOps.readUnsignedShort(data, 11);
        this.flag = !this.needsAck;
        // Fills timestamp only when nothing set it earlier; the base getExpiry returns null.
        if (this.timestamp == null) {
            this.timestamp = getExpiry(channel);
        }
        // A null argument lets the subclass rule decide. For example, a PairPacket on channel 3
        // ends with needsAck false and flag true even if byte 1 had the ack bit.
        applyAck(null);
    }

    /**
     * Copies the payload, lays out the sub header and body, then writes the flags, body length,
     * checksum and sequence into the header. The whole frame is stored as the single chunk.
     */
    protected FunDoPacket(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted,
                       @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
        // A null payload becomes an empty one, giving a 5-byte body.
        this.dataLength = payload == null ? 0 : payload.length;
        this.payload = new byte[dataLength];
        if (this.payload.length > 0) {
            System.arraycopy(payload, 0, this.payload, 0, this.payload.length);
        }
        this.subHeader = new byte[5];
        this.type = type;
        this.subHeader[0] = (byte) (this.type & 0xFF);
        this.subType = 0;
        this.subHeader[1] = (byte) (this.subType & 0xFF);
        this.channel = channel;
        this.subHeader[2] = (byte) (this.channel & 0xFF);
        ByteArrayOps.writeUnsignedShort(this.subHeader, 3, this.payload.length);
        this.body = new byte[this.subHeader.length + this.payload.length];
        System.arraycopy(this.subHeader, 0, this.body, 0, this.subHeader.length);
        System.arraycopy(this.payload, 0, this.body, this.subHeader.length, this.payload.length);
        this.version = 0;
        this.needsAck = needsAck;
        this.fragmented = fragmented;
        this.encrypted = encrypted;
        this.bodyLength = body.length;
        // Without an explicit sequence, the shared SEQUENCE_COUNTER supplies its current value and
        // advances.
        if(sequence != null) {
            this.sequence = sequence;
        } else {
            this.sequence = SEQUENCE_COUNTER.getAndIncrement();
        }
        this.flag = !this.needsAck;
        // An explicit ack flag overrides the default. Because applyAck then skips its recompute,
        // needsAck also stays as passed.
        if(ackFlagValue != null) {
            this.flag = ackFlagValue;
        }
        if(timestampValue != null) {
            this.timestamp = timestampValue;
        }
        if (this.timestamp == null) {
            this.timestamp = getExpiry(channel);
        }
        // Runs before the header is written, so the ack bit reflects the subclass rule. For
        // example, an AckPacket on channel 2 built with needsAck false and no ack flag still gets
        // the bit.
        applyAck(ackFlagValue);
        headerBytes = new byte[8];
        headerBytes[0] = START_MARKER;
        headerBytes[1] = (byte) (this.version & MASK_LOW_NIBBLE);
        if (this.needsAck) {
            headerBytes[1] |= FLAG_ACK;
        }
        if (this.fragmented) {
            headerBytes[1] |= FLAG_FRAGMENTED;
        }
        if (this.encrypted) {
            headerBytes[1] |= FLAG_ENCRYPTED;
        }
        ByteArrayOps.writeUnsignedShort(headerBytes, 2, body.length);
        // The checksum covers the body only, that is, frame bytes from offset 8 on.
        crc = Checksum.compute(body);
        ByteArrayOps.writeUnsignedShort(headerBytes, 4, this.crc);
        ByteArrayOps.writeUnsignedShort(headerBytes, 6, this.sequence);
        this.cachedBytes = new byte[headerBytes.length + body.length];
        System.arraycopy(headerBytes, 0, cachedBytes, 0, headerBytes.length);
        System.arraycopy(body, 0, cachedBytes, headerBytes.length, body.length);
        chunks.add(this.cachedBytes);
    }

    /**
     * Replaces the chunk list with the fragments a frame was assembled from.
     */
    public void setFragments(List<byte[]> fragments) {
        chunks.clear();
        chunks.addAll(fragments);
    }

    protected boolean isAckRequired() {
        return needsAck;
    }

    /**
     * Acts only when no explicit ack flag was given: needsAck takes isAckRequired and flag takes
     * its inverse. In this class isAckRequired returns needsAck, so only flag can change.
     */
    protected void applyAck(Boolean ackFlagValue) {
        if(ackFlagValue == null) {
            if(isAckRequired()) {
                needsAck = true;
                flag = false;
            } else {
                needsAck = false;
                flag = true;
            }
        }
    }

    public boolean needsAckFlag() {
        return needsAck;
    }

    public boolean isNoAck() {
        return !needsAckFlag();
    }

    @Override
    public boolean isResponseExpected() {
        return encrypted;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public int getCrc() {
        return crc;
    }

    public int getSequence() {
        return sequence;
    }

    public int getType() {
        return type;
    }

    public int getChannel() {
        return channel;
    }

    public int getDataLength() {
        return dataLength;
    }

    /**
     * For built packets this returns the array set in the constructor. Otherwise it caches the
     * first 8 bytes of toByteArray(), or an empty array if there are fewer. The cached array
     * itself is returned.
     */
    @NonNull
    public synchronized byte[] getHeader() {
        if (headerBytes != null) {
            return headerBytes;
        }
        byte[] data = toByteArray();
        if (data.length < 8) {
            headerBytes = new byte[0];
        } else {
            headerBytes = new byte[8];
            System.arraycopy(data, 0, headerBytes, 0, headerBytes.length);
        }
        return headerBytes;
    }

    /**
     * Returns bytes 8 to 12 (type, sub type, channel, payload length), or an empty array for
     * frames shorter than 13 bytes.
     */
    @NonNull
    public synchronized byte[] getSubHeader() {
        if (subHeader != null) {
            return subHeader;
        }
        byte[] data = toByteArray();
        if (data.length < 13) {
            subHeader = new byte[0];
        } else {
            subHeader = new byte[5];
            System.arraycopy(data, 8, subHeader, 0, subHeader.length);
        }
        return subHeader;
    }

    /**
     * Returns everything after the 8-byte header; a 20-byte frame yields a 12-byte body.
     */
    @NonNull
    public synchronized byte[] getBody() {
        if (body != null) {
            return body;
        }
        byte[] data = toByteArray();
        if (data.length < 8) {
            body = new byte[0];
        } else {
            body = new byte[data.length - 8];
            System.arraycopy(data, 8, body, 0, body.length);
        }
        return body;
    }

    /**
     * Returns everything from offset 13 on. The length comes from toByteArray(), not from
     * dataLength.
     */
    @NonNull
    public synchronized byte[] getPayload() {
        if (payload != null) {
            return payload;
        }
        byte[] data = toByteArray();
        if (data.length < 13) {
            payload = new byte[0];
        } else {
            payload = new byte[data.length - 13];
            System.arraycopy(data, 13, payload, 0, payload.length);
        }
        return payload;
    }

    /**
     * The other packet counts as a duplicate only when this one expects no ack, isFlag() holds,
     * both share a sequence number and matchesPacket accepts the pair. Only this packet's flags
     * and channel list are consulted, so the test is not symmetric.
     */
    @Override
    public boolean isDuplicateOf(BasePacket other) {
        return (other instanceof FunDoPacket)
                && isNoAck()
                && isFlag()
                && ((FunDoPacket) other).getSequence() == getSequence()
                && matchesPacket((FunDoPacket) other);
    }

    /**
     * Types must match. Then the other channel must be in this packet's accepted list, or equal to
     * this channel when the list is null or empty. For example, an EventPacket on 144 matches a
     * type-9 packet on 145, but one on 145 matches only 145.
     */
    protected boolean matchesPacket(FunDoPacket other) {
        if (other.getType() != getType()) {
            return false;
        }

        int[] acceptedChannels = getAcceptedChannels();
        if (acceptedChannels != null && acceptedChannels.length != 0) {
            for (int channelId : acceptedChannels) {
                if (other.getChannel() == channelId) {
                    return true;
                }
            }
            return false;
        } else {
            return other.getChannel() == getChannel();
        }
    }

    public static PacketBuilder builder() {
        return new PacketBuilder();
    }

    /**
     * Hook used by both constructors when no timestamp was set.
     */
    protected Long getExpiry(int channel) {
        return null;
    }

    /**
     * Hook for matchesPacket; null means only the same channel matches.
     */
    protected int[] getAcceptedChannels() {
        return null;
    }

    /**
     * Collects incoming chunks and assembles them into complete packets.
     * Returns the packet when complete, the rejected chunk when invalid, or null when more data is needed.
     */
    public static class PacketAssembler {
        private static final String TAG = "c";

        /**
         * Queued chunks, oldest first; bufferedLength always equals the sum of their lengths.
         */
        private final List<byte[]> chunks = new ArrayList<>();
        /**
         * buffer (the merged header bytes) and parsed are kept between calls only after a valid
         * header whose frame is still incomplete.
         */
        private FunDoPacket parsed;
        private byte[] buffer;
        private int bufferedLength;

        /**
         * Call with new data, or with null to retry on what is already queued, for example after a
         * rejected chunk left later chunks waiting. Each call yields at most one packet or one
         * rejected chunk.
         */
        public synchronized Object feed(@Nullable byte[] data) {
            if (data != null) {
                chunks.add(data);
                this.bufferedLength += data.length;
            }

            if (chunks.isEmpty()) {
                return null;
            }

            int i = 0;
            // A fresh attempt starts from the first queued chunk. A buffer kept from an incomplete
            // frame already holds at least 13 bytes, so the merge loop is skipped.
            if (buffer == null) {
                buffer = chunks.get(i++);
            }

            // Only the first chunk is dropped and handed back; the rest stay queued.
            if (buffer[0] != START_MARKER) {
                Log.v(TAG, "try: invalid protocol");
                byte[] invalid = chunks.remove(0);
                this.bufferedLength -= invalid.length;
                this.parsed = null;
                this.buffer = null;
                return invalid;
            }

            // merge chunks until the 13-byte header is complete
            while (buffer.length < 13) {
                // Resetting buffer makes the next call merge again from the first chunk.
                if (chunks.size() <= i) {
                    Log.v(TAG, "try: need more");
                    this.buffer = null;
                    return null;
                }
                byte[] chunk = chunks.get(i++);
                byte[] expanded = new byte[buffer.length + chunk.length];
                System.arraycopy(buffer, 0, expanded, 0, buffer.length);
                System.arraycopy(chunk, 0, expanded, buffer.length, chunk.length);
                buffer = expanded;
            }

            try {
                // The merged buffer may run past 13 bytes; the header fields come from its first
                // 13.
                parsed = PacketFactory.parse(buffer);
            } catch (Exception e) {
                Log.v(TAG, "try: invalid data", e);
                byte[] invalid = chunks.remove(0);
                this.bufferedLength -= invalid.length;
                this.parsed = null;
                this.buffer = null;
                return invalid;
            }

            // The body length must equal the 5-byte sub header plus the payload length; for
            // example, dataLength 7 needs bodyLength 12.
            if (parsed.getBodyLength() != 5 + parsed.getDataLength()) {
                Log.v(TAG, "try: invalid len1 or len2");
                byte[] invalid = chunks.remove(0);
                this.bufferedLength -= invalid.length;
                this.parsed = null;
                this.buffer = null;
                return invalid;
            }

            Log.v(TAG, "try: len1=" + parsed.getBodyLength() + ", len2=" + parsed.getDataLength() + ", len=" + bufferedLength);

            // A frame is the 13 header bytes plus the payload, so dataLength 7 needs 20 bytes.
            // bufferedLength also counts chunks beyond this frame.
            int totalNeeded = 13 + parsed.getDataLength();
            if (bufferedLength < totalNeeded) {
                Log.v(TAG, "try: need more");
                // buffer and parsed are kept, so getPacket returns this incomplete packet
                // meanwhile.
                return null;
            }

            List<byte[]> fragments = new ArrayList<>();
            int consumed = 0;
            int used = 0;
            // Example: with queued chunks of 15 and 10 bytes and totalNeeded 20, the loop takes
            // the 15-byte chunk. It then cuts the second into a 5-byte fragment and a 5-byte
            // remainder inserted after it, leaving used at 2.
            while (used < chunks.size()) {
                byte[] chunk = chunks.get(used++);
                consumed += chunk.length;
                // Whole chunks are taken until the frame is covered; bytes past the frame's end in
                // the last chunk start the next frame and stay queued as a chunk of their own.
                if (consumed > totalNeeded) {
                    int rest = consumed - totalNeeded;
                    chunks.add(used, Arrays.copyOfRange(chunk, chunk.length - rest, chunk.length));
                    chunk = Arrays.copyOf(chunk, chunk.length - rest);
                    chunks.set(used - 1, chunk);
                }
                fragments.add(chunk);
                if (consumed >= totalNeeded) {
                    break;
                }
            }

            // The checksum starts after the 8-byte header and runs over the rest of the frame,
            // whichever fragments hold the header.
            int actualCrc = Checksum.calculate(new BasePacket(fragments).toByteArray(), 8, totalNeeded - 8);
            // A header checksum of 0 skips the check. On a mismatch only the first chunk is
            // dropped, so later chunks are tried as a new frame.
            if (actualCrc != parsed.getCrc() && parsed.getCrc() != 0) {
                Log.v(TAG, "try: the c is error: getC=" + parsed.getCrc() + ", c=" + actualCrc);
                byte[] invalid = chunks.remove(0);
                this.bufferedLength -= invalid.length;
                this.parsed = null;
                this.buffer = null;
                return invalid;
            }

            // Removes exactly the used chunks. In the example above, bufferedLength drops by 20
            // and the 5-byte remainder stays queued.
            for (int idx = 0; idx < used; idx++) {
                byte[] removed = chunks.remove(0);
                this.bufferedLength -= removed.length;
            }

            parsed.setFragments(fragments);
            FunDoPacket packet = parsed;
            parsed = null;
            buffer = null;
            return packet;
        }

        /**
         * Returns the partly received packet between calls, or null after a result or rejection.
         */
        public synchronized FunDoPacket getPacket() {
            return parsed;
        }
    }

    public static class PacketFactory {

        /**
         * Maps the type byte at frame offset 8 to the subclass that supplies its channel rules.
         * Unlisted types fall back to FunDoPacket.
         */
        private static final SparseArrayCompat<Class<? extends FunDoPacket>> CLASSES = new SparseArrayCompat<Class<? extends FunDoPacket>>() {
            {
                put(1, ExtendedPacket.class);
                put(2, SubTypePacket.class);
                put(3, ScanPacket.class);
                put(4, DataPacket.class);
                put(5, AlarmPacket.class);
                put(6, RangePacket.class);
                put(7, SyncPacket.class);
                put(8, ConnectPacket.class);
                put(9, EventPacket.class);
                put(10, ResponsePacket.class);
                put(12, ValuePacket.class);
                put(13, ResetPacket.class);
                put(14, SettingPacket.class);
                put(15, ControlPacket.class);
                put(16, SchedulePacket.class);
                put(17, StatusPacket.class);
                put(18, WakePacket.class);
                put(19, ResultPacket.class);
                put(20, LinkPacket.class);
                put(21, ConfigPacket.class);
                put(22, ModePacket.class);
                put(23, PairPacket.class);
                put(25, AckPacket.class);
                put(0xFE, ReportPacket.class);
            }
        };

        /**
         * Uses the mapped class's public byte[] constructor. Any failure there, including a
         * rejected frame, is logged and the base constructor is tried, which throws again for
         * frames under 13 bytes or without the marker.
         */
        public static FunDoPacket parse(byte[] data) {
            int type = data[8] & 0xFF;
            Class<? extends FunDoPacket> clazz = CLASSES.get(type);
            if (clazz != null) {
                try {
                    return clazz.getConstructor(byte[].class).newInstance(data);
                } catch (Exception e) {
                    Log.w("Pkt", String.format("newInstance: 0x%02X", type), e);
                }
            }
            return new FunDoPacket(data);
        }

        public static FunDoPacket create(int type, int channel, boolean needsAck, boolean fragmented, boolean encrypted,
                                      @Nullable Integer sequence, byte[] payload, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
            // Looks up the nine-argument constructor. If reflection fails, the base class builds
            // the packet and the subclass ack rule is lost.
            Class<? extends FunDoPacket> clazz = CLASSES.get(type);
            if (clazz != null) {
                try {
                    return clazz.getDeclaredConstructor(int.class, int.class, boolean.class, boolean.class, boolean.class, Integer.class,
                            byte[].class, Boolean.class, Long.class).newInstance(type, channel, needsAck, fragmented, encrypted,
                            sequence, payload, ackFlagValue, timestampValue);
                } catch (Exception e) {
                    Log.w("Pkt", String.format("newInstance: 0x%02X", type), e);
                }
            }
            return new FunDoPacket(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
        }

        /**
         * Takes a body, not a frame. The packet gets no ack bit, the fragmented bit, no
         * encryption, an automatic sequence and the subclass ack rule.
         */
        public static FunDoPacket fromBytes(byte[] data) {
            return parseFlags(false, true, false, null, data, null, null);
        }

        public static FunDoPacket parseWithAck(byte[] data, boolean ackFlagValue) {
            return parseFlags(false, true, false, null, data, ackFlagValue, null);
        }

        public static FunDoPacket createWithSequence(boolean needsAck, boolean fragmented, int sequence, byte[] data) {
            return parseFlags(needsAck, fragmented, false, sequence, data, null, null);
        }

        public static FunDoPacket parseFlags(boolean needsAck, boolean fragmented, boolean encrypted,
                                          @Nullable Integer sequence, byte[] data, @Nullable Boolean ackFlagValue, @Nullable Long timestampValue) {
            // data must hold at least 3 bytes: type at 0, channel at 2, payload from 5. The sub
            // type and length bytes are ignored, so a 7-byte body yields a 2-byte payload and one
            // of 5 bytes or fewer an empty payload.
            int type = data[0] & 0xFF;
            int channel = data[2] & 0xFF;
            byte[] payload = data.length > 5 ? new byte[data.length - 5] : null;
            if (payload != null) {
                System.arraycopy(data, 5, payload, 0, payload.length);
            }
            return create(type, channel, needsAck, fragmented, encrypted, sequence, payload, ackFlagValue, timestampValue);
        }
    }

    /**
     * Collects the fields for PacketFactory.create. setType and setChannel must be called, since
     * build unboxes both and a null there throws NullPointerException.
     */
    public static class PacketBuilder {
        private Integer type;
        private Integer sequence;
        private Integer channel;
        private boolean needsAck;
        /**
         * Passed to create as the fragmented argument, so the fragmented bit is set unless
         * setDefault(false) is called.
         */
        private boolean withDefault = true;
        private boolean encrypted;
        private byte[] payload;
        /**
         * Left null, the subclass ack rule decides needsAck and the flag; set, it fixes the flag
         * and keeps needsAck as given.
         */
        private Boolean ackFlag;
        private Long expiry;

        private boolean getNeedsAck() {
            return needsAck;
        }

        public PacketBuilder setNeedsAck(boolean needsAck) {
            this.needsAck = needsAck;
            return this;
        }

        private boolean isNeedsAck() {
            return needsAck;
        }

        public PacketBuilder setDefault(boolean isDefault) {
            this.withDefault = isDefault;
            return this;
        }

        private boolean isEncrypted() {
            return encrypted;
        }

        public PacketBuilder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        private Integer getChannel() {
            return channel;
        }

        public PacketBuilder setChannel(int channel) {
            this.channel = channel;
            return this;
        }

        private Integer getType() {
            return type;
        }

        public PacketBuilder setType(int type) {
            this.type = type;
            return this;
        }

        private Integer getSequence() {
            return sequence;
        }

        public PacketBuilder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        private byte[] getPayload() {
            return payload;
        }

        public PacketBuilder setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public PacketBuilder setAckFlag(boolean ackFlag) {
            this.ackFlag = ackFlag;
            return this;
        }

        public PacketBuilder setExpiry(Long expiry) {
            this.expiry = expiry;
            return this;
        }

        public FunDoPacket build() {
            return PacketFactory.create(type, channel, needsAck, withDefault, encrypted, sequence, payload, ackFlag, expiry);
        }

        public byte[] buildBytes() {
            return build().toByteArray();
        }
    }
}
