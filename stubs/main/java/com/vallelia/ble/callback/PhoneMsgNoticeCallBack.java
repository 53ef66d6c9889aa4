// Stand-in for the IDO watch SDK: the watch's answers to calls and messages (this watch sends none).
package com.vallelia.ble.callback;

public class PhoneMsgNoticeCallBack {

    public interface ICallBack {
        void onCalling();

        void onStopCall();

        void onNewMessage();

        void onUnReadMessage();

        void onV3MessageNotice(int code);
    }
}
