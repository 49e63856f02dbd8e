package app.location;

import android.location.GpsStatus;

import androidx.core.location.GnssStatusCompat;

import java.util.Iterator;

public final class GpsSatelliteStatus extends GnssStatusCompat {

    public final GpsStatus gpsStatus;
    public final Iterator satellites;

    public GpsSatelliteStatus(GpsStatus status) {
        // getClass() makes a null status throw a NullPointerException here.
        gpsStatus = status.getClass().cast(status);
        // The iterator is taken once, at construction, so it can only be walked through once.
        satellites = gpsStatus.getSatellites().iterator();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GpsSatelliteStatus)) {
            return false;
        }

        // Equality and hashCode depend only on gpsStatus; satellites is ignored.
        GpsSatelliteStatus gpsSatelliteStatus = (GpsSatelliteStatus) obj;
        return gpsStatus.equals(gpsSatelliteStatus.gpsStatus);
    }

    @Override
    public final int hashCode() {
        return gpsStatus.hashCode();
    }
}
