// Stand-in for the IDO watch SDK: one day's blood pressure summary (this watch has no blood pressure sensor).
package com.vallelia.ble.data.manage.database;

public class HealthBloodPressed {
}
