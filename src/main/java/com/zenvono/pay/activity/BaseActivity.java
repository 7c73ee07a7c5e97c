/*
 * Base for the SDK's screens. onCreate inflates activity_base by name, sets the title from
 * getAnfanTitle and puts the subclass view from onCreateView into fl_content. It then runs
 * initViews and applyAccountSettings, in that order, and registers with EventBus, so a CloseEvent
 * finishes every open screen. One static listener, set through any screen, hears of sign-ins
 * through notifyUserChanged.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.event.EventMessages;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The SDK's screens: a title bar over the view of onCreateView. Every screen closes on CloseEvent.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Static, so only the most recently set listener is told. onDestroy clears it only when it is
     * this screen itself, so a screen that registered some other object leaves that object set.
     */
    private static UserChangeListener userChangeListener;
    protected BaseActivity activity;
    protected ImageView iv_right_close;
    protected TextView tvRight;

    public interface UserChangeListener {
        void onUserChanged(UserInfo info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(inflateViewByXML("activity_base"));
        ((TextView) findViewById("tv_title")).setText(getAnfanTitle());
        iv_right_close = (ImageView) findViewById("iv_right_close");
        tvRight = (TextView) findViewById("tv_right");
        ((ViewGroup) findViewById("fl_content")).addView(onCreateView());
        initViews();
        applyAccountSettings();
        // Registered only after the views are built.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (userChangeListener == this) {
            userChangeListener = null;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onCloseEvent(EventMessages.CloseEvent event) {
        finish();
    }

    protected abstract String getAnfanTitle();

    /**
     * The default is an empty View, so a screen that does not override this shows only the title
     * bar.
     */
    protected View onCreateView() {
        return new View(this);
    }

    protected void initViews() {
    }

    protected void applyAccountSettings() {
    }

    protected void onMyClick(View view) {
    }

    protected void trackViewClick(View view) {
    }

    /**
     * Lets work that finishes late skip a screen that is closing or already destroyed.
     */
    public boolean activityIsAvailable() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * The name resolves through ResourceUtil for this screen, for example "tv_title"; the result
     * is null when the layout holds no view with that id.
     */
    public View findViewById(String name) {
        return findViewById(ResourceUtil.getViewId(this, name));
    }

    public String getString(String name) {
        return ZenvoNoPaySDK.getString(name);
    }

    /**
     * Inflated without a parent, so the layout parameters of the XML root are not applied here.
     */
    public View inflateViewByXML(String name) {
        return getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, name), null);
    }

    /**
     * A click is tracked first, then handled by onMyClick.
     */
    public void setClickListeners(View... views) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackViewClick(v);
                onMyClick(v);
            }
        };
        for (View view : views) {
            view.setOnClickListener(clickListener);
        }
    }

    public void setOnUserChangerListener(UserChangeListener listener) {
        userChangeListener = listener;
    }

    /**
     * Called by the SDK once a user has signed in.
     */
    public static void notifyUserChanged(UserInfo info) {
        // Does nothing when no listener has been set.
        if (userChangeListener != null) {
            userChangeListener.onUserChanged(info);
        }
    }
}
