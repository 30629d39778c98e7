/*
 * Base fragment that stores the host activity as mContext in onCreate and supplies an empty click
 * handler. It copies setUserVisibleHint into userVisible, so subclasses can gate loading on both
 * userVisible and viewCreated, which they set themselves after inflating.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.trello.rxlifecycle.components.support.RxFragment;

/**
 *
 * Fragment 基类
 */
public class BaseFragment extends RxFragment implements View.OnClickListener{

    /**
     * Null until onCreate runs, and it holds the activity the fragment was attached to at that
     * time.
     */
    public Context mContext;

    //view是否创建过
    public boolean viewCreated = false;

    //是否对用户可见
    public boolean userVisible = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Subclasses call super first, so this value is current before they read it.
        this.userVisible = isVisibleToUser;
    }
}
