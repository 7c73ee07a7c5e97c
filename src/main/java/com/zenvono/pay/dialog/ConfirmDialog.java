/*
 * A dialog without the system title, built from the af_dialog_confirm layout by name, with its own
 * title row, a message and two buttons. Both buttons read the callback when clicked, so
 * setCallback may come before or after show. Neither button dismisses the dialog, so the callback
 * has to do that.
 */
package com.zenvono.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.pay.listener.ConfirmCallback;
import com.zenvono.pay.utils.ResourceUtil;

/**
 * 确认对话框: a null title leaves the title out, a null button text keeps the default one.
 */
public class ConfirmDialog extends Dialog {
    private TextView tvMessage;
    private ConfirmCallback callback;

    public ConfirmDialog(Context context, String title, String cancelText, String confirmText) {
        super(context);
        // Must come before setContentView, because the platform refuses window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "af_dialog_confirm"), null);
        setContentView(view);
        TextView tvTitle = (TextView) ResourceUtil.findView(context, view, "tv_dialog_title");
        tvMessage = (TextView) ResourceUtil.findView(context, view, "tv_dialog_message");
        Button btnCancel = (Button) ResourceUtil.findView(context, view, "btn_dialog_cancel");
        Button btnConfirm = (Button) ResourceUtil.findView(context, view, "btn_dialog_confirm");
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        if (cancelText != null) {
            btnCancel.setText(cancelText);
        }
        if (confirmText != null) {
            btnConfirm.setText(confirmText);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a click does nothing.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    /**
     * Usable at any time after construction, since tvMessage is found in the constructor.
     */
    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }
}
