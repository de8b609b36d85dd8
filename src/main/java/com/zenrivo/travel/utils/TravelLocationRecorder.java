/*
 * Records the route of the current travel. startRecording checks that recording is switched on in
 * preferences, that a user is present and that the current travel has status 1, then registers
 * with LocationUtil. Each fix re-checks the travel, stores a point through TravelManager when it
 * differs from the last one and, if position sharing is on, sends it through TravelApiSender.
 * refresh compares the isRecording flag with those same conditions and starts or stops to match,
 * while lastLocation is shared between startRecording and the callback so repeated coordinates are
 * skipped.
 */
package com.zenrivo.travel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amap.api.maps2d.model.LatLng;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.bean.TravelPointInfo;
import com.zenrivo.travel.controller.AppSession;
import com.zenrivo.travel.controller.TravelApiSender;
import com.zenrivo.travel.controller.TravelManager;

public class TravelLocationRecorder implements LocationCallback {

    private LocationUtil locationUtil;
    private TravelManager travelManager;
    private LatLng lastLocation;
    private AppSession appSession;

    private SharedPreferences prefs;
    private TravelApiSender positionUploader;
    private boolean isRecording = false;

    public TravelLocationRecorder(Context context) {

        this.locationUtil = LocationUtil.getInstance(context);
        this.travelManager = TravelManager.getInstance(context);
        this.positionUploader = TravelApiSender.getInstance(context);
        this.appSession = AppSession.getInstance(context);
        // One private preferences file holds both the recording switch, which defaults to on, and
        // the sharing switch, which defaults to off.
        this.prefs = context.getSharedPreferences("self_travel_data", Context.MODE_PRIVATE);
    }

    public void startRecording() {

        Log.d("-------", "--SaveLocationDataCloseNav-----start----");
        /* Check if we should start recording */
        boolean openLocation = prefs.getBoolean("is_open_loaction", true);
        // Any failed check returns before registering, leaving isRecording as it was.
        if (!openLocation) {
            return;
        }
        /* Check if we are in the middle of a travel, otherwise, return */
        if (appSession.userInfo == null) {
            return;
        }
        TravelInfo travelInfo = appSession.userInfo.getCurTravel();
        if (travelInfo == null) {
            return;
        }
        if (travelInfo.getStatus() != 1) {
            return;
        }
        /* Continue from the latest recorded point, if any */
        TravelPointInfo latestPoint = this.travelManager.getLatestPoint(travelInfo.getId());
        // Seeding from the stored latest point keeps a first fix at the same spot from being
        // stored twice; a travel with no points keeps whatever lastLocation held before.
        if (latestPoint != null) {
            lastLocation = new LatLng(latestPoint.getLatitude(), latestPoint.getLongitude());
        }
        this.locationUtil.registerCallback(this);
        this.isRecording = true;
    }

    public void stopRecording() {
        Log.d("-------", "--SaveLocationDataCloseNav-----stop----");
        this.locationUtil.unregisterCallback(this);
        this.isRecording = false;
    }

    /**
     * Re-checks the current travel after it starts, ends or is deleted, and starts or stops
     * recording to match.
     */
    public void refresh() {
        TravelInfo travelInfo = appSession.userInfo == null ? null : appSession.userInfo.getCurTravel();
        // These are the same checks startRecording makes, so refresh only calls it when it will
        // register.
        boolean running = travelInfo != null && travelInfo.getStatus() == 1 && prefs.getBoolean("is_open_loaction", true);
        if (isRecording && !running) {
            stopRecording();
        } else if (!isRecording && running) {
            startRecording();
        }
    }

    public boolean isRecording() {
        return this.isRecording;
    }

    @Override
    public void onLocationChanged(double latitude, double longitude) {


        if (appSession.userInfo == null) {
            return;
        }
        TravelInfo travelInfo = appSession.userInfo.getCurTravel();
        if (travelInfo == null) {
            return;
        }
        if (travelInfo.getStatus() != 1) {
            return;
        }
        LatLng newLocation = new LatLng(latitude, longitude);

        // LatLng equality compares the coordinates, so two fixes at exactly the same latitude and
        // longitude store one point.
        if (lastLocation == null || !newLocation.equals(lastLocation)) {
            this.travelManager.addPoint(newLocation, 1);
            lastLocation = newLocation;
            /* Find if we should share the location */
            if (this.prefs.getBoolean("position_share", false)) {
                this.positionUploader.sharePosition(new LatLng(latitude, longitude),
                        travelInfo.getId(), null);
            }
        }
    }
}
