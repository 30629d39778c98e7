/*
 * Offers four rating choices in a full-width popup and reports the chosen one on the EventBus. The
 * constructor inflates the layout, sizes the window, looks up the rows and check icons, then wires
 * the listeners, in that order, because each step uses views set up by the step before. Clicking a
 * row marks it with its icon, posts a CommitEvaluateEvent if the rating changed, and closes the
 * popup. Focusing a row restarts the inherited handler's delayed message.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.event.CommitEvaluateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:  评价弹出页面
 */
public class EvaluatePopup extends BasePopup implements View.OnClickListener, View.OnFocusChangeListener {

    private View popupView;
    private LinearLayout oneLl, twoLl, threeLl, fourLl;
    private ImageView commitOneIv, commitTwoIv, commitThreeIv, commitFourIv;
    // 评价星级
    private int oldSelectOption = 0;

    public EvaluatePopup(Context context) {
        super(context);
        inflateView();
        configPopup();
        inflateViews();
        setOnClickListener();
    }

    @Override
    public void inflateView() {
        // Inflated from the application context with no parent, so the width and height set in
        // configPopup decide the popup's size.
        popupView = ((LayoutInflater) MyApplication.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_evaluate, null);
    }

    @Override
    public void configPopup() {
        setContentView(popupView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // The height comes from a dimension resource and is truncated to whole pixels.
        setHeight((int) MyApplication.mContext.getResources().getDimension(R.dimen._167px_in720p));
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }

    private void inflateViews() {
        oneLl = (LinearLayout) popupView.findViewById(R.id.one_ll);
        twoLl = (LinearLayout) popupView.findViewById(R.id.two_ll);
        threeLl = (LinearLayout) popupView.findViewById(R.id.three_ll);
        fourLl = (LinearLayout) popupView.findViewById(R.id.four_ll);
        commitOneIv = (ImageView) popupView.findViewById(R.id.commit_one_iv);
        commitTwoIv = (ImageView) popupView.findViewById(R.id.commit_two_iv);
        commitThreeIv = (ImageView) popupView.findViewById(R.id.commit_three_iv);
        commitFourIv = (ImageView) popupView.findViewById(R.id.commit_four_iv);
    }

    private void setOnClickListener() {
        oneLl.setOnClickListener(this);
        oneLl.setOnFocusChangeListener(this);
        twoLl.setOnClickListener(this);
        twoLl.setOnFocusChangeListener(this);
        threeLl.setOnClickListener(this);
        threeLl.setOnFocusChangeListener(this);
        fourLl.setOnClickListener(this);
        fourLl.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_ll:
                showCommit(1);
                break;

            case R.id.two_ll:
                showCommit(2);
                break;

            case R.id.three_ll:
                showCommit(3);
                break;

            case R.id.four_ll:
                showCommit(4);
                break;
        }
        // Runs after every case, so each row click closes the popup whether or not the rating
        // changed.
        dismiss();
    }

    private void showCommit(int type) {
        // Picking the same rating again changes nothing and posts no event. For example, 3 then 3
        // posts once, while 3 then 2 posts twice.
        if (oldSelectOption != type) {
            switch (type) {
                case 1:
                    commitOneIv.setVisibility(View.VISIBLE);
                    commitTwoIv.setVisibility(View.GONE);
                    commitThreeIv.setVisibility(View.GONE);
                    commitFourIv.setVisibility(View.GONE);
                    break;

                case 2:
                    commitTwoIv.setVisibility(View.VISIBLE);
                    commitOneIv.setVisibility(View.GONE);
                    commitThreeIv.setVisibility(View.GONE);
                    commitFourIv.setVisibility(View.GONE);
                    break;

                case 3:
                    commitThreeIv.setVisibility(View.VISIBLE);
                    commitOneIv.setVisibility(View.GONE);
                    commitTwoIv.setVisibility(View.GONE);
                    commitFourIv.setVisibility(View.GONE);
                    break;

                case 4:
                    commitFourIv.setVisibility(View.VISIBLE);
                    commitOneIv.setVisibility(View.GONE);
                    commitTwoIv.setVisibility(View.GONE);
                    commitThreeIv.setVisibility(View.GONE);
                    break;

                // A value outside 1 to 4 leaves the icons alone but is still posted and recorded.
                default:
                    break;
            }
            EventBus.getDefault().post(new CommitEvaluateEvent(type));
            oldSelectOption = type;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Removing pending message 1 before sending it again keeps a single delayed copy, so
            // each focus move pushes the 10-second deadline back.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 10 * 1000);
        }
    }
}
