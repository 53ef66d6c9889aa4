/*
 * Wraps a Nordic DfuServiceController so callers can pause, resume or abort a firmware update and
 * read its paused or aborted state; every call is forwarded unchanged to the wrapped controller.
 */
package com.valbelia.bluetooth;

import androidx.annotation.NonNull;

import no.nordicsemi.android.dfu.DfuController;
import no.nordicsemi.android.dfu.DfuServiceController;

public class KCTDFUServiceController implements DfuController {
    private DfuServiceController controller;

    /**
     * Package-private, so only code in this package can build the wrapper around a controller.
     */
    KCTDFUServiceController(@NonNull final DfuServiceController controller) {
        this.controller = controller;
    }

    @Override
    public void pause() {
        controller.pause();
    }

    @Override
    public void resume() {
        controller.resume();
    }

    @Override
    public void abort() {
        controller.abort();
    }

    public boolean isPaused() {
        return controller.isPaused();
    }

    public boolean isAborted() {
        return controller.isAborted();
    }
};
