/*
 * Presenter for point-of-interest search. A non-empty query starts a SearchPoisTaskImpl whose
 * listener stores the returned list and refreshes the view's adapter, while workInProgress blocks
 * overlapping searches. Clicking a result passes its location to the main presenter, and
 * destroying the presenter cancels the last task.
 */
package oximeter.ramLabs.namespace.presenters;

import common.ramlabs.namespace.base.BasePresenterImpl;
import common.ramlabs.namespace.webService.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import oximeter.ramLabs.namespace.domain.PointOfInterest;
import oximeter.ramLabs.namespace.interfaces.presenters.MainPresenter;
import oximeter.ramLabs.namespace.interfaces.presenters.SearchPoiPresenter;
import oximeter.ramLabs.namespace.interfaces.views.SearchPoiView;
import oximeter.ramLabs.namespace.webService.SearchPoisTaskImpl;

public class SearchPoiPresenterImpl extends BasePresenterImpl implements SearchPoiPresenter {

    SearchPoiView view;
    MainPresenter mainPresenter;
    SearchPoisTaskImpl call;

    /**
     * Replaced only on a success while the view is enabled, so click positions index the list last
     * shown.
     */
    protected List<PointOfInterest> pois;
    /**
     * Set when a search starts and cleared on either success or error.
     */
    boolean workInProgress;

    public SearchPoiPresenterImpl(SearchPoiView view, MainPresenter mainPresenter) {
        super(view);

        this.view = view;
        this.mainPresenter = mainPresenter;

        pois = new ArrayList<>();
    }

    @Override
    public void onSearchClick(String searchStr) {
        // Empty queries are ignored, and so is a search while another runs.
        if (!workInProgress && !searchStr.isEmpty()) {
            sendGAEvent("Search", searchStr);
            search(searchStr);
        }
    }

    @Override
    public void onPoiClicked(int position) {
        // sanity check
        if (position >= 0 && position < pois.size()) {
            PointOfInterest poi = pois.get(position);
            sendGAEvent("PoiClicked", poi.GetName());

            mainPresenter.onLocationReceived(poi.getLocation());
        }
    }

    @Override
    public void onWorldSummitsClick() {
        mainPresenter.onWorldSummitsClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (call != null) {
            // Cancels the last started task, interrupting it if it is running.
            call.cancel(true);
        }
    }

    private void search(String searchStr) {

        // Set before the task starts so repeated clicks are ignored until a callback arrives.
        workInProgress = true;
        if (isViewEnabled) view.showProgress();

        call = new SearchPoisTaskImpl(searchStr, new ResponseListener<List<PointOfInterest>>() {
            @Override
            public void onSuccess(List<PointOfInterest> data) {
                workInProgress = false;
                if (isViewEnabled) {
                    // Results arriving while the view is disabled are dropped, and the previous
                    // list is kept.
                    pois = data;
                    view.hideProgress();
                    view.refreshAdapter(data);
                }
            }

            @Override
            public void onError() {
                // Cleared on error as well, so the user can search again.
                workInProgress = false;
                if (isViewEnabled) {
                    view.hideProgress();
                }
            }
        });

        call.execute();
    }
}
