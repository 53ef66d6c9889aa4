// Stand-in for the IDO watch SDK: a blood pressure sample (this watch has no blood pressure sensor).
package com.vallelia.ble.data.manage.database;

public class HealthBloodPressedItem {
}
