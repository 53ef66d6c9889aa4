/*
 * Handles activity ids for models in IDODeviceList.MORMAII_LIFE, whose table covers ten sports:
 * the five core ones plus climbing, training, spinning, treadmill and yoga. It converts Technos
 * ids to device ids and back, and builds a QuickSportMode from Technos ids. As with the other
 * helpers, each constant equals its Technos id, so both converters return their input.
 */
package com.vallelia.bluetooth.activitytypes.devices;

import com.vallelia.ble.protocol.model.QuickSportMode;
import com.vallelia.bluetooth.activitytypes.TechnosActivityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MormaiiLifeTypes {

  private final int RUNNING = 2;
  private final int TRAINING = 9;
  private final int YOGA = 18;
  private final int WALKING = 1;
  private final int HIKING = 4;
  private final int CLIMBING = 6;
  private final int SPINNING = 10;
  private final int TREADMILL = 12;
  private final int BIKE = 3;
  private final int NONE = 8;

  public final List<Integer> SPORT_LIST_COMPLETE = new ArrayList<>(Arrays.asList(new Integer[]{
    WALKING, RUNNING, BIKE, HIKING, NONE
  }));

  /**
   * Five entries; the trailing comma in the array initializer is legal Java and adds no element.
   */
  public final List<Integer> SPORT_LIST_PARCIAL = new ArrayList<>(Arrays.asList(new Integer[]{
    CLIMBING, TRAINING, SPINNING, TREADMILL, YOGA,
  }));

  /**
   * Technos ids for sports this table lacks, such as basketball 21, pass through the converter as
   * 21, hit no case and set no flag, so they vanish from the result. An empty list yields a new
   * QuickSportMode. Example: [1, 18] sets sport_type0_walk and sport_type2_yoga.
   */
  public QuickSportMode getMormaiiLifeQuickMode(ArrayList<Integer> sportModes) {
    if (sportModes.size() > 0) {
      QuickSportMode sportModeSort = new QuickSportMode();

      for (Integer sportMode : sportModes) {
        int sportModeConverted = convertTechnosTypeToMormaiiLifeType(sportMode);

        // cases are Technos activity type ids
        switch (sportModeConverted) {
          case WALKING:
            sportModeSort.sport_type0_walk = true;
            break;
          case RUNNING:
            sportModeSort.sport_type0_run = true;
            break;
          case CLIMBING:
            sportModeSort.sport_type0_mountain_climbing = true;
            break;
          case HIKING:
            sportModeSort.sport_type0_on_foot = true;
            break;
          case BIKE:
            sportModeSort.sport_type0_by_bike = true;
            break;
          case NONE:
            sportModeSort.sport_type0_other = true;
            break;
          case TRAINING:
            sportModeSort.sport_type1_fitness = true;
            break;
          case SPINNING:
            sportModeSort.sport_type1_spinning = true;
            break;
          case TREADMILL:
            sportModeSort.sport_type1_treadmill = true;
            break;
          case YOGA:
            sportModeSort.sport_type2_yoga = true;
            break;
        }
      }
      return sportModeSort;
    } else return new QuickSportMode();
  }

  public List<Integer> getMormaiiLifeParcialList() {
    return SPORT_LIST_PARCIAL;
  }

  public List<Integer> getMormaiiLifeCompleteList() {
    return SPORT_LIST_COMPLETE;
  }

  /**
   * Unlike the FitSport reverse mapping, this one has a YOGA case and no cases for ball sports or
   * dancing, though both return their input unchanged for every id.
   */
  public int convertMormaiiLifeTypeToTechnosType(int sportMode) {
    switch (sportMode) {
      case WALKING:
        return TechnosActivityType.SPORT_TYPE_WALK;
      case RUNNING:
        return TechnosActivityType.SPORT_TYPE_RUN;
      case BIKE:
        return TechnosActivityType.SPORT_TYPE_CYCLING;
      case HIKING:
        return TechnosActivityType.SPORT_TYPE_ONFOOT;
      case CLIMBING:
        return TechnosActivityType.SPORT_TYPE_CLIMB;
      case TREADMILL:
        return TechnosActivityType.SPORT_TYPE_TREADMILL;
      case YOGA:
        return TechnosActivityType.SPORT_TYPE_YOGA;
    }
    return sportMode;
  }

  /**
   * Ids without a case, e.g. 9 or 24, are returned as given.
   */
  public int convertTechnosTypeToMormaiiLifeType(int sportMode) {
    switch (sportMode) {
      case TechnosActivityType.SPORT_TYPE_WALK:
        return WALKING;
      case TechnosActivityType.SPORT_TYPE_RUN:
        return RUNNING;
      case TechnosActivityType.SPORT_TYPE_CYCLING:
        return BIKE;
      case TechnosActivityType.SPORT_TYPE_ONFOOT:
        return HIKING;
      case TechnosActivityType.SPORT_TYPE_CLIMB:
        return CLIMBING;
      case TechnosActivityType.SPORT_TYPE_TREADMILL:
        return TREADMILL;
      case TechnosActivityType.SPORT_TYPE_YOGA:
        return YOGA;
    }
    return sportMode;
  }
}
