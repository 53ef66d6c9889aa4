package com.vallelia.bluetooth.activitytypes.devices;

import com.vallelia.ble.protocol.model.QuickSportMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Table for models that match none of the named device lists. Every id here equals its
 * TechnosActivityType value.
 */
public class DefaultTypes {
  private final int RUNNING = 2;
  private final int TRAINING = 9;
  private final int YOGA = 18;
  private final int WALKING = 1;
  private final int HIKING = 4;
  private final int CLIMBING = 6;
  private final int SPINNING = 10;
  private final int TREADMILL = 12;
  private final int BASKETBALL = 21;
  private final int FOOTBALL = 22;
  private final int TENNIS = 24;
  private final int BIKE = 3;
  private final int DANCING = 29;
  private final int NONE = 8;

  /**
   * Mutable lists shared by every caller holding this instance. A new DefaultTypes gives fresh
   * copies.
   */
  public final List<Integer> SPORT_LIST_COMPLETE = new ArrayList<>(Arrays.asList(new Integer[]{
    WALKING, RUNNING, BIKE, HIKING, NONE
  }));

  public final List<Integer> SPORT_LIST_PARCIAL = new ArrayList<>(Arrays.asList(new Integer[]{
    CLIMBING, TRAINING, SPINNING, TREADMILL,
    YOGA, BASKETBALL, FOOTBALL, TENNIS, DANCING
  }));

  public int getDefaultType(int type) {
    return convertTechnosTypeToDefaultType(type);
  }

  /**
   * Builds the quick-sport flags from the selected ids.
   */
  public QuickSportMode getDefaultQuickMode(ArrayList<Integer> sportModes) {
    // An empty selection returns a QuickSportMode with no flags set.
    if (sportModes.size() > 0) {
      QuickSportMode sportModeSort = new QuickSportMode();

      for (Integer sportMode : sportModes) {
        // Conversion is identity for all ids, so the switch effectively sees the Technos ids. For
        // example, 24 sets sport_type2_tennis.
        int sportModeConverted = convertTechnosTypeToDefaultType(sportMode);

        // cases are Technos activity type ids
        switch (sportModeConverted) {
          case 1:
            sportModeSort.sport_type0_walk = true;
            break;
          case 2:
            sportModeSort.sport_type0_run = true;
            break;
          case 6:
            sportModeSort.sport_type0_mountain_climbing = true;
            break;
          case 4:
            sportModeSort.sport_type0_on_foot = true;
            break;
          case 3:
            sportModeSort.sport_type0_by_bike = true;
            break;
          case 8:
            sportModeSort.sport_type0_other = true;
            break;
          case 9:
            sportModeSort.sport_type1_fitness = true;
            break;
          case 10:
            sportModeSort.sport_type1_spinning = true;
            break;
          case 12:
            sportModeSort.sport_type1_treadmill = true;
            break;
          case 22:
            sportModeSort.sport_type2_footballl = true;
            break;
          case 21:
            sportModeSort.sport_type2_basketball = true;
            break;
          case 24:
            sportModeSort.sport_type2_tennis = true;
            break;
          case 18:
            sportModeSort.sport_type2_yoga = true;
            break;
          case 29:
            sportModeSort.sport_type3_dance = true;
            break;
        }
      }
      return sportModeSort;
    } else return new QuickSportMode();
  }

  public List<Integer> getDefaultParcialList() {
    return SPORT_LIST_PARCIAL;
  }

  public List<Integer> getDefaultCompleteList() {
    return SPORT_LIST_COMPLETE;
  }

  /**
   * Every case returns its own value, and unlisted ids (8, 9, 10, 18) also come back unchanged.
   * The result is identity for all inputs.
   */
  private int convertTechnosTypeToDefaultType(int sportMode) {
    switch (sportMode) {
      case 1:
        return WALKING;
      case 2:
        return RUNNING;
      case 3:
        return BIKE;
      case 4:
        return HIKING;
      case 6:
        return CLIMBING;
      case 12:
        return TREADMILL;
      case 21:
        return BASKETBALL;
      case 22:
        return FOOTBALL;
      case 24:
        return TENNIS;
      case 29:
        return DANCING;
    }
    return sportMode;
  }
}
