/*
 * Passes incoming-call info and call stops to the connected device through BLEManager, catching
 * and logging any exception so callers never see a failure.
 */
package com.vallelia.bluetooth;

import android.util.Log;

import com.vallelia.ble.BLEManager;
import com.vallelia.ble.protocol.model.IncomingCallInfo;

public class IDOCallManager {

  public static void sendCallNotification(int action, String phone, String name) {
        try{
          // Only action 0 with the calls notification option on sends caller info; any other
          // action sends nothing.
          if (action == 0 && IDOService.notificationOption.get("calls")) {
            IncomingCallInfo info = new IncomingCallInfo();
            info.name = name;
            info.phoneNumber = phone;

            BLEManager.setIncomingCallInfo(info);
          }
        }catch (Exception ex){
            Log.e("IDOCallManager", "Erro ao enviar comando para o dispositivo!" + ex.getMessage());
        }
    }

    public static void setStopIncomingCall(){
        try{
            BLEManager.setStopInComingCall();
        }catch (Exception ex){
            Log.e("IDOCallManager", "Erro ao enviar comando para o dispositivo!" + ex.getMessage());
        }
    }

}
