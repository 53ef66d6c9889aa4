// Stand-in for the IDO watch SDK: callbacks of binding the connected watch.
package com.vallelia.ble.callback;

public class BindCallBack {

    public enum BindFailedError {
        NOT_CONNECTED
    }

    public interface ICallBack {
        void onSuccess();

        void onFailed(BindFailedError error);

        void onCancel();

        void onReject();

        void onNeedAuth(int code);
    }
}
