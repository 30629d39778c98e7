/*
 * Shows the recommended-channel grid and opens the chosen entry. Loading is driven by whether the
 * view has been created, whether the fragment is visible, and a sticky login event. Once the login
 * flag is set, it requests the "recommend_cv" category over HTTP; this needs a stored user token,
 * and without one it launches LoginActivity instead. Before login, it reads the last response
 * stored for the request URL from the cookie database. Both paths end in fillData, which refills
 * channelList in place for the adapter that shares it. Adapter clicks come back through
 * onRecommendClick into openChannel.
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

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.database.HttpCookie;
import com.brivetor.database.CookieDbHelper;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.MainRecommendAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.event.LoginStatusEvent;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.RightSpacingExceptOneEightDecoration;
import com.brivetor.stv.popvod.http.api.CategoryRequest;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.codec.JsonParser;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.http.resultBean.RootBean;
import com.brivetor.stv.popvod.view.MainRecyclerViewTV;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 推荐
 */

public class RecommendFragment extends BaseFragment implements MainRecommendAdapter.OnRecommendClickListener, BaseRequest {

    private static final String TAG = "RecommendFragment";

    private MainRecyclerViewTV recyclerView;
    private MainRecommendAdapter adapter;
    private View rootView;
    /**
     * This is the same instance handed to MainRecommendAdapter in initView, so it is only ever
     * cleared and refilled; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ChannelListBean> channelList = new ArrayList<>();
    /**
     * 是否集团认证成功
     */
    private boolean isCmsLogin = false;

    @Override
    public void onSuccess(Object response, String cacheTag) {
        // The cast matches the RootBean class passed to manager.request in sendRecommendRequest.
        onCacheData((RootBean) response, cacheTag);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.info(TAG, "setUserVisibleHint:" + isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible loads without forcing, so a list that is already filled is not
            // requested again unless AppConfig.hasPlayed is set.
            startRequestData(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views are initialised and the
        // first load is attempted only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
            initView(rootView);
            viewCreated = true;
            startRequestData(false);
        }
        return rootView;

    }

    private void startRequestData(boolean isClearCache) {
        // Both flags must be true, so whichever of onCreateView or setUserVisibleHint happens
        // second is the call that actually loads.
        if (userVisible && viewCreated) {
            HttpManager manager = new HttpManager(RecommendFragment.this, this);
            CategoryRequest request = new CategoryRequest("recommend_cv");
            if (isCmsLogin) {
                // The hasPlayed flag is consumed here: it is reset and the list is emptied so that
                // exactly one fresh request goes out, even when data is already shown.
                if (AppConfig.hasPlayed) {
                    AppConfig.hasPlayed = false;
                    if (channelList != null) {
                        channelList.clear();
                    }
                    AppLog.info(TAG,"startRequestData recommend change code");
                    sendRecommendRequest(manager, request);
                } else {
                    // Without the flag, a request is sent only when forced or when the list is
                    // empty; for example, becoming visible again with 12 items and isClearCache
                    // false sends nothing.
                    if (isClearCache || channelList == null ||
                            channelList.size() == 0) {
                        AppLog.info(TAG,"startRequestData is http request");
                        sendRecommendRequest(manager, request);
                    }
                }
            } else {
                AppLog.info(TAG,"startRequestData, show cache");
                // Before login, the stored response for the same URL is parsed and filled with
                // isFromCache false, so the result check in fillData is skipped for it.
                HttpCookie cookie = CookieDbHelper.getCookie(MyApplication.mContext, request.getUrl());
                if (cookie != null) {
                    RootBean result = JsonParser.fromJson(cookie.getResult(), RootBean.class);
                    if (result != null) {
                        fillData(result, false);
                    }
                }
            }
        }
    }

    private void sendRecommendRequest(HttpManager manager, CategoryRequest request) {
        // Nothing happens while the fragment has no host activity, since both the login redirect
        // and the request need it.
        if (getActivity() != null) {
            String token = PreferenceUtils.get(MyApplication.mContext, "user_token", "");
            // 如果没有token， 跳转登录页面
            if (TextUtils.isEmpty(token)) {
                // The redirect replaces the request, so the grid keeps whatever it showed before.
                startActivity(new Intent(getActivity(),
                        LoginActivity.class));
            } else {
                AppLog.info(TAG, "toRecommendRequest");
                request.setToken(token);
                request.setSignEnabled(false);
                manager.request(request, RootBean.class);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate instead of on visibility lets the sticky LoginStatusEvent reach
        // a hidden fragment; the check avoids EventBus rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView(View view) {
        recyclerView = (MainRecyclerViewTV) view.findViewById(R.id.recommend_recycler);
        recyclerView.setType(0);
        //设置网格布局管理器，设置RecyclerView布局。
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(),
                10, GridLayoutManager.VERTICAL, false));
        // The same pixel distance is passed as both spacing arguments of the decoration.
        int distance = (int) mContext.getResources().getDimension(R.dimen._6px_in720p);
        recyclerView.addItemDecoration(new RightSpacingExceptOneEightDecoration(distance, distance));
        adapter = new MainRecommendAdapter(getActivity(), channelList);
        recyclerView.setAdapter(adapter);
        adapter.setOnRecommendClickListener(this);
    }

    private void openChannel(int position) {
        // The bounds check sends an empty list or a too-large position to the no-data toast
        // instead of throwing.
        if (channelList != null && channelList.size() > position) {
            Bundle mbundle = new Bundle();
            Intent mIntent;
            // 判断是否是专题
            if (GeneralUtils.isSpecialType(channelList.get(position).getType())) {
                mIntent = new Intent(getActivity(), SeriesActivity.class);
                mbundle.putSerializable("video_content", channelList.get(position));
            } else {
                mIntent = new Intent(getActivity(), PlayInfoActivity.class);
                mbundle.putSerializable("video_content", channelList.get(position));
            }
            mbundle.putString("title_type", channelList.get(position).getName());
            mIntent.putExtras(mbundle);
            startActivity(mIntent);
        } else {
            ToastUtil.makeToast(getString(R.string.main_no_data),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every network success arrives here and is filled with isFromCache true.
     */
    public void onCacheData(RootBean response, String cacheTag) {
        AppLog.info(TAG, "cacheTag:" + cacheTag);
        // 填充数据
        fillData(response, true);
    }

    private void fillData(RootBean response, boolean isFromCache) {
        // A response whose result is "2" is ignored on this path, leaving the current list
        // untouched.
        if (isFromCache && (response != null && "2".equals(response.getResult()))) {
            AppLog.info(TAG, "preFillData return");
            return;
        }
        AppLog.info(TAG, "preFillData");
        // If any link in the chain is null, the list stays as it was; a present but empty channel
        // list does clear the grid.
        if (response != null && response.getCategory() != null && response.getCategory().getChannelList() != null) {
            if (channelList != null && channelList.size() > 0) {
                channelList.clear();
            }
            channelList.addAll(response.getCategory().getChannelList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String error) {
        // Errors are only logged, and the previous list stays on screen.
        AppLog.info(TAG, "onError:" + error);
    }

    @Override
    public void onRecommendClick(int position) {
        openChannel(position);
    }


    @Subscribe(sticky = true)
    public void loginStatusMsg(LoginStatusEvent event) {
        AppLog.info(TAG, "startRequestData cms login " + event.toString());
        // The login result replaces the flag and forces a reload. Removing the sticky event stops
        // it being replayed to a later registration.
        isCmsLogin = event.isSuccess();
        startRequestData(true);
        EventBus.getDefault().removeStickyEvent(event);
    }

}
