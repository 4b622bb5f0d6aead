/*
 * Makes QrScanView available to JavaScript under its class name, and stops its scan when
 * React Native drops the view.
 */
package com.galverio;

import com.facebook.react.uimanager.SimpleViewManager;

import unnamed.QrScanView;
import unnamed.ThemedContext;

public final class QrScanViewManager extends SimpleViewManager<QrScanView> {

    @Override
    public String getName() {
        return "QrScanView";
    }

    @Override
    protected QrScanView createViewInstance(ThemedContext context) {
        return new QrScanView(context);
    }

    @Override
    public void onDropViewInstance(QrScanView view) {
        view.stopScanning();
    }
}
