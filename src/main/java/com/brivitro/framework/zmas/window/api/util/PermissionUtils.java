/*
 * Checks whether a permission string names a constant on the Manifest.permission class present at
 * runtime. getFieldName maps each full permission string it knows to its constant's field name.
 * permissionExists then looks that name up by reflection, so the answer follows the constants the
 * running platform's class declares. Strings outside the mapping give false without any lookup,
 * even when the platform defines them.
 */
package com.brivitro.framework.zmas.window.api.util;

import android.Manifest;

public class PermissionUtils {
    /**
     * For example, "android.permission.BLUETOOTH_SCAN" maps to BLUETOOTH_SCAN and returns true
     * only if that public field exists. "android.permission.INTERNET" is not in the mapping, so it
     * returns false.
     */
    public static boolean permissionExists(final String perm) {
        final String fieldName = getFieldName(perm);
        if (fieldName == null) {
            return false;
        }
        try {
            // getField finds public fields only, including inherited ones. The returned Field is
            // discarded because only whether the lookup throws matters.
            Manifest.permission.class.getField(fieldName);
            return true;
        } catch (final NoSuchFieldException ignored) {
            return false;
        }
    }
    /**
     * perm must not be null, since equals is called on it. Matching is exact and case-sensitive,
     * and every returned name is the text after the last dot of the matched string.
     */
    private static String getFieldName(String perm){
        if(perm.equals("android.permission.ACCEPT_HANDOVER")){
            return "ACCEPT_HANDOVER";
        }
        if(perm.equals("android.permission.ACCESS_BACKGROUND_LOCATION")){
            return "ACCESS_BACKGROUND_LOCATION";
        }
        if(perm.equals("android.permission.ACCESS_COARSE_LOCATION")){
            return "ACCESS_COARSE_LOCATION";
        }
        if(perm.equals("android.permission.ACCESS_FINE_LOCATION")){
            return "ACCESS_FINE_LOCATION";
        }
        if(perm.equals("android.permission.ACCESS_MEDIA_LOCATION")){
            return "ACCESS_MEDIA_LOCATION";
        }
        // This is the only listed string that does not start with android.permission, yet its
        // field name is still the part after the last dot.
        if(perm.equals("com.android.voicemail.permission.ADD_VOICEMAIL")){
            return "ADD_VOICEMAIL";
        }
        if(perm.equals("android.permission.ACTIVITY_RECOGNITION")){
            return "ACTIVITY_RECOGNITION";
        }
        if(perm.equals("android.permission.ANSWER_PHONE_CALLS")){
            return "ANSWER_PHONE_CALLS";
        }
        if(perm.equals("android.permission.BLUETOOTH_ADVERTISE")){
            return "BLUETOOTH_ADVERTISE";
        }
        if(perm.equals("android.permission.BLUETOOTH_CONNECT")){
            return "BLUETOOTH_CONNECT";
        }
        if(perm.equals("android.permission.BLUETOOTH_SCAN")){
            return "BLUETOOTH_SCAN";
        }
        if(perm.equals("android.permission.BODY_SENSORS")){
            return "BODY_SENSORS";
        }
        if(perm.equals("android.permission.CALL_PHONE")){
            return "CALL_PHONE";
        }
        if(perm.equals("android.permission.CAMERA")){
            return "CAMERA";
        }
        if(perm.equals("android.permission.GET_ACCOUNTS")){
            return "GET_ACCOUNTS";
        }
        if(perm.equals("android.permission.PROCESS_OUTGOING_CALLS")){
            return "PROCESS_OUTGOING_CALLS";
        }
        if(perm.equals("android.permission.READ_CALENDAR")){
            return "READ_CALENDAR";
        }
        if(perm.equals("android.permission.READ_CALL_LOG")){
            return "READ_CALL_LOG";
        }
        if(perm.equals("android.permission.READ_CONTACTS")){
            return "READ_CONTACTS";
        }
        if(perm.equals("android.permission.READ_EXTERNAL_STORAGE")){
            return "READ_EXTERNAL_STORAGE";
        }
        if(perm.equals("android.permission.READ_PHONE_NUMBERS")){
            return "READ_PHONE_NUMBERS";
        }
        if(perm.equals("android.permission.READ_PHONE_STATE")){
            return "READ_PHONE_STATE";
        }
        if(perm.equals("android.permission.READ_SMS")){
            return "READ_SMS";
        }
        if(perm.equals("android.permission.RECEIVE_MMS")){
            return "RECEIVE_MMS";
        }
        if(perm.equals("android.permission.RECEIVE_SMS")){
            return "RECEIVE_SMS";
        }
        if(perm.equals("android.permission.RECEIVE_WAP_PUSH")){
            return "RECEIVE_WAP_PUSH";
        }


        if(perm.equals("android.permission.RECORD_AUDIO")){
            return "RECORD_AUDIO";
        }
        if(perm.equals("android.permission.SEND_SMS")){
            return "SEND_SMS";
        }
        if(perm.equals("android.permission.USE_SIP")){
            return "USE_SIP";
        }
        if(perm.equals("android.permission.WRITE_CALENDAR")){
            return "WRITE_CALENDAR";
        }
        if(perm.equals("android.permission.WRITE_CALL_LOG")){
            return "WRITE_CALL_LOG";
        }
        if(perm.equals("android.permission.WRITE_CONTACTS")){
            return "WRITE_CONTACTS";
        }
        if(perm.equals("android.permission.WRITE_EXTERNAL_STORAGE")){
            return "WRITE_EXTERNAL_STORAGE";
        }
        // A null result makes permissionExists answer false without reflecting.
        return  null;
    }
}
