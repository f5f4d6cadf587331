/*
 * Builds a SearchPois request with one parameter, searchStr, and turns its JSON reply into a list
 * of PointOfInterest. The constructor fills the base task's methodName, settedParams and listener
 * fields. parseResults converts the raw response string and returns null whenever the reply cannot
 * be used.
 */
package oximeter.ramLabs.namespace.webService;

import common.ramlabs.namespace.webService.GetBaseTask;
import common.ramlabs.namespace.webService.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oximeter.ramLabs.namespace.domain.PointOfInterest;

/**
 * SOAP call SearchPois for points of interest whose names match the search string.
 */
public class SearchPoisTaskImpl extends GetBaseTask<List<PointOfInterest>> {

    public SearchPoisTaskImpl(String searchStr, ResponseListener<List<PointOfInterest>> listener){
        HashMap<String, String> params = new HashMap<>();
        params.put("searchStr", searchStr);
        methodName = "SearchPois";
        settedParams = params;
        this.listener = listener;
    }

    @Override
    protected List<PointOfInterest> parseResults(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // A reply whose err is present and not null skips parsing and ends in the same null
            // result as malformed JSON.
            if (jsonResponse.isNull("err")) {
                List<PointOfInterest> list = new ArrayList<>();

                JSONArray jsonPois = jsonResponse.getJSONArray("data");
                // Each element needs Id, Name, Latitude, Longitude, Altitude and Type. One bad
                // element drops the whole list to null, not a partial list. Latitude "12,5" parses
                // as 12.5, and Altitude 1234.9 is truncated to 1234.
                for (int i = 0; i < jsonPois.length(); i++) {
                    JSONObject jsonPoi = jsonPois.getJSONObject(i);
                    // coordinates may come with a decimal comma
                    PointOfInterest poi = new PointOfInterest(
                            jsonPoi.getString("Id"),
                            jsonPoi.getString("Name"),
                            Double.parseDouble(jsonPoi.getString("Latitude").replaceAll(",",".")),
                            Double.parseDouble(jsonPoi.getString("Longitude").replaceAll(",",".")),
                            (int) jsonPoi.getDouble("Altitude"),
                            jsonPoi.getInt("Type"));
                    list.add(poi);
                }
                // An empty data array gives an empty list, which is not null.
                return list;
            }
        } catch (JSONException e) {

        } catch (Exception e) {

        }

        // Reached on an error reply and on any exception during parsing, so callers must handle
        // null.
        return null;
    }
}
