/*
 * Classifies exceptions by type as network failures or others. getErrorMessage replaces the
 * message of network failures with one fixed text. reportNonNetworkException forwards only the
 * non-network failures to reportThrowable.
 */
package com.norrovan.boilerplate.utils;

import android.content.Context;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class NetworkErrorHandler {


    public static class NetworkErrorMessages {

        public static final String networkErrorMessage = "Error in Network. Please check your internet connection.";
    }


    /**
     * Subclasses match too: ConnectException and NoRouteToHostException extend SocketException, so
     * they return true.
     */
    public static boolean isNetworkError(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return true;
        } else if (e instanceof SocketException) {
            return true;
        } else if (e instanceof ConnectTimeoutException) {
            return true;
        } else if (e instanceof SSLException) {
            return true;
        } else if (e instanceof UnknownHostException) {
            return true;
        }

        return false;
    }

    /**
     * Non-network errors keep their own message, which may be null.
     */
    public static String getErrorMessage(Exception e) {



        String message = e.getMessage();
        if (isNetworkError(e)) {
            message = NetworkErrorMessages.networkErrorMessage;
        }
        return message;
    }

    public static void reportNonNetworkException(Context context, Exception e, String location) {
        if (!isNetworkError(e)) {
            reportThrowable(context, e, location);
        }
    }


    private static void reportThrowable(Context context, Throwable e, String location) {
    }

    public static void reportThrowableWithFlag(Context context, Throwable e, boolean nonFatal, String location) throws Exception {
    }



    public static void reportError(Context context, Error e, String location) {

        // A null Error is ignored and nothing is reported.
        if (e == null)
            return;

        reportThrowable(context, e, location);


    }
}
