/*
 * Computes where ads go in item lists and checks whether the device is online. getInstance always
 * returns one shared instance, and it also stores the given context in a static field. The three
 * position methods read their resources through that context, so getInstance must run before any
 * of them. All three position methods use the same stepping scheme, each with its own start value
 * and cap. The two connectivity checks decide "online" in different ways.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import java.util.ArrayList;

public class AdsConnectivityHelper
{
    private static AdsConnectivityHelper instance = new AdsConnectivityHelper();
    public static Context appContext;
    public ConnectivityManager connectivityManager;
    public boolean connected = false;
    public static AdsConnectivityHelper getInstance(Context ctx)
    {
        appContext = ctx;
        return instance;
    }

    /**
     * Returns the ad slots in ascending order: the first at the start value s, then each s+1 items
     * after the previous one. With s = 4 the loop adds 4 at i = 0, moves value to 9 at i = 1, adds
     * 9 at i = 9, moves to 14 at i = 10, and so on, giving 4, 9, 14, 19. It stops once the list
     * reaches the per-page cap or after 1000 iterations. A start value of 0 makes the modulo
     * throw.
     */
    public ArrayList<Integer> getMultiItemAdPositions()
    {
        int start = appContext.getResources().getInteger(R.integer.adsstartpos);
        int next = appContext.getResources().getInteger(R.integer.adsstartpos);
        int value = start;
        ArrayList<Integer> adsPos = new ArrayList<>();
        boolean isAdded = false;
        for (int i = 0; i < 1000; i++)
        {
            // i = 0 matches any value, so the start value is always the first slot. Each later
            // match happens when i reaches value.
            if (i % value == 0)
            {
                adsPos.add(value);
                isAdded = true;
            }
            else
            {
                // value moves only on the first non-matching step after a match, which puts it s+1
                // past the slot just added.
                if (isAdded)
                {
                    value = value + next + 1;
                    isAdded = false;
                }
            }

            if (adsPos.size() >= appContext.getResources().getInteger(R.integer.adsperpageformultiitem))
            {
                break;
            }
        }

        return adsPos;
    }

    /**
     * Uses the same stepping as getMultiItemAdPositions, with the search start value and the
     * search cap.
     */
    public ArrayList<Integer> getSearchAdPositions()
    {
        int start = appContext.getResources().getInteger(R.integer.adsstartpossearch);
        int next = appContext.getResources().getInteger(R.integer.adsstartpossearch);
        int value = start;
        ArrayList<Integer> adsPos = new ArrayList<>();
        boolean isAdded = false;
        for (int i = 0; i < 1000; i++)
        {
            if (i % value == 0)
            {
                adsPos.add(value);
                isAdded = true;
            }
            else
            {
                if (isAdded)
                {
                    value = value + next + 1;
                    isAdded = false;
                }
            }

            if (adsPos.size() >= appContext.getResources().getInteger(R.integer.adsperpageformultiitemsearch))
            {
                break;
            }
        }

        return adsPos;
    }

    /**
     * Uses the same stepping again, with the single-item start value and cap.
     */
    public ArrayList<Integer> getSingleItemAdPositions()
    {
        int start = appContext.getResources().getInteger(R.integer.adsstartpossingle);
        int next = appContext.getResources().getInteger(R.integer.adsstartpossingle);
        int value = start;
        ArrayList<Integer> adsPos = new ArrayList<Integer>();
        boolean isAdded = false;
        for (int i = 0; i < 1000; i++)
        {
            if (i % value == 0)
            {
                adsPos.add(value);
                isAdded = true;
            }
            else
            {
                if (isAdded)
                {
                    value = value + next + 1;
                    isAdded = false;
                }
            }

            if (adsPos.size() >= appContext.getResources().getInteger(R.integer.adsperpageforsingleitem))
            {
                break;
            }
        }
        return adsPos;
    }

    /**
     * Walks every network the system reports and returns true if any network of type WIFI or
     * MOBILE is connected. Other types are ignored, and nothing is stored.
     */
    public boolean isNetworkConnected(Context context)
    {
        Boolean WIFI = false;
        Boolean MOBILE = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
        for (NetworkInfo info : networkInfos)
        {
            if (info.getTypeName().equalsIgnoreCase("WIFI"))
            {
                if (info.isConnected())
                    WIFI = true;
            }
            if (info.getTypeName().equalsIgnoreCase("MOBILE"))
            {
                if (info.isConnected())
                    MOBILE = true;
            }
        }
        return WIFI || MOBILE;
    }

    /**
     * Looks only at the active network and requires it to be both available and connected. The
     * result is also kept in connected, so if the lookup throws, the method returns the value from
     * the last successful call, which starts as false.
     */
    public boolean checkConnectivity(Context context)
    {
        try
        {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
            return connected;
        }
        catch (Exception e)
        {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }
}
