/*
 * Callback pair GetBaseTask calls when it finishes: onSuccess with a non-null parsed result,
 * onError otherwise.
 */
package common.ramlabs.namespace.webService;

public interface ResponseListener<T>{
    void onSuccess(T result);
    void onError();
}
