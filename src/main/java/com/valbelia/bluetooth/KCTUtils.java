/*
 * Static helpers for the KCT Bluetooth code: a connection check on manager state 3, a firmware
 * version comparison, MAC address incrementing and seven-character repeat-mask normalising.
 */
package com.valbelia.bluetooth;

public class KCTUtils {
    public static boolean isConnected() {
        return KCTBluetoothManager.getInstance().getConnectState() == 3;
    }

    public static boolean versionCompare(String old, String update){
        boolean newer = false;

        if(old == null || update == null || update.equals("") || old.equals("")){
            return newer;
        }
        // Both strings must start with "V" or "v"; otherwise the result is false.
        if(!(old.substring(0,1).equals("V") || old.substring(0,1).equals("v")) || !(update.substring(0,1).equals("V") || update.substring(0,1).equals("v"))){
            return newer;
        }
        String update_substring = update.substring(1,update.length());
        String old_substring = old.substring(1,old.length());
        // Digit groups are joined rather than compared one by one: "V1.2.3" becomes 123 and
        // "V1.2.10" becomes 1210, so that pair returns true. Non-digit parts throw
        // NumberFormatException.
        String []updateArray = update_substring.split("\\.");
        String []oldArray = old_substring.split("\\.");
        StringBuffer updateStringBuffer = new StringBuffer();
        StringBuffer oldStringBuffer = new StringBuffer();
        for(int i = 0;i<updateArray.length;i++){
            updateStringBuffer.append(updateArray[i]);
        }
        for(int i = 0;i<oldArray.length;i++){
            oldStringBuffer.append(oldArray[i]);
        }
        int updateNumber = Integer.parseInt(String.valueOf(updateStringBuffer));
        int oldNumber = Integer.parseInt(String.valueOf(oldStringBuffer));
        if(oldNumber<updateNumber){
            newer = true;
        }
        return newer;

    }

    public static  String getNewMac(String oldMac){
        String mac = oldMac.substring(0, oldMac.length()-2);
        // Adds one to the last hex byte: "…:0F" becomes "…:10", and "…:09" becomes "…:0A" after
        // zero-padding.
        int number = Integer.parseInt(oldMac.substring(oldMac.length()-2), 16) + 1;
        String value = Integer.toHexString(number).toUpperCase();

        // "FF" plus one gives "100"; keeping the last two digits wraps it to "00".
        if(value.length() == 3){
            value = value.substring(1,3);
        } else {
            if (value.length() == 1) value = "0" + value;
        }

        mac += value;
        return mac;
    }

    public static String repeatCorrection(String rpt) {
        if(rpt == null) return "0000000";

        // Short masks are padded on the right, so "11" becomes "1100000"; longer ones are cut to
        // seven characters.
        if (rpt.length() < 7) {
            String temp = String.format("%-7s", rpt);
            rpt = temp.replace(' ', '0');
        } else if (rpt.length() > 7) {
            rpt = rpt.substring(0, 7);
        }

        return rpt;
    }
}
