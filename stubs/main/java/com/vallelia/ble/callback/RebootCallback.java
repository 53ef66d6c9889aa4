// Stand-in for the IDO watch SDK: callbacks of a watch reboot (the project asks for none).
package com.vallelia.ble.callback;

public class RebootCallback {

    public interface ICallBack {
        void onSuccess();

        void onFailed();
    }
}
