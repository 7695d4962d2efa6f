package com.belbetro.xiaozhenai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belbetro.xiaozhenai.common.FinalVarible;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.UserSession;

import org.simple.eventbus.EventBus;

/**
 * 百度定位服务：每次启动定位一次。
 * 成功时把位置存进 UserSession，并以 BDLocation 发到 "TAG_LOCATION_CHANGE"；
 * 失败时在同一个 tag 上发一段文字。结果发出后服务自己停止，调用方要新位置就重新启动它。
 */
public class LocationService extends Service {
    private static final String TAG = "LocationService";

    private LocationClient locationClient;
    private boolean locating = false;

    private final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            onLocated(location);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocation();
        return START_NOT_STICKY;
    }

    private void startLocation() {
        // 这一次还没出结果，不重复启动
        if (locating) {
            return;
        }
        try {
            if (locationClient == null) {
                locationClient = new LocationClient(getApplicationContext());
                LocationClientOption option = new LocationClientOption();
                option.setCoorType("bd09ll");
                option.setIsNeedAddress(true);   // 需要省市
                option.setOpenGps(true);
                option.setScanSpan(0);           // 只定位一次
                locationClient.setLocOption(option);
                locationClient.registerLocationListener(listener);
            }
            locating = true;
            locationClient.start();
        } catch (Exception e) {
            locating = false;
            LogUtils.error(TAG, "定位启动失败: " + e.getMessage());
            EventBus.getDefault().post("定位失败", "TAG_LOCATION_CHANGE");
            EventBus.getDefault().post("定位失败", FinalVarible.TAG_LOCATION_HOME1); // 旧版首页
            stopSelf();
        }
    }

    private void onLocated(BDLocation location) {
        locating = false;
        int type = location == null ? 0 : location.getLocType();
        // 61 GPS、161 网络、66 离线 都是有效结果
        boolean success = type == BDLocation.TypeGpsLocation
                || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
        LogUtils.info(TAG, "定位结果 locType=" + type);
        if (success) {
            UserSession.getInstance().setLocation(location);
            UserSession.getInstance().setAddress(location.getProvince() + " " + location.getCity());
            EventBus.getDefault().post(location, "TAG_LOCATION_CHANGE");
            EventBus.getDefault().post(location, FinalVarible.TAG_LOCATION_HOME); // 旧版首页
        } else {
            EventBus.getDefault().post("定位失败", "TAG_LOCATION_CHANGE");
            EventBus.getDefault().post("定位失败", FinalVarible.TAG_LOCATION_HOME1);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(listener);
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }
}
