/*
 * Gives static access to the private SharedPreferences file "im_userinfo", opened through
 * ImServiceProxy.getContext() on each call. The file holds the user id and two server addresses.
 * getIPConfig and getIMConfig return the stored address when it is not empty, and otherwise the
 * value held in the static ApiUrl or WsURl, which both start empty.
 */
package com.telnebex.libimsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnebex.libimsdk.proxy.ImServiceProxy;

public class UserSession
{
    public static String share_name = "im_userinfo";
    public static String WsURl= "";
    public static String ApiUrl= "";
    public static void saveSharedData(final String key, final String value)
    {
        SharedPreferences sp = ImServiceProxy.getContext().
                getSharedPreferences(share_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a read right after it sees the new value; KeepService's
        // tick reads the user id this way.
        editor.commit();
    }

    public static String loadSharedData(final String key)
    {
        SharedPreferences sp = ImServiceProxy.getContext().
                getSharedPreferences(share_name, Context.MODE_PRIVATE);
        // A missing key reads as "".
        return sp.getString(key, "");
    }

    public static String loadSharedData(final String key, String defValue)
    {
        SharedPreferences sp = ImServiceProxy.getContext().
                getSharedPreferences(share_name, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void saveUserId(String USERID)
    {
         saveSharedData("userId",USERID);
    }

    public static String getUserId()
    {
        return loadSharedData("userId");
    }

    public static void saveIPConfig(String ip)
    {
        ApiUrl = ip;
        saveSharedData("ipAddress",ip);
    }

    public static String getIPConfig()
    {
        String ip = loadSharedData("ipAddress","");
        if(!TextUtils.isEmpty(ip))
        {
            ApiUrl = ip;
        }
        return ApiUrl;
    }
    public static void saveIMConfig(String ip)
    {
        WsURl = ip;
        saveSharedData("wsAddress",ip);
    }

    public static String getIMConfig()
    {
        String ws = loadSharedData("wsAddress","");
        if(!TextUtils.isEmpty(ws))
        {
            WsURl = ws;
        }
        return WsURl;
    }
}
