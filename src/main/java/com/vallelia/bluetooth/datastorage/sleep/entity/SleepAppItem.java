package com.vallelia.bluetooth.datastorage.sleep.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stretch of a night in a single sleep state; appDataId is the sleepId of its night.
 * startItem and endItem are "yyyy/MM/dd HH:mm".
 */
@Entity
public class SleepAppItem {
    /**
     * Room assigns itemId on insert when it is left at 0.
     */
    @PrimaryKey(autoGenerate = true)
    public int itemId;
    public int typeItem;
    public String startItem;
    public String endItem;
    /**
     * No foreign key is declared; the tie to a night exists only in the stored value.
     */
    public int appDataId;
}
