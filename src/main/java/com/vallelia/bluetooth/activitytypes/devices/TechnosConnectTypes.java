/*
 * Translates sport types between the app's TechnosActivityType constants and the one-byte codes
 * held in this class, in both directions. It also builds the SportModeSort payload from an ordered
 * list of app types. getTechnosConnectSportModeSort runs each entry through
 * convertTechnosTypeToTechnosConnectType and numbers the items from 1 in list order. The two lists
 * hold codes, not app types, and are handed out as the same mutable instances. App types with no
 * case become NONE, and codes with no case, NONE included, become SPORT_TYPE_OTHER.
 */
package com.vallelia.bluetooth.activitytypes.devices;

import com.vallelia.ble.protocol.model.SportModeSort;
import com.vallelia.bluetooth.activitytypes.TechnosActivityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TechnosConnectTypes {

  /**
   * Every code except NONE is a case label in convertTechnosConnectTypeToTechnosType, so these
   * must stay distinct constant initializers or that switch no longer compiles.
   */
  private final int RUNNING = 0x30;
  private final int TRAINING = 0x3A;
  private final int YOGA = 0x12;
  private final int WALKING = 0x35;
  private final int CLIMBING = 0x04;
  private final int SPINNING = 0x33;
  private final int TREADMILL = 0x31;
  private final int BASKETBALL = 0x39;
  private final int FOOTBALL = 0x34;
  private final int TENNIS = 0x38;
  private final int BIKE = 0x32;
  private final int NONE = 0x08;

  /**
   * Each instance gets its own list, but the getter returns it directly, so a caller that edits
   * the returned list changes it for later callers of that instance.
   */
  public final List<Integer> SPORT_LIST_COMPLETE = new ArrayList<>(
          Arrays.asList(BIKE, WALKING, RUNNING, FOOTBALL, TREADMILL, CLIMBING));

  public final List<Integer> SPORT_LIST_PARCIAL = new ArrayList<>(
      Arrays.asList(TRAINING, SPINNING, YOGA, BASKETBALL, TENNIS, NONE));

  /**
   * With [SPORT_TYPE_RUN, SPORT_TYPE_WALK] the result holds {type 0x30, index 1} then {type 0x35,
   * index 2}. An empty list gives an empty array, and a null entry throws when it is unboxed for
   * the conversion.
   */
  public SportModeSort getTechnosConnectSportModeSort(ArrayList<Integer> sportList) {
    SportModeSort sportModeSort = new SportModeSort();
    SportModeSort.SportModeSortItem[] mTechnosConnectItems = new SportModeSort.SportModeSortItem[sportList.size()];
    int orderIndex = 0;
    for (Integer sportType : sportList) {
      SportModeSort.SportModeSortItem mTechnosItem = new SportModeSort.SportModeSortItem();
      mTechnosItem.type = convertTechnosTypeToTechnosConnectType(sportType);
      mTechnosItem.index = orderIndex + 1;
      mTechnosConnectItems[orderIndex++] = mTechnosItem;
    }
    sportModeSort.items = mTechnosConnectItems;
    return sportModeSort;
  }

  public List<Integer> getTechnosConnectParcialList() {
    return SPORT_LIST_PARCIAL;
  }

  public List<Integer> getTechnosConnectCompleteList() {
    return SPORT_LIST_COMPLETE;
  }
  
  public int convertTechnosConnectTypeToTechnosType(int technosConnectType) {
    switch (technosConnectType) {
      case WALKING:
        return TechnosActivityType.SPORT_TYPE_WALK;
      case RUNNING:
        return TechnosActivityType.SPORT_TYPE_RUN;
      case BIKE:
        return TechnosActivityType.SPORT_TYPE_CYCLING;
      case CLIMBING:
        return TechnosActivityType.SPORT_TYPE_CLIMB;
      case YOGA:
        return TechnosActivityType.SPORT_TYPE_YOGA;
      case SPINNING:
        return TechnosActivityType.SPORT_TYPE_DYNAMIC;
      case FOOTBALL:
        return TechnosActivityType.SPORT_TYPE_SOCKER;
      case BASKETBALL:
        return TechnosActivityType.SPORT_TYPE_BASKETBALL;
      case TRAINING:
        return TechnosActivityType.SPORT_TYPE_FITNESS;
      case TENNIS:
        return TechnosActivityType.SPORT_TYPE_TENNISBALL;
      case TREADMILL:
        return TechnosActivityType.SPORT_TYPE_TREADMILL;
      default:
        return TechnosActivityType.SPORT_TYPE_OTHER;
    }
  }

  /**
   * Unknown input returns NONE, which the reverse conversion maps to SPORT_TYPE_OTHER, so such
   * values do not round-trip.
   */
  public int convertTechnosTypeToTechnosConnectType(int technosType) {
    switch (technosType) {
      case TechnosActivityType.SPORT_TYPE_WALK:
        return WALKING;
      case TechnosActivityType.SPORT_TYPE_RUN:
        return RUNNING;
      case TechnosActivityType.SPORT_TYPE_CYCLING:
        return BIKE;
      case TechnosActivityType.SPORT_TYPE_CLIMB:
        return CLIMBING;
      case TechnosActivityType.SPORT_TYPE_YOGA:
        return YOGA;
      case TechnosActivityType.SPORT_TYPE_DYNAMIC:
        return SPINNING;
      case TechnosActivityType.SPORT_TYPE_SOCKER:
        return FOOTBALL;
      case TechnosActivityType.SPORT_TYPE_BASKETBALL:
        return BASKETBALL;
      case TechnosActivityType.SPORT_TYPE_FITNESS:
        return TRAINING;
      case TechnosActivityType.SPORT_TYPE_TENNISBALL:
        return TENNIS;
      case TechnosActivityType.SPORT_TYPE_TREADMILL:
        return TREADMILL;
      default:
        return NONE;
    }
  }

}
