package com.braletra.android.util;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Turns the last known platform fix into a city name with Geocoder. Neither method waits for a new
 * fix.
 */
public class LocalCityUtil {
    private static final String TAG = "LocalCityUtil";

    /**
     * Returns the first address's locality, which may be null, or else the WIFI fallback's result.
     */
    public static String doWork(Context context,Activity activity) {
        String localCity = "";
        String msg = "";
        // get a reference to a LocationManager
        LocationManager locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);

        // create a Criteria that describes the service you require
        Criteria criteria = new Criteria();
        // set any criteria required...
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // get the name of the provider that best meets the criteria
        String provider = locationManager.getBestProvider(criteria, true);
        // No enabled provider or no cached fix leaves location null and leads to the WIFI fallback.
        Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

        Geocoder gc = new Geocoder(context);
        
        List<Address> addressList = null;
        
        try {
            // Asks for at most one address. An IOException leaves addressList null and leads to
            // the WIFI fallback.
            if (location != null) {
                addressList = gc.getFromLocation(location.getLatitude(),
                		location.getLongitude(), 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } 

        if (addressList != null && addressList.size() > 0) {

            // msg is built only for the debug log.
            msg += "AddressLine：" + addressList.get(0).getAddressLine(0) + '\n';
            msg += "CountryName：" + addressList.get(0).getCountryName() + '\n';
            msg += "Locality：" + addressList.get(0).getLocality() + '\n';
            msg += "FeatureName：" + addressList.get(0).getFeatureName();

            Log.d("TAG", msg);
            localCity = addressList.get(0).getLocality();

        } else {
            // 没有解析到地址时改用网络定位
        	localCity = WIFI(context,activity);
        }
        return localCity;
    }

    /**
     * Network-provider fallback. It returns the locality, or an empty string when there is no
     * address or the network provider is off.
     */
    public static String WIFI(final Context context, final Activity activity) {
        String msg = "";

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Mobile network enabled?
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true)
        {
            // yes, enabled - use it

            // create a Criteria that describes the service you require
            Criteria criteria = new Criteria();
            // set any criteria required...
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(false);
            criteria.setPowerRequirement(Criteria.POWER_LOW);

            // Uses the network provider's cached fix only. Without one there is no address.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            Geocoder gc = new Geocoder(context);

            List<Address> addressList = null;

            try {
                if (location != null) {
                    addressList = gc.getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (addressList != null && addressList.size() > 0) {

                msg += "AddressLine：" + addressList.get(0).getAddressLine(0) + '\n';
                msg += "CountryName：" + addressList.get(0).getCountryName() + '\n';
                msg += "Locality：" + addressList.get(0).getLocality() + '\n';
                msg += "FeatureName：" + addressList.get(0).getFeatureName();

                Log.d("TAG", msg);
                //获取当前城市
                return addressList.get(0).getLocality();

            } else {
                return "";
            }

        } else {
            LocationListener locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    Log.d(TAG,"wwp onLocationChanged");

                }

                public void onProviderDisabled(String provider) {
                }

                public void onProviderEnabled(String provider) {
                    Log.d(TAG,"wwp onProviderEnabled");
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Log.d(TAG,"wwp onStatusChanged");

                }
            };

            return "";
        }
    }
}
