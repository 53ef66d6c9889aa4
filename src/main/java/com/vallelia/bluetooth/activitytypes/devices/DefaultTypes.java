/*
 * Turns Technos activity ids into QuickSportMode flags for models that match no specific table,
 * and exposes the complete and partial sport lists. Every private constant equals the Technos id
 * of the same sport, so conversion leaves ids unchanged and the switch effectively matches on
 * Technos numbers.
 */
package com.vallelia.bluetooth.activitytypes.devices;

import com.vallelia.ble.protocol.model.QuickSportMode;
import com.vallelia.bluetooth.activitytypes.TechnosActivityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultTypes {
  /**
   * These are final and initialised with literals, which makes them constant expressions that the
   * switch statements below can use as case labels; making them non-final would stop that
   * compiling.
   */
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
   * Five core sports; together with the nine in SPORT_LIST_PARCIAL, all fourteen constants appear
   * exactly once. Each list is a mutable ArrayList built per instance.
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
   * Sets one flag per recognised id. Repeated ids set the same flag again, ids with no case such
   * as 5 are skipped, and an empty input yields a freshly constructed QuickSportMode. A null
   * element would throw on unboxing. Example: [1, 22] sets sport_type0_walk and
   * sport_type2_footballl.
   */
  public QuickSportMode getDefaultQuickMode(ArrayList<Integer> sportModes) {
    if (sportModes.size() > 0) {
      QuickSportMode sportModeSort = new QuickSportMode();

      for (Integer sportMode : sportModes) {
        int sportModeConverted = convertTechnosTypeToDefaultType(sportMode);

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
          case FOOTBALL:
            sportModeSort.sport_type2_footballl = true;
            break;
          case BASKETBALL:
            sportModeSort.sport_type2_basketball = true;
            break;
          case TENNIS:
            sportModeSort.sport_type2_tennis = true;
            break;
          case YOGA:
            sportModeSort.sport_type2_yoga = true;
            break;
          case DANCING:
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
   * Ids with no case, such as TRAINING 9, YOGA 18, SPINNING 10 and NONE 8, fall through and return
   * the input. That equals their own constants, so they still reach the right flag.
   */
  private int convertTechnosTypeToDefaultType(int sportMode) {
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
      case TechnosActivityType.SPORT_TYPE_BASKETBALL:
        return BASKETBALL;
      case TechnosActivityType.SPORT_TYPE_SOCKER:
        return FOOTBALL;
      case TechnosActivityType.SPORT_TYPE_TENNISBALL:
        return TENNIS;
      case TechnosActivityType.SPORT_TYPE_DANCING:
        return DANCING;
    }
    return sportMode;
  }
}
