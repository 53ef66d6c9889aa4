package com.valbelia.bluetooth.bean;

import java.util.UUID;

/**
 * The watches' GATT services and characteristics. A watch offers one of the BLE services (type 1,
 * packet frames over GATT) or of the WEARABLE services (type 2); MAC_ADVERTISING_SERVICE is
 * advertised by a watch that carries its address in manufacturer data id 11.
 */
public class BluetoothUuids {
    /**
     * GattConnection looks these up in BLE_SERVICES order and uses the first one the watch offers.
     */
    public static final UUID BLE_PRIMARY_SERVICE = UUID.fromString("7a6b0001-3c5d-4e2f-9a1b-0c2d3e4f5a6b");
    public static final UUID BLE_SECONDARY_SERVICE = UUID.fromString("7a6b0002-3c5d-4e2f-9a1b-0c2d3e4f5a6b");
    public static final UUID BLE_TERTIARY_SERVICE = UUID.fromString("7a6b0003-3c5d-4e2f-9a1b-0c2d3e4f5a6b");
    public static final UUID BLE_QUATERNARY_SERVICE = UUID.fromString("7a6b0004-3c5d-4e2f-9a1b-0c2d3e4f5a6b");

    /**
     * These are not in BLE_SERVICES, so GattConnection never looks them up.
     */
    public static final UUID WEARABLE_PRIMARY_SERVICE = UUID.fromString("7a6b0101-3c5d-4e2f-9a1b-0c2d3e4f5a6b");
    public static final UUID WEARABLE_SECONDARY_SERVICE = UUID.fromString("7a6b0102-3c5d-4e2f-9a1b-0c2d3e4f5a6b");
    public static final UUID WEARABLE_TERTIARY_SERVICE = UUID.fromString("7a6b0103-3c5d-4e2f-9a1b-0c2d3e4f5a6b");

    public static final UUID MAC_ADVERTISING_SERVICE = UUID.fromString("7a6b0201-3c5d-4e2f-9a1b-0c2d3e4f5a6b");

    /** In each BLE service: the app writes frames here and the watch notifies frames there. */
    public static final UUID BLE_WRITE_CHARACTERISTIC = UUID.fromString("7a6b1001-3c5d-4e2f-9a1b-0c2d3e4f5a6b");
    /**
     * GattConnection turns notifications on by writing ENABLE_NOTIFICATION_VALUE to this
     * characteristic's CLIENT_CHARACTERISTIC_CONFIG descriptor.
     */
    public static final UUID BLE_NOTIFY_CHARACTERISTIC = UUID.fromString("7a6b1002-3c5d-4e2f-9a1b-0c2d3e4f5a6b");

    /** The standard Client Characteristic Configuration descriptor. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Order matters: earlier entries win when a watch offers several.
     */
    public static final UUID[] BLE_SERVICES = { BLE_PRIMARY_SERVICE, BLE_SECONDARY_SERVICE,
        BLE_TERTIARY_SERVICE, BLE_QUATERNARY_SERVICE };
}
