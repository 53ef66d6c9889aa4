/*
 * Picks a per-model activity-type helper by checking which IDODeviceList collection contains the
 * device model. The checks run in the fixed order FIT_SPORT, MORMAII_LIFE, TECHNOS_CONNECT, with
 * DefaultTypes as the fallback, so a model in two collections takes the first branch. Every method
 * builds a fresh helper per call, so no state is shared between calls.
 */
package com.vallelia.bluetooth.activitytypes;

import com.facebook.react.bridge.ReadableArray;
import com.vallelia.bluetooth.IDODeviceList;
import com.vallelia.bluetooth.activitytypes.devices.DefaultTypes;
import com.vallelia.bluetooth.activitytypes.devices.FitSportTypes;
import com.vallelia.bluetooth.activitytypes.devices.MormaiiLifeTypes;
import com.vallelia.bluetooth.activitytypes.devices.TechnosConnectTypes;

import java.util.ArrayList;
import java.util.List;

public class ActivityTypeService {

  //activities models
  public static int getActivityTypeByModel(String model, int type) {
    if (IDODeviceList.FIT_SPORT.contains(model))
      return new FitSportTypes().convertTechnosTypeToFitSportType(type);
    else if (IDODeviceList.MORMAII_LIFE.contains(model))
      return new MormaiiLifeTypes().convertTechnosTypeToMormaiiLifeType(type);
    else if (IDODeviceList.TECHNOS_CONNECT.contains(model))
      return new TechnosConnectTypes().convertTechnosTypeToTechnosConnectType(type);
    else return new DefaultTypes().getDefaultType(type);
  }

  /**
   * Reverse direction; an unmatched model returns the id as given instead of calling DefaultTypes,
   * which offers only the forward mapping.
   */
  public static int backToTechnosType(String model, int type) {
    if (IDODeviceList.FIT_SPORT.contains(model))
      return new FitSportTypes().convertFitSportTypeToTechnosType(type);
    else if (IDODeviceList.MORMAII_LIFE.contains(model))
      return new MormaiiLifeTypes().convertMormaiiLifeTypeToTechnosType(type);
    else if (IDODeviceList.TECHNOS_CONNECT.contains(model))
      return new TechnosConnectTypes().convertTechnosConnectTypeToTechnosType(type);
    else return type;
  }

  /**
   * The JS array is copied into an ArrayList of Integer because the helpers take that type. The
   * return type is Object since the FitSport, MormaiiLife and default branches give a
   * QuickSportMode while the TECHNOS_CONNECT branch returns its own helper's result.
   */
  public static Object getSportsPlatesByModel(String model, ReadableArray sportsPlate) {
    ArrayList<Integer> sportsPlateInt = new ArrayList<>();
    for (int i = 0; i < sportsPlate.size(); i++)
      sportsPlateInt.add(sportsPlate.getInt(i));

    if (IDODeviceList.FIT_SPORT.contains(model))
      return new FitSportTypes().getFitSportQuickMode(sportsPlateInt);
    else if (IDODeviceList.MORMAII_LIFE.contains(model))
      return new MormaiiLifeTypes().getMormaiiLifeQuickMode(sportsPlateInt);
    else if (IDODeviceList.TECHNOS_CONNECT.contains(model))
      return new TechnosConnectTypes().getTechnosConnectSportModeSort(sportsPlateInt);
    else return new DefaultTypes().getDefaultQuickMode(sportsPlateInt);

  }

  /**
   * For FitSport, MormaiiLife and default models the list is a field of a just-built helper, so
   * callers get a new ArrayList each time and their edits don't carry over.
   */
  public static List<Integer> getParcialInfoListByModel(String model) {
    if (IDODeviceList.FIT_SPORT.contains(model))
      return new FitSportTypes().getFitSportParcialList();
    else if (IDODeviceList.MORMAII_LIFE.contains(model))
      return new MormaiiLifeTypes().getMormaiiLifeParcialList();
    else if (IDODeviceList.TECHNOS_CONNECT.contains(model))
      return new TechnosConnectTypes().getTechnosConnectParcialList();
    else return new DefaultTypes().getDefaultParcialList();
  }

  public static List<Integer> getCompleteInfoListByModel(String model) {
    if (IDODeviceList.FIT_SPORT.contains(model))
      return new FitSportTypes().getFitSportCompleteList();
    else if (IDODeviceList.MORMAII_LIFE.contains(model))
      return new MormaiiLifeTypes().getMormaiiLifeCompleteList();
    else if (IDODeviceList.TECHNOS_CONNECT.contains(model))
      return new TechnosConnectTypes().getTechnosConnectCompleteList();
    else return new DefaultTypes().getDefaultCompleteList();
  }

}
