/*
 * Presenter contract: lifecycle hooks a view forwards, a readiness hook, and sending an analytics
 * event by category and action.
 */
package common.ramlabs.namespace.base.interfaces.presenters;

public interface BasePresenter {

    public void onCreate();

    public void onCreateView();

    public void onViewCreated();

    public void onResume();

    public void onPause();

    public void onDestroy();

    public void onReady();

    public void sendGAEvent(String category, String action);
}
