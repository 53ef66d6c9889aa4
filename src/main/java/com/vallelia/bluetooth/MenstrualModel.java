/*
 * Builds menstrual settings from a React Native map, converting the enabled flag and the month
 * into the forms the Menstrual fields hold.
 */
package com.vallelia.bluetooth;

import com.facebook.react.bridge.ReadableMap;
import com.vallelia.ble.protocol.model.Menstrual;

public class MenstrualModel extends Menstrual {

    public MenstrualModel(ReadableMap data){
        super();
        // true becomes 0xAA and false becomes 0x55.
        this.on_off = data.getBoolean("enabled")?0xAA:0x55;
        this.menstrual_length = data.getInt("menstrualPeriodLength");
        this.menstrual_cycle = data.getInt("menstrualCycleLength");
        this.last_menstrual_day = data.getInt("lastMenstrualPeriodDay");
        // Adds one so a zero-based incoming month becomes one-based, for example 0 becomes 1.
        this.last_menstrual_month = data.getInt("lastMenstrualPeriodMonth") +1;
        this.last_menstrual_year = data.getInt("lastMenstrualPeriodYear");
    }

    @Override
    public String toString() {
        // The ovulation fields are printed but not set by the constructor, so they show whatever
        // Menstrual leaves in them.
        return "Menstrual{" + "on_off=" + this.on_off + ", menstrual_length=" + this.menstrual_length + ", menstrual_cycle=" + this.menstrual_cycle + ", last_menstrual_year=" + this.last_menstrual_year + ", last_menstrual_month=" + this.last_menstrual_month + ", last_menstrual_day=" + this.last_menstrual_day + ", ovulation_interval_day=" + this.ovulation_interval_day + ", ovulation_before_day=" + this.ovulation_before_day + ", ovulation_after_day=" + this.ovulation_after_day + '}';
    }
}
