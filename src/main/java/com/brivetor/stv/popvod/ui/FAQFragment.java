/*
 * Shows a help page in a WebView. Once the view exists and the fragment is visible, a message
 * request is sent whose result lists page URLs per language; the one matching the device language
 * is loaded, with English as the fallback. When the page finishes it becomes visible and the
 * loading image is hidden. EventBus is registered only while the fragment is visible, and its
 * focus event either whitens the sending text view or focuses the loaded page.
 */
package com.brivetor.stv.popvod.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.TextViewRefEvent;
import com.brivetor.stv.popvod.http.api.MsgRequestParams;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.IntroductionUrlBean;
import com.brivetor.stv.popvod.http.resultBean.MsgResultBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FAQFragment extends BaseFragment implements BaseRequest {
    private View rootView;
    private ImageView loadingImage;
    private WebView webView;

    /**
     * Set when the WebView finishes a page and reset in onDestroyView; decides whether focus may
     * move into the page.
     */
    private boolean pageLoaded = false;

    @Override
    public void onSuccess(Object result, String tag) {
        showIntroduction((MsgResultBean) result, tag);
    }

    /**
     * The root view is inflated once and reused; initList sends the request here only if its
     * visibility conditions already hold, and setUserVisibleHint calls it again later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_faq, container, false);
            initViews();
            viewCreated = true;
            initList();
        }
        return rootView;
    }

    /**
     * Each time the fragment becomes visible it subscribes to EventBus and requests the page
     * again; when hidden it unsubscribes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            initList();
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    // 初始化 View
    private void initViews() {
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_iv);
        webView = (WebView) rootView.findViewById(R.id.webView);
    }

    // 初始化更新
    private void initList() {
        // Needs the root view and both flags; the loading image stays shown until the page
        // finishes or the request fails.
        if (rootView != null && viewCreated && userVisible) {
            CommonUtils.setLoading(loadingImage, true);
            HttpManager manager = new HttpManager(this, this);
            MsgRequestParams params = new MsgRequestParams();
            manager.request(params, MsgResultBean.class);
        }
    }

    /**
     * Before a page has loaded, the sending text view is set white instead of moving focus; after
     * loading, the WebView takes focus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFindRightFocusEvent(TextViewRefEvent event) {
        if (!pageLoaded) {
            if (event.textView != null && event.textView.get() != null) {
                event.textView.get().setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else {
            if (webView != null) {
                webView.requestFocus();
            }
        }
    }

    /**
     * Destroys the WebView and resets the state, so the next onCreateView inflates a new view and
     * the next visibility change requests again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        pageLoaded = false;
        userVisible = false;
        rootView = null;
        CommonUtils.release();
    }


    /**
     * The language check is a substring test on upper-cased codes, so an app language of en
     * matches an entry EN; later matching entries overwrite earlier ones, so the last match wins.
     */
    public void showIntroduction(MsgResultBean resultBean, String tag) {
        String langUrl = "", enUrl = "";
        if (resultBean != null && resultBean.getIntroductionList() != null && resultBean.getIntroductionList().size() > 0) {
            String appLang = getResources().getConfiguration().locale.getLanguage();
            if (appLang != null) {
                for (IntroductionUrlBean bean : resultBean.getIntroductionList()) {
                    if (bean.getLanguage() != null) {
                        if (appLang.toUpperCase().contains(bean.getLanguage().toUpperCase())) {
                            langUrl = bean.getUrl();
                        }
                        if ("EN".equalsIgnoreCase(bean.getLanguage().toUpperCase())) {
                            enUrl = bean.getUrl();
                        }
                    }
                }
            } else {
                for (IntroductionUrlBean bean : resultBean.getIntroductionList()) {
                    enUrl = ("EN".equalsIgnoreCase(bean.getLanguage().toUpperCase()) ? bean.getUrl() : enUrl);
                }
            }

            // The device-language match is preferred; otherwise the English URL is loaded.
            if (!TextUtils.isEmpty(langUrl)) {
                webView.loadUrl(langUrl);
            } else {
                webView.loadUrl(enUrl);
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    webView.setVisibility(View.VISIBLE);
                    pageLoaded = true;
                    CommonUtils.setLoading(loadingImage, false);
                }
            });
        } else {
            // With no entries only the loading image is hidden, and the WebView stays as it was.
            CommonUtils.setLoading(loadingImage, false);
        }
    }

    /**
     * A failed request only hides the loading image; pageLoaded stays false, so focus events keep
     * going to the text view.
     */
    @Override
    public void onError(String errorStr) {
        CommonUtils.setLoading(loadingImage, false);
    }
}
