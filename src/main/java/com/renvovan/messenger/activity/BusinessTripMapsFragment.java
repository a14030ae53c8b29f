/*
 * Shows the device's last known position as "latitude, longitude" text, with a close button that
 * finishes the screen. It is an Activity despite its name. It asks for no permission and no fresh
 * fix: it reads only what the location providers already cached.
 */
package com.renvovan.messenger.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvovan.messenger.R;

/**
 * 출장정보관리: 출장지(현재 위치)를 보여주는 화면. 동의(BUSINESS_TRIP_IS_AGREE) 후 MoreFragment 에서 연다.
 */
public class BusinessTripMapsFragment extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_trip_maps);

		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Location location = null;
		// Without the fine-location permission no provider is queried, and the screen shows the
		// no-location string.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// GPS is preferred. The network provider is asked only when GPS has no cached fix, and
			// if neither has one the no-location string is shown.
			if (location == null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		((TextView) findViewById(R.id.tvLocation)).setText(location == null ? getString(R.string.business_trip_no_location)
				: location.getLatitude() + ", " + location.getLongitude());
	}
}
