/*
 * Shows the newest channels in a horizontally scrolling two-row grid and opens a detail screen for
 * the clicked item. requestData runs from setUserVisibleHint, onCreateView and onResume. It sends
 * the "newest_cv" CategoryRequest only when the fragment is visible, its view exists and the list
 * is empty, and opens LoginActivity when no token is stored. AppConfig.codeChanged, set by
 * LoginActivity when a different code is accepted, drops the list so it is fetched again under the
 * new code.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.NewestAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.http.api.CategoryRequest;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.http.resultBean.RootBean;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.RightSpacingExceptThreeFourDecoration;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.view.MainRecyclerViewTV;

import java.util.ArrayList;

public class NewestFragment extends BaseFragment implements NewestAdapter.OnNewestClickListener,BaseRequest {
    private MainRecyclerViewTV recyclerView;
    private NewestAdapter adapter;
    private ArrayList<ChannelListBean> channels = new ArrayList<ChannelListBean>();

    private View rootView;

    /*
     * function:lazy load fragment
     * */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            requestData();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept, so the loaded channels survive later calls for the
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_newest, container, false);
            initRecycler(rootView);
            viewCreated = true;
            requestData();

        }

        return rootView;
    }

    private void initRecycler(View rootView) {
        recyclerView = (MainRecyclerViewTV) rootView.findViewById(R.id.newest_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2,
                GridLayoutManager.HORIZONTAL, false));
        int rowSpace = (int) mContext.getResources().getDimension(R.dimen._6px_in720p);

        // rowSpace is passed for both spacing arguments.
        recyclerView.addItemDecoration(new RightSpacingExceptThreeFourDecoration(rowSpace,rowSpace));
        adapter = new NewestAdapter(getActivity(), channels);
        recyclerView.setAdapter(adapter);
        adapter.setOnNewestClickListener(this);
    }

    @Override
    public void onSuccess(Object object, String cacheTag) {
        updateChannels((RootBean) object, cacheTag);

    }


    private void requestData() {
        if(userVisible && viewCreated) {

            AppLog.i("NewestFragment", "requestData finally Constants.NEW_CHANGE_CODE" + AppConfig.codeChanged);

            // codeChanged is set by LoginActivity when a different code is accepted. It is reset
            // before the fetch, so the list is dropped and reloaded only once per change.
            if (AppConfig.codeChanged) {
                AppConfig.codeChanged = false;
                if (channels != null && channels.size() > 0) {
                    channels.clear();
                    adapter.notifyDataSetChanged();
                }
            }
            if ( getActivity() != null && (channels == null ||channels.size() == 0)) {
                String token = PreferenceUtils.getString(MyApplication.mContext, "user_token", "");
                if (TextUtils.isEmpty(token)) {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                } else {
                    HttpManager httpManager= new HttpManager(this,this);
                    CategoryRequest categoryRequest = new CategoryRequest("newest_cv");
                    categoryRequest.setToken(token);
                    httpManager.request(categoryRequest, RootBean.class);

                }

            }
        }

    }

    /**
     * A failed or empty reply keeps the current items. Otherwise the contents are replaced in
     * place, so the adapter keeps seeing the same list instance.
     */
    public void updateChannels(RootBean result, String cacheTag) {
        AppLog.i("NewestFragment", "cacheTag:" + cacheTag + "\n onNext:" + result);
        if (result != null && result.getCategory() != null
                && result.getCategory().getChannelList() != null && channels != null) {

            if (channels.size() > 0) {
                channels.clear();
            }
            channels.addAll(result.getCategory().getChannelList());

            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onError(String msg) {
        AppLog.i("NewestFragment", "onError:" + msg);
    }

    @Override
    public void onNewestClick(int position) {
        openItem(position );

    }


    private  void openItem(int position ){

        // The bounds check covers clicks that arrive before data loads, or after the list was
        // cleared for a code change. Those clicks show the no-data toast.
        if ( channels != null && channels.size() > position) {
            Intent it;
            Bundle bundle = new Bundle();

            // Items whose type GeneralUtils marks as special open SeriesActivity; all others open
            // PlayInfoActivity. Both receive the whole item under "video_content" and its name as
            // the title.
            if (GeneralUtils.isSpecialType(channels.get(position).getType())){
                it = new Intent(getActivity(), SeriesActivity.class);
                bundle.putSerializable("video_content", channels.get(position));

            } else {
                it = new Intent(getActivity(), PlayInfoActivity.class);
                bundle.putSerializable("video_content", channels.get(position));
            }
            bundle.putString("title_type", channels.get(position).getName());
            it.putExtras(bundle);
            startActivity(it);

        } else {
            ToastUtil.makeToast(getString(R.string.main_no_data), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a pending code change triggers a reload on return, and requestData still needs the
        // visible and view-created flags before it fetches.
        if(AppConfig.codeChanged) {
            requestData();
        }
    }

}
