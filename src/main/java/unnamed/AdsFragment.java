/*
 * Shows a paged list of ads of one type in a RecyclerView, fetched through AdsApiClient and added
 * to AdsAdapter. onCreateView asks for page 1, scrolling near the end asks for the current page,
 * and a swipe-to-refresh clears the list and starts again from page 1. Both callbacks hide the
 * progress indicators, but only onSuccess increments page, so page always names the next page to
 * fetch. Tapping an ad opens AdsActivity with that ad as an intent extra.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.activity.AdsActivity;
import com.cydatec.app.datamodel.Ads;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

public class AdsFragment extends Fragment implements AdsAdapter.AdViewHolder.AdClickListener, AdsApiClient.ApiCallback<List<Ads>> {
    public ProgressWheel mainProgress;
    public ProgressWheel footerProgress;
    public WaveSwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public AdsAdapter adapter;
    public AdsApiClient apiClient;
    /**
     * Next page to request. For example, after page 1 arrives it becomes 2, and the next
     * scroll-to-end request asks for page 2.
     */
    public int page = 1;
    public TextView notFoundView;
    /**
     * The kind of ads listed, from the "type" argument: "new" or "premium".
     */
    public String type;

    /**
     * The type travels in the arguments bundle, so it is still there when the fragment is
     * recreated; onCreateView reads it back before the first request.
     */
    public static AdsFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        AdsFragment fragment = new AdsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_1_recyclerview, container, false);
        bindViews(view);
        // The first request is for page 1 while page is still 1, so an empty first result takes
        // the not-found branch in onSuccess.
        apiClient = new AdsApiClient(getContext());
        type = getArguments().getString("type");
        apiClient.getAllAds(1, type, this);
        return view;
    }

    public final void bindViews(View view) {
        mainProgress = view.findViewById(R.id.fragment_1_progress_wheel_main);
        footerProgress = view.findViewById(R.id.fragment_1_progress_wheel_footer);
        recyclerView = view.findViewById(R.id.fragment_1_recycler_view);
        notFoundView = view.findViewById(R.id.fragment_1_not_found);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AdsAdapter(this);
        recyclerView.setAdapter(adapter);

        // The load-more callback reads page and type when it fires, not when it is attached, so it
        // always uses the latest values.
        EndlessScrollHelper scrollPagination = new EndlessScrollHelper();
        scrollPagination.attach(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerProgress.setVisibility(View.VISIBLE);
                // Requests the current page, which onSuccess has already moved past the last
                // page loaded.
                apiClient.getAllAds(page, type, AdsFragment.this);
            }
        });


        refreshLayout = view.findViewById(R.id.waveSwipe_fragment_1_recycler_view);
        // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
        // color.
        refreshLayout.setWaveColor(Color.parseColor(ThemeUtils.getColor(getActivity(), "color_bg_tab")));
        refreshLayout.setColorSchemeColors(Color.WHITE);
        refreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset runs 2000 ms after the pull; page, the indicators and the adapter are
                // reset together so the reload starts from an empty list at page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        footerProgress.setVisibility(View.GONE);
                        mainProgress.setVisibility(View.GONE);
                        adapter.clear();
                        apiClient.getAllAds(page, type, AdsFragment.this);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onAdClick(Ads ads) {
        Intent intent = new Intent(getActivity(), AdsActivity.class);
        // putExtra with an object compiles only if Ads is Serializable or Parcelable; AdsActivity
        // reads it under the same "ads" key.
        intent.putExtra("ads", ads);
        startActivity(intent);
    }

    @Override
    public void onFailure(int errorCode) {
        Toast.makeText(getActivity(), "خطا در دریافت اطلاعات کد خطا" + String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
        // The indicators are stopped, and page does not advance, so the same page is asked for
        // again.
        mainProgress.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(List<Ads> adsList) {
        mainProgress.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        // The empty message appears only for an empty first page. An empty later page just adds
        // nothing.
        if (page == 1 && adsList.isEmpty()) {
            notFoundView.setVisibility(View.VISIBLE);
            notFoundView.setText("موردی یافت نشد");
        } else {
            notFoundView.setVisibility(View.GONE);
            adapter.addAds(adsList);
        }
        // Runs even when the list is empty, so a later load-more asks for the page after it.
        page++;
    }
}
