/*
 * Opens the trip detail screen for a recommended trip and then reports the view to the server. The
 * trip id goes onto the session as a new TravelInfo, set before the start. The author's id, avatar
 * and nickname go along as intent extras.
 */
package com.zenrivo.travel.adapter;

import android.content.Intent;
import android.view.View;

import com.zenrivo.travel.activitys.TravelDetailActivity;
import com.zenrivo.travel.bean.TravelInfo;
import com.zenrivo.travel.http.bean.down.RecommendData;
import com.zenrivo.travel.http.bean.up.ViewTravelU;
import com.zenrivo.travel.http.bean.up.ViewTravelUTrip;

class RecommendItemClickListener implements View.OnClickListener {
    
    final RecommendAdapter adapter;
    
    private final RecommendData recommend;

    RecommendItemClickListener(RecommendAdapter adapter, RecommendData recommend)
    {
        this.adapter = adapter;
        this.recommend = recommend;
    }

    @Override
    public void onClick(View v) {
        TravelInfo travel = new TravelInfo();
        travel.setId(recommend.getMid());
        adapter.sessionState.travelInfo = travel;
        Intent intent = new Intent(adapter.context, TravelDetailActivity.class);
        intent.putExtra("uid", recommend.getUid());
        intent.putExtra("avator", recommend.getAvator());
        intent.putExtra("nickname", recommend.getNickname());
        adapter.context.startActivity(intent);
        
        // The view request carries only the trip id and is sent with a null handler argument, so
        // nothing in this class receives its reply.
        ViewTravelU param = new ViewTravelU();
        ViewTravelUTrip trip = new ViewTravelUTrip();
        trip.setMid(recommend.getMid());
        param.setTrip(trip);
        adapter.serverApi.viewTravel(param, null);
    }

}
