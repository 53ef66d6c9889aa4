package com.valbelia.bluetooth.conn;

import com.valbelia.bluetooth.pkt.BasePacket;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket;

import java.util.List;

/**
 * One frame for GattConnection to write. A command waits for its replies (the frames that match its
 * packet, see BasePacket.isDuplicateOf) when it expects some or asks for an ack, for at most its
 * expected time.
 */
public class GattCommand {
    /**
     * 5 s, used when the builder sets no time.
     */
    public static final long DEFAULT_EXPECTED_TIME = 5000;

    private final BasePacket packet;
    private final boolean ack;
    private final int expectedReplies;
    /**
     * Boxed, so null means unset and DEFAULT_EXPECTED_TIME applies.
     */
    private final Long expectedTime;
    private GattCommandCallback callback;

    private GattCommand(GattCommandBuilder builder) {
        this.packet = builder.packet;
        this.ack = builder.ack;
        this.expectedReplies = builder.expectedReplies;
        this.expectedTime = builder.expectedTime;
    }

    /**
     * A request: one reply is expected unless the builder is told otherwise.
     */
    public static GattCommandBuilder request(FunDoPacket.PacketBuilder packetBuilder) {
        // The packet is built at once. setExpectedReplies(0) afterwards turns this into a plain
        // write unless an ack is asked for.
        return new GattCommandBuilder(packetBuilder.build()).setExpectedReplies(1);
    }

    public static GattCommandBuilder write(BasePacket packet) {
        // A write waits for no reply unless setAck or setExpectedReplies says otherwise.
        return new GattCommandBuilder(packet);
    }

    public BasePacket getPacket() {
        return packet;
    }

    /**
     * How many replies complete this command: those expected, or one when an ack is asked for.
     */
    int getRepliesToWait() {
        // For example, 3 expected with ack gives 3, 0 with ack gives 1, and 0 without gives 0, so
        // the command is done once written.
        return Math.max(expectedReplies, ack ? 1 : 0);
    }

    long getExpectedTime() {
        // Counted from the moment the last piece is written, not from send.
        return expectedTime == null ? DEFAULT_EXPECTED_TIME : expectedTime;
    }

    public GattCommandCallback getCallback() {
        return callback;
    }

    public void setCallback(GattCommandCallback callback) {
        // Read only when the command ends, so it must be set by then; with none set, results and
        // errors are dropped.
        this.callback = callback;
    }

    public static class GattCommandBuilder {
        private final BasePacket packet;
        private boolean ack;
        private int expectedReplies;
        private Long expectedTime;

        GattCommandBuilder(BasePacket packet) {
            this.packet = packet;
        }

        public GattCommandBuilder setAck(boolean ack) {
            this.ack = ack;
            return this;
        }

        public GattCommandBuilder setExpectedReplies(int expectedReplies) {
            this.expectedReplies = expectedReplies;
            return this;
        }

        public GattCommandBuilder setExpectedTime(Long expectedTime) {
            this.expectedTime = expectedTime;
            return this;
        }

        public GattCommand build() {
            return new GattCommand(this);
        }
    }

    public interface GattCommandCallback {
        /**
         * success is always true here; failures go to onError instead, and onComplete is then not
         * called.
         */
        void onComplete(GattConnection connection, GattCommand command, boolean success);

        /**
         * Called on timeout, a refused or failed write, or a link closed while the command was
         * queued or in flight.
         */
        void onError(GattConnection connection, GattCommand command, Throwable error);

        /**
         * Called before onComplete, and only when at least one reply arrived.
         */
        void onResponse(GattConnection connection, GattCommand command, List<BasePacket> responsePackets);
    }
}
