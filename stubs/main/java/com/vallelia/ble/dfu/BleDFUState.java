// Stand-in for the IDO watch SDK: the states a firmware update reports.
package com.vallelia.ble.dfu;

public class BleDFUState {

    public enum FailReason {
        FILE_INVALID,
        DEVICE_NOT_BOUND
    }

    public interface IListener {
        void onPrepare();

        void onDeviceInDFUMode();

        void onProgress(int progress);

        void onSuccess();

        void onSuccessAndNeedToPromptUser();

        void onFailed(FailReason reason);

        void onCanceled();

        void onRetry(int count);
    }
}
