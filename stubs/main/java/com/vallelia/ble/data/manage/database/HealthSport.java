// Stand-in for the IDO watch SDK: one day's sport summary handed over in a sync.
package com.vallelia.ble.data.manage.database;

public class HealthSport {
}
