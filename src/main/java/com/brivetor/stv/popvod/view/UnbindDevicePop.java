/*
 * Asks for confirmation before unbinding a device, shown as a full-width focusable popup with
 * cancel and unbind choices. The list position given to the constructor is stored and, only when
 * unbind is clicked, posted in an UnbindDeviceEvent on the default EventBus. Both choices then
 * dismiss the popup, which removes nothing itself.
 */
package com.brivetor.stv.popvod.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.UnbindDeviceEvent;

import org.greenrobot.eventbus.EventBus;

public class UnbindDevicePop extends BasePopup implements View.OnClickListener {

    // PopupWindow布局View
    private View contentView;

    /**
     * Position of the device to unbind, returned unchanged in the event so the receiver can tell
     * which entry was confirmed.
     */
    private int position;

    // 上下文
    private Context mContext;

    private TextView cancelTv, unbindTv;

    /**
     * 构造方法
     *
     * @param context
     * @param position
     */
    public UnbindDevicePop(Context context, int position) {
        super(context);
        mContext = context;
        this.position = position;
        inflateView();  // 加载布局
        setupWindow();  // 设置PopupWindow
        findViews();    // 视图绑定

    }

    /**
     * 加载布局
     */
    public void inflateView() {
        contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_unbind_device, null);
    }

    /**
     * 设置PopupWindow
     */
    public void setupWindow() {
        // 设置布局View
        setContentView(contentView);
        // 设置弹出框宽度 = 当前屏幕尺寸
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出框高度
        setHeight((int) mContext.getResources().getDimension(R.dimen._126px_in720p));
        // 设置可获取焦点
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }

    public void findViews() {
        // 取消
        cancelTv = (TextView) contentView.findViewById(R.id.cancel_unbind_tv);
        cancelTv.setOnClickListener(this);
        // Cancel takes the initial focus, so it is the default choice when the popup appears.
        cancelTv.requestFocus();
        // 解绑
        unbindTv = (TextView) contentView.findViewById(R.id.unbind_tv);
        unbindTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消
            case R.id.cancel_unbind_tv:
                dismiss();
                break;
            // 解绑
            case R.id.unbind_tv:
                // The event is posted before dismissing, so subscribers receive the position even
                // though the popup closes right after.
                EventBus.getDefault().post(new UnbindDeviceEvent(position));
                dismiss();
                break;
        }
    }

}
