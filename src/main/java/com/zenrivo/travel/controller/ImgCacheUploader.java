/*
 * Keeps a queue of cached images waiting to upload to a trip and sends them one at a time. The
 * queue is loaded from the TravelManager image-cache store at construction and kept in step with
 * it: additions are saved there and removals are deleted there. A background thread runs
 * runUploadLoop, which starts an upload of the queue head through TravelApiSender. The reply comes
 * back to handleMessage, which moves the image to the end on failure, or broadcasts the result and
 * drops the image on success. currentImg marks the one upload in flight, and every method that
 * touches the queue synchronizes on this instance.
 */
package com.zenrivo.travel.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenrivo.travel.bean.ImgCacheInfo;
import com.zenrivo.travel.http.bean.up.UploadCoverU;
import com.zenrivo.travel.http.bean.up.UploadCoverUTrip;
import com.zenrivo.travel.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgCacheUploader implements Handler.Callback {
    private static ImgCacheUploader instance;
    private Context context;
    private TravelManager imgCacheStore;
    private TravelApiSender uploader;
    /**
     * Null if the store returned no list; addImage creates it in that case.
     */
    private List<ImgCacheInfo> pendingImages;
    /**
     * Set by uploadImage and kept until its reply is handled, which stops runUploadLoop from
     * starting a second upload.
     */
    private ImgCacheInfo currentImg;
    private AppSession session;
    private Handler handler;

    private ImgCacheUploader(Context context) {
        this.context = context;
        imgCacheStore = TravelManager.getInstance(this.context);
        uploader = TravelApiSender.getInstance(this.context);
        session = AppSession.getInstance(this.context);
        // Handler(Callback) binds to the Looper of the constructing thread, so replies run there
        // and the first getInstance call must come from a thread that has a Looper.
        handler = new Handler(this);
        pendingImages = imgCacheStore.getImgCaches();
    }

    public static ImgCacheUploader getInstance(Context context) {
        synchronized (ImgCacheUploader.class) {
            if (instance == null) {
                synchronized (ImgCacheUploader.class) {
                    instance = new ImgCacheUploader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new list, empty when nothing matches or the queue is null, so callers can change
     * it without touching the queue.
     */
    public synchronized List<ImgCacheInfo> findByInfoId(int infoId) {
        List<ImgCacheInfo> list = new ArrayList<ImgCacheInfo>();
        if (pendingImages != null) {
            for (ImgCacheInfo info : pendingImages) {
                if (infoId == info.getInfoId()) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Blocks forever, so it must run on its own thread. Every 10 seconds it tries the head of the
     * queue, skipping the attempt when the only-wifi preference is set and wifi is down, or while
     * an upload still waits for its reply.
     */
    public void runUploadLoop() {
        do {
            // Read on every pass, so a change to the wifi setting takes effect within one 10
            // second cycle.
            SharedPreferences pre = context.getSharedPreferences("self_travel_data", Context.MODE_PRIVATE);
            boolean onlyWifiSend = pre.getBoolean("only_wifi_send", false);

            Log.d("------", "-----onlyWifiSend---" + onlyWifiSend);

            synchronized (this) {
                if (null != pendingImages && pendingImages.size() > 0 && currentImg == null) {
                    if (NetworkUtils.isWifiConnected(context) || !onlyWifiSend) {
                        Log.d("------", "-----onlyWifiSend---" + pendingImages.size());
                        // Always the head; because failures move to the tail, an image that keeps
                        // failing does not block the ones behind it.
                        uploadImage(pendingImages.get(0));
                    }
                }
            }
            try {
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
    }

    public synchronized void uploadImage(ImgCacheInfo img) {
        currentImg = img;

        File file = new File(img.getImg());
        Log.d("------", "-----file---" + currentImg.getImg());
        // A file deleted since it was cached can never upload, so it is dropped from the queue and
        // the store at once, which also frees currentImg.
        if (!file.exists()) {
            removeCurrent();
            return;
        }

        UploadCoverU u = new UploadCoverU();
        UploadCoverUTrip trip = new UploadCoverUTrip();
        trip.setId(img.getInfoId());
        trip.setType(3);
        u.setTrip(trip);
        // currentImg stays set until handleMessage sees the reply for this upload.
        uploader.uploadCoverFile(img.getImg(), u, handler);
    }

    public synchronized void removeById(String id) {
        if (pendingImages != null) {
            for (ImgCacheInfo info : pendingImages) {
                if (TextUtils.equals(info.getId(), id)) {
                    pendingImages.remove(info);
                    imgCacheStore.deleteImgCache(info);
                    // The break is needed, because continuing the for-each after a remove would
                    // throw ConcurrentModificationException. Only the first image with that id is
                    // removed, and currentImg is left unchanged even if it is that image.
                    break;
                }
            }
        }
    }

    /**
     * Uses currentImg, so it must follow an uploadImage call for the same image; that upload is
     * then over.
     */
    public synchronized void removeCurrent() {
        pendingImages.remove(currentImg);
        imgCacheStore.deleteImgCache(currentImg);
        currentImg = null;
    }

    public synchronized void addImage(ImgCacheInfo info) {
        if (pendingImages == null) {
            pendingImages = new ArrayList<ImgCacheInfo>();
        }
        // New images go to the tail, after any that are already waiting.
        pendingImages.add(info);
        imgCacheStore.saveImgCache(info);
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
        // Codes -1 and 79 both count as failure.
        case -1:
        case 79:
            // failed upload: move the image to the end of the queue, unless it was removed from the
            // queue meanwhile
            if (pendingImages.remove(currentImg)) {
                pendingImages.add(currentImg);
            }
            currentImg = null;
            break;
        case 78:
            Intent intent = new Intent("com.zenrivo.travel.receiver.Update");
            // Read before removeCurrent clears currentImg; the receiver gets the cache id, the pid
            // from arg1, the info id and the path carried in obj.
            String id = currentImg.getId();
            int pid = msg.arg1;
            intent.putExtra("ic_id", id);
            intent.putExtra("pid", pid);
            intent.putExtra("info_id", currentImg.getInfoId());
            intent.putExtra("img_path", (String) msg.obj);
            context.sendBroadcast(intent);
            // Clearing currentImg lets the next loop pass start the following upload.
            removeCurrent();
            break;
        }
        return true;
    }
}
