/*
 * Settings screen with a vertical menu on the left and a ViewPager of pages on the right, built
 * from two parallel lists so that menu position N shows fragment N. Focusing or clicking a menu
 * row moves the pager, but only while the activity is resumed. Remote digit and delete keys are
 * rebroadcast over EventBus as NumberEvent for the pages. FaqFocusLeftEvent and
 * DeviceListEmptyEvent from the pages send focus back to the menu row of the current page.
 */
package com.brivetor.stv.popvod.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.FragmentListPagerAdapter;
import com.brivetor.stv.popvod.adapter.SettingMenuAdapter;
import com.brivetor.stv.popvod.event.DeviceListEmptyEvent;
import com.brivetor.stv.popvod.event.FaqFocusLeftEvent;
import com.brivetor.stv.popvod.event.NumberEvent;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.TopSpacingDecoration;
import com.brivetor.stv.popvod.view.CategoryViewPager;
import com.brivetor.stv.popvod.view.SettingMenuRecyclerViewTV;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements SettingMenuAdapter.MenuClickListener, SettingMenuAdapter.MenuFocusListener {
    private SettingMenuAdapter menuAdapter;
    private SettingMenuRecyclerViewTV menuRecycler;
    private CategoryViewPager contentPager;
    private FragmentListPagerAdapter fragmentAdapter;
    /**
     * Last position reported by onMenuFocus; SetFindLeftMenuEvent uses it to choose which menu row
     * gets focus back.
     */
    private int currentMenuIndex = 0;
    private ArrayList<String> menuTitles;
    private ArrayList<BaseFragment> fragments;
    /**
     * True between onResume and onPause; onMenuFocus turns the pager only while this is set.
     */
    private boolean resumed = false;
    private boolean pendingMenuFocus = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Titles and fragments must be added in pairs and in the same order, because a title's adapter
     * position is used directly as the pager index. The device management entry exists only when
     * GeneralUtils.isNoNetwork() is true, so every later entry shifts by one. With that entry,
     * position 7 is the FAQ page; without it, position 7 is the speed test.
     */
    private void initViews() {
        menuTitles = new ArrayList<>();
        fragments = new ArrayList<>();

        menuTitles.add(getString(R.string.main_wipe_cache));
        fragments.add(new WipeCacheFragment());

        menuTitles.add(getString(R.string.column_resource_sorting));
        fragments.add(new ResourceSortFragment());

        menuTitles.add(getString(R.string.setting_release_note));
        fragments.add(new ReleaseNoteFragment());

        menuTitles.add(getString(R.string.setting_about_app));
        fragments.add(new AboutApplicationFragment());

        menuTitles.add(getString(R.string.setting_about_device));
        fragments.add(new AboutDeviceFragment());

        if (GeneralUtils.isNoNetwork()) {
            menuTitles.add(getString(R.string.main_app_app_device_management));
            fragments.add(new DeviceManagementFragment());
        }

        menuTitles.add(getString(R.string.category_lock));
        fragments.add(new LockFragment());

        menuTitles.add(getString(R.string.app_faq));
        fragments.add(new FAQFragment());

        menuTitles.add(getString(R.string.setting_speed_test));
        fragments.add(new SpeedTestFragment());

        menuTitles.add(getString(R.string.main_app_upload_log));
        fragments.add(new UploadLogFragment());

        menuTitles.add(getString(R.string.feedback));
        fragments.add(new FeedbackFragment());

        menuRecycler = findViewById(R.id.setting_menu_recycler);
        contentPager = findViewById(R.id.setting_viewPager);
        menuRecycler.addItemDecoration(new TopSpacingDecoration((int) getResources().getDimension(R.dimen._20px_in720p)));
        menuRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        menuAdapter = new SettingMenuAdapter(this, menuTitles);
        menuAdapter.setMenuClickListener(this);
        menuAdapter.setMenuFocusListener(this);
        // setSelectIndex is called here and in onMenuClick only when isNoNetwork() is false, so in
        // the other mode this class passes the adapter no selection index.
        if (!GeneralUtils.isNoNetwork()) {
            menuAdapter.setSelectIndex(0);
        }
        menuRecycler.setAdapter(menuAdapter);
        fragmentAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        contentPager.setAdapter(fragmentAdapter);
    }

    @Override
    public void onMenuClick(int position) {
        if (!GeneralUtils.isNoNetwork()) {
            menuAdapter.setSelectIndex(position);
        }
        // A click is treated like focus on the same row, so the pager follows clicks as well.
        onMenuFocus(position);
    }

    @Override
    public void onMenuFocus(int position) {
        AppLog.i("SettingActivity", "onMenuItemFocus =" + position);
        // The flag is set by SetFindLeftMenuEvent when the current index was 7. This call uses it
        // up: focus goes to the holder at position 7, and currentMenuIndex and the pager are left
        // unchanged.
        if (pendingMenuFocus) {
            pendingMenuFocus = false;
            RecyclerView.ViewHolder holder = menuRecycler.findViewHolderForAdapterPosition(7);
            if (holder != null && holder.itemView != null) {
                holder.itemView.requestFocus();
            }
            return;
        }
        // Before onResume or after onPause, the index is still recorded but the pager stays put; a
        // page that is already showing is not selected again.
        currentMenuIndex = position;
        if (resumed && contentPager.getCurrentItem() != position)
            contentPager.setCurrentItem(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        CommonUtils.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Digit keys map to their value, e.g. KEYCODE_7 minus KEYCODE_0 gives 7; delete posts -1.
        if(keyCode>=KeyEvent.KEYCODE_0&&keyCode<=KeyEvent.KEYCODE_9)
            EventBus.getDefault().post(new NumberEvent(keyCode-KeyEvent.KEYCODE_0));
        else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    EventBus.getDefault().post(new NumberEvent(-1));
                    break;
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
            }
        }
        // Every key, including back after finish(), still reaches the superclass, so default
        // handling is not suppressed.
        return super.onKeyDown(keyCode, event);
    }

    // Posted before the last sub-device row goes away: focus returns to the menu row of the page.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceListEmptyEvent(DeviceListEmptyEvent event) {
        SetFindLeftMenuEvent(new FaqFocusLeftEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetFindLeftMenuEvent(FaqFocusLeftEvent doRefresh) {
        AppLog.i("SettingActivity", "SetFindLeftMenuEvent currentMenuIndex:" + currentMenuIndex);
        // A null event does nothing; for index 7 the focus request is deferred to the next
        // onMenuFocus call through pendingMenuFocus.
        if (doRefresh != null) {
            if (7 == currentMenuIndex) {
                pendingMenuFocus = true;
            } else {
                pendingMenuFocus = false;
                // findViewHolderForAdapterPosition returns null when that row is not laid out; in
                // that case focus stays where it is.
                RecyclerView.ViewHolder holder = menuRecycler.findViewHolderForAdapterPosition(currentMenuIndex);
                if (holder != null && holder.itemView != null) {
                    holder.itemView.requestFocus();
                }
            }
        }
    }
}
