/*
 * A ListView of saved accounts. Each row shows the mobile number or the username, the last login
 * time, a check mark and a delete icon. setAccountData creates a fresh adapter over the shared
 * mUsers list and appends users to it. Because the adapter reads that same list, removals made
 * through either reference show in both. Tapping a row makes it the only checked user and reports
 * it to the item listener. Tapping the delete icon opens a confirm dialog; on confirm, the user is
 * removed from the list and from AccountStorage, and then either the delete listener or the empty
 * listener is called.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.analyze.DataFocus;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.storage.AccountStorage;
import com.zenvono.pay.dialog.ConfirmDialog;
import com.zenvono.pay.listener.ConfirmCallback;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.DownloadNavigator;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountListView extends ListView {
    protected static final String TAG = "AccountListView";
    /**
     * Backing list, shared by reference with the adapter's users field.
     */
    List<UserInfo> mUsers = new ArrayList<>();
    AccountAdapter mAdapter;
    OnItemClickListener mOnItemClickListener;
    int mLeftPadding;
    Context mContext;
    private OnDataEmptyListener listener;
    private OnDeleteListener onDeleteListener;

    public AccountListView(Context context) {
        super(context);
        this.mContext = context;
    }

    public AccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Replaces the adapter on each call but does not clear mUsers.
     */
    private void init() {
        mAdapter = new AccountAdapter(mUsers);
        setAdapter(mAdapter);
    }

    /**
     * Users are appended to whatever mUsers already holds.
     */
    public void setAccountData(List<UserInfo> users, int paddingLeft) {
        init();
        mLeftPadding = paddingLeft;
        mUsers.addAll(users);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Takes this class's own OnItemClickListener, which receives the UserInfo of the tapped row
     * rather than a position.
     */
    public void setOnItemClickListener(
            OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private class AccountAdapter extends BaseAdapter {

        private List<UserInfo> users;

        @Override
        public Object getItem(int i) {
            return getUser(i);
        }

        public AccountAdapter(List<UserInfo> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        public UserInfo getUser(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse convertView. Both click listeners are set again on every bind so
            // that they capture the current position and user.
            if (convertView == null) {
                convertView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "item_account_clear"), null);

            }
            final UserInfo userInfo = getUser(position);
            final ImageView iv_check = (ImageView) convertView.findViewById(ResourceUtil.getViewId(mContext, "iv_check"));
            LinearLayout ll_click_account = (LinearLayout) convertView.findViewById(ResourceUtil.getViewId(mContext, "ll_click_account"));
            TextView tv_account_name = (TextView) convertView.findViewById(ResourceUtil.getViewId(mContext, "tv_account_name"));
            TextView tv_account_logintime = (TextView) convertView.findViewById(ResourceUtil.getViewId(mContext, "tv_account_logintime"));
            final ImageView iv_close = (ImageView) convertView.findViewById(ResourceUtil.getViewId(mContext, "iv_close_item"));
            // Shows the mobile number when it is non-empty, and the username otherwise.
            String name = TextUtils.isEmpty(userInfo.getMobile()) ? userInfo.getUsername() : userInfo.getMobile();
            tv_account_name.setText(name);
            if (!TextUtils.isEmpty(userInfo.getLoginTime())) {
                tv_account_logintime.setText("最后登录:" + userInfo.getLoginTime());
            } else {
                tv_account_logintime.setText("最后登录:");
            }
            // The isCheck flag, set by row taps below, picks the checked or unchecked icon.
            if (userInfo.isCheck) {
                iv_check.setImageResource(ResourceUtil.getDrawableId(mContext, "sign_icon_checksel"));
            } else {
                iv_check.setImageResource(ResourceUtil.getDrawableId(mContext, "sign_icon_uncheckdef"));
            }
            ll_click_account.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check flags change only when a listener is set; otherwise a tap does
                    // nothing.
                    if (mOnItemClickListener != null) {
                        // Clears every flag and then sets the tapped one, so at most one user is
                        // checked.
                        for (UserInfo user : users) {
                            user.isCheck = false;
                        }
                        userInfo.isCheck = true;
                        mOnItemClickListener.onItemClick(mUsers.get(position));
                    }
                }
            });
            iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataFocus.buriedPoint("delete_user_dialog_affirm_show");
                    final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, null, null, ZenvoNoPaySDK.getString("af_delete"));
                    confirmDialog.setMessage(setAlertMsg(users.get(position)));
                    confirmDialog.setCallback(new ConfirmCallback() {
                        @Override
                        public void onCancel() {
                            DataFocus.buriedPoint("delete_user_dialog_cancel");
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            DataFocus.buriedPoint("delete_user_dialog_affirm_delete");
                            // Removes by the position captured at bind time. Since users is
                            // mUsers, the view's own list shrinks too.
                            UserInfo userInfo = users.remove(position);
                            String ucId = userInfo.getUcId();
                            String username = userInfo.getUsername();
                            // Also deletes the account from persistent storage, keyed by ucId and
                            // username.
                            AccountStorage.getInstance(mContext).removeUser(ucId, username);
                            DataFocus.buriedPoint("login_page_sure_del");
                            LogUtil.e(TAG, "点击删除了" + ucId);
                            mAdapter.notifyDataSetChanged();

                            // When entries remain, onDeleteListener is called without a null
                            // check, so it must be set before such a delete.
                            if (!users.isEmpty()) {
                                onDeleteListener.onDelete(users, userInfo);
                            }
                            // When the last entry is removed, only the empty listener is told, and
                            // only if one is set.
                            if (users.isEmpty() && listener != null) {
                                listener.onDataEmpty();
                            }

                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            });
            return convertView;
        }

    }

    /**
     * Formats the delete tip with the display name and highlights a fixed range starting at offset
     * 7. The range assumes the name begins there; for example, a 5-character name highlights
     * characters 7 to 12.
     */
    private Spanned setAlertMsg(UserInfo user) {
        String name = TextUtils.isEmpty(user.getMobile()) ? user.getUsername() : user.getMobile();
        String temp = String.format(ZenvoNoPaySDK.getString("af_delete_account_tip"), name);
        return DownloadNavigator.highlightText(temp, ResourceUtil.getColorId(mContext, "af_cff3600"), 7, 7 + name.length());
    }

    public interface OnItemClickListener {
        void onItemClick(UserInfo userInfo);
    }

    public interface OnDataEmptyListener {
        void onDataEmpty();
    }

    public OnDataEmptyListener getListener() {
        return listener;
    }

    public void setListener(OnDataEmptyListener listener) {
        this.listener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        void onDelete(List<UserInfo> users, UserInfo deleteUser);
    }

    /**
     * Removes the first user whose username matches. When the list is non-empty, it clears the
     * stored current user even if nothing matched.
     */
    public void refreshUserData(String username) {
        if (!mUsers.isEmpty()) {
            for (UserInfo user : mUsers) {
                if (user.getUsername().equals(username)) {
                    mUsers.remove(user);
                    // Stopping right after the removal keeps the for-each loop from advancing over
                    // a list that has just been modified.
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
            AccountStorage.getInstance(mContext).setCurrentUser("");
        }
    }
}
