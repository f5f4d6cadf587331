package common.ramlabs.namespace.location;

import android.location.Location;
import android.os.Handler;

import common.ramlabs.namespace.webService.GetBaseTask;
import common.ramlabs.namespace.webService.ResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Completes a fix that has no altitude with the peak-data service's GetAltitude; on success the
 * location gets the altitude, is kept in LastSettedLocation and message 0 goes to the handler. On
 * failure nothing is sent.
 */
public class GetAltitudeTask extends GetBaseTask<Double> {

    /**
     * Static, so it is shared by every task; it stays null until some lookup succeeds.
     */
    public static Location LastSettedLocation;

    /**
     * The listener captures both arguments; the caller's location is changed in place, not copied.
     */
    public GetAltitudeTask(final Location location, final Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));
        methodName = "GetAltitude";
        settedParams = params;
        listener = new ResponseListener<Double>() {
            @Override
            public void onSuccess(Double altitude) {
                location.setAltitude(altitude);
                LastSettedLocation = location;
                // The message carries no data; whoever receives it reads the completed fix from
                // LastSettedLocation.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError() {
            }
        };
    }

    /**
     * The answer is {"err":null,"data":metres}; an error or a malformed answer gives null.
     */
    @Override
    protected Double parseResults(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // isNull is true for a missing or JSON-null "err"; a missing or non-numeric "data"
            // then throws, and null is returned.
            if (jsonResponse.isNull("err"))
                return jsonResponse.getDouble("data");
        } catch (Exception e) {
        }
        return null;
    }
}
