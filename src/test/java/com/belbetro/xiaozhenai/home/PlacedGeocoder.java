package com.belbetro.xiaozhenai.home;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The device's geocoder for the tests: it names the place that FindLoveRun.placeDevice put the device in. */
@Implements(Geocoder.class)
public class PlacedGeocoder {
    static Address place;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (place != null) {
            found.add(place);
        }
        return found;
    }
}
