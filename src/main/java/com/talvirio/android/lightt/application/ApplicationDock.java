/*
 * The app-wide Application. It stores itself in a static field when created, so code without a
 * Context can reach it. It also builds a BDLocation from the system's last known fix.
 */
package com.talvirio.android.lightt.application;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

/**
 * 应用入口：保存实例，提供设备当前位置
 */
public class ApplicationDock extends Application {
	/**
	 * Null until onCreate runs. After that it holds this process's single Application.
	 */
	private static ApplicationDock instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static ApplicationDock getInstance() {
		return instance;
	}

	/**
	 * The device's last known position, from GPS or else the network; (0, 0) while it has none.
	 */
	public BDLocation getLocation() {
		BDLocation location = new BDLocation();
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Reads a cached fix only and never starts a new request. This needs location permission,
		// and GPS is tried first.
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// With no fix from either provider, the BDLocation keeps its default coordinates.
		if (last != null) {
			location.setLatitude(last.getLatitude());
			location.setLongitude(last.getLongitude());
		}
		return location;
	}
}
