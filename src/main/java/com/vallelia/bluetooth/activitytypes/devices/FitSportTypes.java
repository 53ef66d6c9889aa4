package com.vallelia.bluetooth.activitytypes.devices;

import com.vallelia.ble.protocol.model.QuickSportMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Table for FIT_SPORT models. Its ids and flag mapping are the same as DefaultTypes.
 */
public class FitSportTypes {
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
   * Returned by reference. Edits stay on this instance only, and the service creates a new
   * instance per call.
   */
  public final List<Integer> SPORT_LIST_COMPLETE = new ArrayList<>(Arrays.asList(new Integer[]{
    WALKING, RUNNING, BIKE, HIKING, NONE
  }));

  public final List<Integer> SPORT_LIST_PARCIAL = new ArrayList<>(Arrays.asList(new Integer[]{
    CLIMBING, TRAINING, SPINNING, TREADMILL,
    YOGA, BASKETBALL, FOOTBALL, TENNIS, DANCING
  }));

  /**
   * An empty selection returns a QuickSportMode with no flags set. Unknown ids set nothing, and
   * repeated ids set the same flag again.
   */
  public QuickSportMode getFitSportQuickMode(ArrayList<Integer> sportModes) {
    if (sportModes.size() > 0) {
      QuickSportMode sportModeSort = new QuickSportMode();

      for (Integer sportMode : sportModes) {
        // Converted ids equal the input for every value, so the case numbers below match
        // TechnosActivityType.
        int sportModeConverted = convertTechnosTypeToFitSportType(sportMode);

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

  public List<Integer> getFitSportParcialList() {
    return SPORT_LIST_PARCIAL;
  }

  public List<Integer> getFitSportCompleteList() {
    return SPORT_LIST_COMPLETE;
  }

  /**
   * Identity mapping: each case returns its own number, and other values such as 9 or 18 also pass
   * through. It must stay the inverse of convertTechnosTypeToFitSportType.
   */
  public int convertFitSportTypeToTechnosType(int sportMode) {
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

  /**
   * Identity mapping. For example, 29 gives 29 and an unlisted 5 gives 5.
   */
  public int convertTechnosTypeToFitSportType(int sportMode) {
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
