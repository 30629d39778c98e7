/*
 * Lets the user pick one of five resource sort options, stored as 0 to 4 under the "resource_sort"
 * preference. Clicking an option row goes through onClick, which calls selectSort to update the
 * check icons and then saves the index. When the view is first built, restoreSort applies the
 * saved value. The fragment is registered with EventBus only while visible, and TextViewRefEvent
 * moves focus to the first option.
 */
package com.brivetor.stv.popvod.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.TextViewRefEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资源排序
 */

public class ResourceSortFragment extends BaseFragment {
    /**
     * The rows are indexed 0 to 4 in field order, matching the cases in onClick and selectSort.
     */
    private RelativeLayout sortZeroLayout;
    private RelativeLayout sortOneLayout;
    private RelativeLayout sortTwoLayout;
    private RelativeLayout sortThreeLayout;
    private RelativeLayout sortFourLayout;
    /**
     * Each icon marks the selected row, and after selectSort exactly one of them is visible.
     */
    private ImageView sortZeroIcon, sortOneIcon, sortTwoIcon, sortThreeIcon, sortFourIcon;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once, and initViews must run before bindClicks and restoreSort because
        // both use the fields it sets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_resource_sort, container, false);
            initViews();
            viewCreated = true;
            bindClicks();
            restoreSort();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Registration follows visibility, so only the shown page handles focus events.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister covers destruction while the page is still visible.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        sortZeroLayout = (RelativeLayout) rootView.findViewById(R.id.sorting_zero_rl);
        sortOneLayout = (RelativeLayout) rootView.findViewById(R.id.sorting_one_rl);
        sortTwoLayout = (RelativeLayout) rootView.findViewById(R.id.sorting_two_rl);
        sortThreeLayout = (RelativeLayout) rootView.findViewById(R.id.sorting_three_rl);
        sortFourLayout = (RelativeLayout) rootView.findViewById(R.id.sorting_four_rl);

        sortZeroIcon = (ImageView) rootView.findViewById(R.id.sorting_zero_iv);
        sortOneIcon = (ImageView) rootView.findViewById(R.id.sorting_one_iv);
        sortTwoIcon = (ImageView) rootView.findViewById(R.id.sorting_two_iv);
        sortThreeIcon = (ImageView) rootView.findViewById(R.id.sorting_three_iv);
        sortFourIcon = (ImageView) rootView.findViewById(R.id.sorting_four_iv);
    }

    private void bindClicks() {
        // The fragment is the listener for all five rows and tells them apart by view id in
        // onClick.
        sortZeroLayout.setOnClickListener(this);
        sortOneLayout.setOnClickListener(this);
        sortTwoLayout.setOnClickListener(this);
        sortThreeLayout.setOnClickListener(this);
        sortFourLayout.setOnClickListener(this);
    }

    private void restoreSort() {
        // With nothing stored, the value defaults to 0, so a first visit shows option zero
        // checked.
        int sort = PreferenceUtils.get(getActivity(), "resource_sort", 0);
        selectSort(sort);
    }

    @Override
    public void onClick(View view) {
        // Each case updates the icons first and then saves the same index; ids not listed are
        // ignored.
        switch (view.getId()) {
            case R.id.sorting_zero_rl:
                selectSort(0);
                PreferenceUtils.put(getActivity(), "resource_sort", 0);
                break;
            case R.id.sorting_one_rl:
                selectSort(1);
                PreferenceUtils.put(getActivity(), "resource_sort", 1);

                break;
            case R.id.sorting_two_rl:
                selectSort(2);
                PreferenceUtils.put(getActivity(), "resource_sort", 2);

                break;
            case R.id.sorting_three_rl:
                selectSort(3);
                PreferenceUtils.put(getActivity(), "resource_sort", 3);
                break;
            case R.id.sorting_four_rl:
                selectSort(4);
                PreferenceUtils.put(getActivity(), "resource_sort", 4);
                break;
        }
    }


    /**
     * Any index other than 1 to 4 falls into the last branch; for example, a stored 7 or -1 checks
     * option zero without rewriting the preference.
     */
    private void selectSort(int index) {
        if (index == 2) {
            sortZeroIcon.setVisibility(View.GONE);
            sortOneIcon.setVisibility(View.GONE);
            sortTwoIcon.setVisibility(View.VISIBLE);
            sortThreeIcon.setVisibility(View.GONE);
            sortFourIcon.setVisibility(View.GONE);
        } else if (index == 3) {
            sortZeroIcon.setVisibility(View.GONE);
            sortOneIcon.setVisibility(View.GONE);
            sortTwoIcon.setVisibility(View.GONE);
            sortThreeIcon.setVisibility(View.VISIBLE);
            sortFourIcon.setVisibility(View.GONE);
        } else if (index == 4) {
            sortZeroIcon.setVisibility(View.GONE);
            sortOneIcon.setVisibility(View.GONE);
            sortTwoIcon.setVisibility(View.GONE);
            sortThreeIcon.setVisibility(View.GONE);
            sortFourIcon.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            sortZeroIcon.setVisibility(View.GONE);
            sortOneIcon.setVisibility(View.VISIBLE);
            sortTwoIcon.setVisibility(View.GONE);
            sortThreeIcon.setVisibility(View.GONE);
            sortFourIcon.setVisibility(View.GONE);
        } else {
            sortZeroIcon.setVisibility(View.VISIBLE);
            sortOneIcon.setVisibility(View.GONE);
            sortTwoIcon.setVisibility(View.GONE);
            sortThreeIcon.setVisibility(View.GONE);
            sortFourIcon.setVisibility(View.GONE);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent event) {
        // Focus always goes to the first row, whichever option is currently selected.
        if (event != null) {
            if (sortZeroLayout != null) {
                sortZeroLayout.requestFocus();
            }
        }
    }

}
