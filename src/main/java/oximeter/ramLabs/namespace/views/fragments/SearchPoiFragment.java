/*
 * Screen where the user types a search string, sees matching points of interest in a list and taps
 * a result or the powered-by area. The presenter is created in onCreate from this view and the
 * host activity's presenter. onCreateView then binds the views, sets up the list and its adapter
 * and wires two click listeners that forward to the presenter. The presenter answers through
 * refreshAdapter, showProgress and hideProgress. These callbacks touch the bound fields, so they
 * only work between onCreateView and onDestroyView.
 */
package oximeter.ramLabs.namespace.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import common.ramlabs.namespace.base.BaseFragment;
import common.ramlabs.namespace.base.adapters.BaseAdapterOnItemClickListener;
import common.ramlabs.namespace.utils.AndroidUtils;

import java.util.List;

import oximeter.ramLabs.namespace.R;
import oximeter.ramLabs.namespace.domain.PointOfInterest;
import oximeter.ramLabs.namespace.interfaces.presenters.SearchPoiPresenter;
import oximeter.ramLabs.namespace.interfaces.views.MainView;
import oximeter.ramLabs.namespace.interfaces.views.SearchPoiView;
import oximeter.ramLabs.namespace.presenters.SearchPoiPresenterImpl;
import oximeter.ramLabs.namespace.views.adapters.PoiListAdapter;

public class SearchPoiFragment extends BaseFragment implements SearchPoiView, BaseAdapterOnItemClickListener {
    @Bind(R.id.search_text)
    EditText searchText;
    @Bind(R.id.btnSearch)
    Button btnSearch;
    @Bind(R.id.list)
    RecyclerView list;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.powereByWSRel)
    RelativeLayout powereByWSRel;

    PoiListAdapter adapter;

    SearchPoiPresenter presenter;

    public static SearchPoiFragment newInstance() {
        SearchPoiFragment fragment = new SearchPoiFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host activity must implement MainView, or this cast throws ClassCastException when
        // the fragment is created.
        presenter = new SearchPoiPresenterImpl(this, ((MainView)getActivity()).getPresenter());
        // The presenter is handed to the base class before super.onCreate runs.
        super.initializePresenter(presenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_searchpoi, container, false);
        // Binding must come before initRecyclerView and initAdapter, which read the list field
        // that binding fills.
        ButterKnife.bind(this, rootView);

        initRecyclerView();
        initAdapter();

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the search starts, so it does not cover the
                // progress bar and results.
                AndroidUtils.hideKeyboard(getContext(), searchText);
                // The text is passed as typed, untrimmed, so an empty or blank string also reaches
                // the presenter.
                presenter.onSearchClick(searchText.getText().toString());
            }
        });

        powereByWSRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onWorldSummitsClick();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown and nulls the five view fields, while adapter and presenter
        // are kept.
        ButterKnife.unbind(this);
    }

    private void initRecyclerView() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(mLayoutManager);
    }

    private void initAdapter() {
        // A new adapter is made on each onCreateView, so items shown in a previous view are not
        // carried over.
        adapter = new PoiListAdapter();
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }

    @Override
    public void refreshAdapter(List<PointOfInterest> data) {
        // Hands the new list to the adapter, which replaces the shown cards with data.
        adapter.setCardItems(data);
    }

    @Override
    public void showProgress() {
        // Progress and list are shown one at a time: loading hides the list, and hideProgress
        // reverses both.
        progressBar.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, Object viewholder, int position) {
        // Only taps on the cardArea view reach the presenter, with the adapter position of the
        // tapped row; taps on any other view id are ignored.
        switch (view.getId()) {
            case R.id.cardArea:
                presenter.onPoiClicked(position);
                break;
            default:
                break;
        }
    }
}
