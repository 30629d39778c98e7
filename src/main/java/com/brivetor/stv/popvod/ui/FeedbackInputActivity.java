/*
 * Full-screen input screen with a translucent background that, on submit, posts the trimmed text
 * as a TypedInfo of type 4 on EventBus and closes itself. When the soft keyboard shows or hides,
 * the container is scrolled smoothly using a vertical position captured from the background layout
 * on the edit field's first focus change. The activity registers itself with AppStateManager for
 * its lifetime.
 */
package com.brivetor.stv.popvod.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brivetor.common.util.util.AppStateManager;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.TypedInfo;
import com.brivetor.stv.popvod.util.KeyboardVisibilityListener;
import com.brivetor.stv.popvod.view.LinearLayoutSmoothScroll;

import org.greenrobot.eventbus.EventBus;

public class FeedbackInputActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    private Button submitBtn;
    private EditText editText;
    private LinearLayoutSmoothScroll scrollView;
    private RelativeLayout bgLayout;
    /**
     * Position of bgLayout, zero until the first focus change of the edit field records it.
     */
    private int screenX;
    private int screenY;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The no-title feature is requested before setContentView, as Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_feedback_input);
        mContext = this;
        AppStateManager.getInstance().register(this);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppStateManager.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                submitFeedback();
                break;
        }
    }

    public void initViews(){
        submitBtn = (Button)findViewById(R.id.btn_submit);
        editText = (EditText)findViewById(R.id.et_edit);
        scrollView = (LinearLayoutSmoothScroll)findViewById(R.id.sv_bg);
        bgLayout = (RelativeLayout)findViewById(R.id.rl_bg);
        submitBtn.setFocusable(true);
        bgLayout.setAlpha(0.8f);
    }
    public void bindListeners(){
        submitBtn.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
        KeyboardVisibilityListener.listen(this, new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // The first argument comes from screenY: with screenY 300 and a 200-pixel
                // dimension it is 100; the second comes from a separate dimension for the shown
                // and hidden cases.
                int destX = (screenY-mContext.getResources().getDimensionPixelOffset(R.dimen._200px_in720p));
                int destY = mContext.getResources().getDimensionPixelOffset(R.dimen._180px_in720p);
                int durationMillis = 600;
                scrollView.smoothScrollToPoint(destX, destY,durationMillis);
            }

            @Override
            public void onKeyboardHidden(int height) {
                int destX = (screenY-mContext.getResources().getDimensionPixelOffset(R.dimen._200px_in720p));
                int destY = mContext.getResources().getDimensionPixelOffset(R.dimen._0px_in720p);
                int durationMillis = 600;
                scrollView.smoothScrollToPoint(destX, destY,durationMillis);
            }
        });
    }
    /**
     * Cleared on the first focus change, gain or loss, so the position is read only once.
     */
    boolean firstFocus = true;
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(firstFocus){
            firstFocus = false;
            //获取视图的左上角顶点的位置
            int[] lt = new int[2];
            bgLayout.getLocationInWindow(lt);
            // This second call overwrites lt, so screenX and screenY hold screen coordinates.
            bgLayout.getLocationOnScreen(lt);
            screenX = lt[0];
            screenY = lt[1];
        }

    }
    private void submitFeedback(){
        TypedInfo typed = new TypedInfo();
        typed.type = 4;
        typed.name = editText.getText().toString().trim();
        // Subscribers get the text, posted with type 4, before the activity finishes.
        EventBus.getDefault().post(typed);
        finish();
    }
}
