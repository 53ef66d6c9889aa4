// Stand-in for the IDO watch SDK: callbacks of unbinding the watch.
package com.vallelia.ble.callback;

public class UnbindCallBack {

    public interface ICallBack {
        void onSuccess();

        void onFailed();
    }
}
