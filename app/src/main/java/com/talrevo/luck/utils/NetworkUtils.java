/*
 * Reports whether the device has an active network connection, using ConnectivityManager and
 * choosing the query by API level.
 */
package com.talrevo.luck.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

    public static Boolean iConnected(Context mContext) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // getActiveNetwork only exists from API 23, so older devices fall back to
            // NetworkInfo.isConnected.
            if (Build.VERSION.SDK_INT < 23) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    result = ni.isConnected();
                }
            } else {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (capabilities != null){
                    // Only Wi-Fi, cellular or Ethernet transports count as connected; if there is
                    // no active network the capabilities are null and the result stays false.
                    result = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            }
        }

        return result;
    }
}
