package com.vallelia.bluetooth.activitytypes.devices;

import com.vallelia.ble.protocol.model.SportModeSort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps between two sport codings: the small numbers used on the "Technos" side and the hex codes
 * used for the "TechnosConnect" side.
 */
public class TechnosConnectTypes {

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
   * Both lists hold TechnosConnect codes, not Technos numbers, and are returned as is, so callers
   * that change them change them for every later caller.
   */
  public final List<Integer> SPORT_LIST_COMPLETE = new ArrayList<>(
          Arrays.asList(BIKE, WALKING, RUNNING, FOOTBALL, TREADMILL, CLIMBING));

  public final List<Integer> SPORT_LIST_PARCIAL = new ArrayList<>(
      Arrays.asList(TRAINING, SPINNING, YOGA, BASKETBALL, TENNIS, NONE));

  /**
   * Takes Technos numbers, converts each one and numbers them from 1 in list order. For example,
   * [2, 1] gives items (RUNNING, 1) and (WALKING, 2). A null element throws on unboxing. An empty
   * list gives an empty items array.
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
  
  /**
   * Any code not listed, NONE included, maps to 8, so NONE (0x08) and 8 round-trip to each other.
   */
  public int convertTechnosConnectTypeToTechnosType(int technosConnectType) {
    switch (technosConnectType) {
      case WALKING:
        return 1;
      case RUNNING:
        return 2;
      case BIKE:
        return 3;
      case CLIMBING:
        return 6;
      case YOGA:
        return 18;
      case SPINNING:
        return 10;
      case FOOTBALL:
        return 22;
      case BASKETBALL:
        return 21;
      case TRAINING:
        return 9;
      case TENNIS:
        return 24;
      case TREADMILL:
        return 12;
      default:
        return 8;
    }
  }

  /**
   * Unknown Technos numbers map to NONE. This is the reverse of the method above for every listed
   * case.
   */
  public int convertTechnosTypeToTechnosConnectType(int technosType) {
    switch (technosType) {
      case 1:
        return WALKING;
      case 2:
        return RUNNING;
      case 3:
        return BIKE;
      case 6:
        return CLIMBING;
      case 18:
        return YOGA;
      case 10:
        return SPINNING;
      case 22:
        return FOOTBALL;
      case 21:
        return BASKETBALL;
      case 9:
        return TRAINING;
      case 24:
        return TENNIS;
      case 12:
        return TREADMILL;
      default:
        return NONE;
    }
  }

}
