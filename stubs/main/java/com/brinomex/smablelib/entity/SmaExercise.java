// Stand-in for the SMA watch SDK: an exercise record (none is kept by this watch).
package com.brinomex.smablelib.entity;

public class SmaExercise {
}
