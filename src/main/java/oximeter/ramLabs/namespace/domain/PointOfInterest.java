/*
 * Immutable named location with coordinates, an integer altitude in metres and a numeric type,
 * identified by its string Id.
 */
package oximeter.ramLabs.namespace.domain;

import android.location.Location;

import common.ramlabs.namespace.location.LocationTools;

public class PointOfInterest {
    public final String Id;
    public final String Name;
    public final double Latitude;
    public final double Longitude;
    public final int Altitude;
    public final int Type;
    public PointOfInterest(CharSequence id , CharSequence name, double latitude, double longitude, int altitude, int type){
        this.Id = id.toString();
        this.Name = name.toString() ;
        this.Latitude = latitude;
        this.Longitude = longitude;
        this.Altitude = altitude;
        this.Type = type;
    }
    /**
     * Takes a PointOfInterest rather than an Object, so it is an overload and is not used by
     * Object-based lookups such as collections; it compares Id only, and a null argument throws.
     */
    public boolean equals(PointOfInterest poi){
        return this.Id.equals(poi.Id);
    }
    /**
     * For example, Name "Peak" with Altitude 4810 gives "Peak ( 4810m )".
     */
    public String GetName(){
        return this.Name + " ( "+this.Altitude + "m )";
    }
    public Location getLocation(){
        return LocationTools.NewLocation(this.Latitude, this.Longitude, this.Altitude, 0);
    }
}
