/*
 * Reports which of two choices, cancel or confirm, was taken.
 */
package com.zenvono.pay.listener;

public interface ConfirmCallback {

    void onCancel();

    void onConfirm();
}
