/*
 * Shows one home tab's category tiles in a two-column grid and opens a browse screen when a tile
 * is clicked. The tab type given to newInstance picks both the server request and the channel used
 * on click. Loading is lazy: setUserVisibleHint and onCreateView both call requestData. A
 * CategoryRequest goes out only when the fragment is visible, its view exists and the list is
 * empty; with no stored token the user is sent to LoginActivity instead. HttpManager delivers the
 * reply to onSuccess, which refills the list behind the adapter.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.CategoryAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.api.CategoryRequest;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.CategoryListBean;
import com.brivetor.stv.popvod.http.resultBean.RootBean;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.RightSpacingExceptOneThreeDecoration;
import com.brivetor.stv.popvod.view.MainRecyclerViewTV;

import java.util.ArrayList;

public class MovieFragment extends BaseFragment implements CategoryAdapter.OnCategoryClickListener,BaseRequest {

    private MainRecyclerViewTV recyclerView;
    private CategoryAdapter adapter;
    private ArrayList<CategoryListBean> categories = new ArrayList<CategoryListBean>();

    private View rootView;
    private String tabType;

    /**
     * The tab type travels in the arguments under "main_tab_type" and is read back in
     * onCreateView.
     */
    public static MovieFragment newInstance(String tabType) {
        MovieFragment fragment = new MovieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("main_tab_type",  tabType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * function:lazy load fragment
     * */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Either this call or onCreateView can come last. requestData ignores whichever comes
        // first, so the request goes out once both conditions hold.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            requestData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so returning to the tab neither rebuilds it nor
        // resets the loaded list.
        if (rootView == null) {
            tabType = (String) getArguments().get("main_tab_type");
            AppLog.i("MovieFragment","getArguments="+tabType);

            rootView = inflater.inflate(R.layout.fragment_movies, container, false);
            initRecycler(rootView);

            viewCreated = true;
            requestData();
        }

        return rootView;
    }

    @Override
    public void onSuccess(Object object, String cacheTag) {
        // The reply is cast to RootBean, the class passed to httpManager.request.
        updateCategories((RootBean) object, cacheTag);

    }

    private void initRecycler(View rootView) {
        recyclerView = (MainRecyclerViewTV) rootView.findViewById(R.id.movie_recycler);
        // "show_home_cv" gives the recycler view type 1; other tabs keep its default.
        if ("show_home_cv".equals(tabType)){
            recyclerView.setType(1);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2,
                GridLayoutManager.VERTICAL, false));
        int columnSpace = (int) mContext.getResources().getDimension(R.dimen._6px_in720p);
        recyclerView.addItemDecoration(new RightSpacingExceptOneThreeDecoration(columnSpace, columnSpace));
        adapter = new CategoryAdapter(getActivity(), categories, tabType);
        recyclerView.setAdapter(adapter);
        adapter.setOnCategoryClickListener(this);

    }

    /**
     * A null result, category or list leaves the current tiles untouched. Otherwise the list is
     * emptied, refilled in place and redrawn. The field is never reassigned, so it stays the list
     * the adapter was built with.
     */
    public void updateCategories(RootBean result, String cacheTag) {

        if (result != null && result.getCategory() != null
                && result.getCategory().getCategoryList() != null && categories != null) {

            if (categories.size() > 0) {
                categories.clear();
            }
            categories.addAll(result.getCategory().getCategoryList());
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onError(String msg) {
        AppLog.i("MovieFragment","onError:"+msg);
    }

    private void requestData() {
        AppLog.i("MovieFragment","requestData");
        // A non-empty list means data is already loaded, so repeated visibility changes send no
        // new request.
        if(userVisible && viewCreated){

            AppLog.i("MovieFragment","requestData finally");
            if (getActivity() != null&& (categories == null ||categories.size() == 0)) {
                String token = PreferenceUtils.getString(MyApplication.mContext, "user_token", "");
                // An empty token, as left when LoginActivity clears it for an expired code, opens
                // LoginActivity instead of sending a request.
                if (TextUtils.isEmpty(token)) {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                } else {
                    HttpManager httpManager= new HttpManager(this,this);

                    CategoryRequest categoryRequest = new CategoryRequest(tabType);
                    categoryRequest.setToken(token);
                    httpManager.request(categoryRequest, RootBean.class);

                }

            }
        }
    }


    @Override
    public void onCategoryClick(int position) {

        Intent it;
        Bundle bundle = new Bundle();

        String categoryName = "";
        // With exactly four categories, the server's names label the next screen. Otherwise
        // positions 0 to 3 use fixed strings, and any other position leaves the name empty.
        if (categories != null && categories.size() == 4){
            categoryName = categories.get(position).getName();
        }else{
            switch (position){
                case 0 :
                    categoryName = getString(R.string.main_by_genres);
                    break;
                case 1 :
                    categoryName = getString(R.string.main_movie_type_latest);
                    break;
                case 2 :
                    categoryName = getString(R.string.main_movie_type_hot);
                    break;
                case  3 :
                    categoryName = getString(R.string.main_movie_type_Rank);
                    break;

            }
        }
        // Tile 0 opens CategoryActivity, and any other tile opens HotActivity with its position as
        // order_type, e.g. 2. "movies_home_cv" and "tv_serials_home_cv" pick their own channels,
        // and every other tab type falls to the show channel. The title is the tab title, then "
        // >  ", then the category name.
        if (position == 0){
            it = new Intent(getActivity(), CategoryActivity.class);

            if ("movies_home_cv".equals(tabType)){
                bundle.putString("video_type", GeneralUtils.getMoviesChannelName());
                bundle.putString("title_type",getString(R.string.main_title_movies)+"  >  "+categoryName);

            }else if ("tv_serials_home_cv".equals(tabType)){
                bundle.putString("video_type",GeneralUtils.getSerialsChannelName());
                bundle.putString("title_type",getString(R.string.main_title_tv_serials)+"  >  "+categoryName);
            }else{
                bundle.putString("video_type", GeneralUtils.getShowChannelName());
                bundle.putString("title_type",getString(R.string.main_title_show)+"  >  "+categoryName);
            }

        }else {
            it = new Intent(getActivity(), HotActivity.class);
            if ("movies_home_cv".equals(tabType)){
                bundle.putString("video_type", GeneralUtils.getMoviesChannelName());
                bundle.putString("title_type",getString(R.string.main_title_movies)+"  >  "+categoryName);

            }else if ("tv_serials_home_cv".equals(tabType)){
                bundle.putString("video_type", GeneralUtils.getSerialsChannelName());
                bundle.putString("title_type",getString(R.string.main_title_tv_serials)+"  >  "+categoryName);
            }else {
                bundle.putString("video_type", GeneralUtils.getShowChannelName());
                bundle.putString("title_type",getString(R.string.main_title_show)+"  >  "+categoryName);
            }
            bundle.putInt("order_type",position);

        }

        it.putExtras(bundle);
        startActivity(it);
    }


}
