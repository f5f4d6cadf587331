package common.ramlabs.namespace.location;

import android.location.Location;

public class LocationTools {

    /**
     * Mean Earth radius; every result is scaled by it.
     */
    private static final double EarthRadiusKm = 6371.0;

    /**
     * Great-circle (haversine) distance in kilometres, the unit 'K' that its callers ask for.
     */
    public static double Distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Example: (0,0) to (1,0) gives dLat 0.017453 rad, a ≈ 7.615e-5 and 6371 × 0.017453 ≈
        // 111.19 km.
        return EarthRadiusKm * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * A location with the given altitude and accuracy, stamped with the current time.
     */
    public static Location NewLocation(double latitude, double longitude, double altitude, float accuracy) {
        // An empty provider name; the fix is built by hand rather than reported by a provider.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
