/*
 * Drives the receiver with two connectivity broadcasts on Robolectric's shadow connectivity
 * manager and reads the static BasicNetworkType._isConnectedToInternet flag after each. The same
 * Intent is sent both times, so only the shadow's network state differs: a connected Wi-Fi entry
 * must leave the flag true, and no entries at all must leave it false.
 */
package com.norrovan.image_editor.receivers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrovan.boilerplate.utils.BasicNetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A connectivity change reaches the receiver the application registers, which records whether the device is online. */
@RunWith(RobolectricTestRunner.class)
public class ErpUpdateReceiverJobTest {

    @Test
    public void connectivityChangeIsRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = Shadows.shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(change);
        // Broadcast delivery runs on the main looper, so the flag is read only after idling it;
        // before that the receiver may not have run.
        ShadowLooper.idleMainLooper();
        assertTrue(BasicNetworkType._isConnectedToInternet);

        // Both Wi-Fi and mobile entries are cleared so that no connected network is left for the
        // receiver to find.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(change);
        ShadowLooper.idleMainLooper();
        assertFalse(BasicNetworkType._isConnectedToInternet);
    }
}
