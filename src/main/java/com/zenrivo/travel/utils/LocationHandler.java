/*
 * Main-looper handler that unpacks the location Bundle posted by LocationUtil's receiver and
 * passes the coordinates to LocationUtil for fan-out.
 */
package com.zenrivo.travel.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LocationHandler extends Handler {

    final LocationUtil locationUtil;

    public LocationHandler(LocationUtil locationUtil, Looper looper){
        super(looper);
        this.locationUtil = locationUtil;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 1 is the what code that LocationListenBroadcast uses. The bundle keys match those
            // written by LocationService.
            case 1: {
                Bundle bundle = (Bundle) msg.obj;
                double latitude = bundle
                        .getDouble("com.zenrivo.travel.locationdata.latitude");
                double longitude = bundle
                        .getDouble("com.zenrivo.travel.locationdata.longitude");
                locationUtil.dispatchLocation(latitude, longitude);
            }
                break;

            default:
                break;
        }
    }
}
