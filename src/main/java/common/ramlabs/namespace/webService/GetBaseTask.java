/*
 * Base task for background SOAP calls. Callers fill in methodName, settedParams and listener, then
 * execute the task. doInBackground builds a SOAP 1.1 request with every parameter typed as a
 * string, calls the service, and hands the response text to parseResults. An exception or a null
 * parse result yields null, which onPostExecute turns into listener.onError; any other result goes
 * to listener.onSuccess.
 */
package common.ramlabs.namespace.webService;

import android.os.AsyncTask;

import common.ramlabs.namespace.utils.Log;

import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class GetBaseTask<T> extends AsyncTask<Void, Void, T> {
    public static final String NAMESPACE = "http://peakdata.example/";
    private static final String WS_URL = NAMESPACE + "service.asmx";
    protected String methodName = "";
    protected ResponseListener listener;
    /**
     * Must be non-null before execution; a null map throws inside the outer try, is logged, and
     * ends in onError.
     */
    protected HashMap<String, String> settedParams;

    /**
     * Returning null signals failure; a non-null value goes to onSuccess.
     */
    protected abstract T parseResults(String result);

    @Override
    protected T doInBackground(Void... voids) {
        // Names the worker thread after the concrete subclass.
        Thread.currentThread().setName(getClass().getCanonicalName());

        T toret = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE, methodName);
            for (String key : settedParams.keySet()) {
                PropertyInfo p = new PropertyInfo();
                p.setName(key);
                p.setValue(settedParams.get(key));
                p.setType(String.class);
                request.addProperty(p);
            }


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // Uses ksoap2's .NET mode, since the endpoint is an ASMX service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WS_URL);
            try {
                // Llamada a metodo
                androidHttpTransport.call(NAMESPACE + methodName, envelope);

                // The SOAP action is the namespace plus the method name, and parseResults receives
                // the response's toString text.
                toret = parseResults(envelope.getResponse().toString());
            } catch (Exception ex) {
                Log.e("GetBaseTask call error: " + methodName, ex);
            }
        } catch (Exception ex) {
            Log.e("GetBaseTask error: " + methodName, ex);
        }
        return toret;
    }

    @Override
    protected void onPostExecute(T result) {
        // Without a listener the result is dropped silently.
        if (listener != null) {
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onError();
            }
        }
    }
}
