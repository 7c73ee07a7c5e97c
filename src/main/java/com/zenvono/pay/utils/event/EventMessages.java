package com.zenvono.pay.utils.event;

/**
 * EventBus messages of the SDK's screens.
 */
public class EventMessages {

    /** 关闭所有SDK页面 */
    public static class CloseEvent {
    }
}
