/*
 * Stand-in for the WeBank camera SDK's builder (closed, not served; obfuscated names kept): it
 * gathers the facing, preview view, device factory, logger, error listener, the focus (c), flash (b)
 * and preview size selectors, the frame listener and extra parameter operators, and a() builds the
 * camera session from them. The same steps also go by their plain names (facing, into, ... build),
 * with the record config for a session that records.
 */
package com.webank.mbank.wecamera;

import android.content.Context;

import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.view.WeCameraView;

import java.util.ArrayList;

import brilanix.log.Logger2;
import brilanix.preview.FrameListener;
import brilanix.record.config.RecordConfig;
import camera.device.v1.CameraParaOperator;
import camera.device.v1.V1CameraDeviceFactory;
import camera.error.ErrorListener;
import camera.feature.FeatureConfig;
import camera.feature.Selector;
import camera.feature.value.Size;
import sdk.core.camera.base.CameraSession;

public class WeCameraBuilder {

    private final CameraSession session = new CameraSession();
    private final FeatureConfig config = new FeatureConfig();
    public ScaleType scaleType;

    public WeCameraBuilder(Context context) {
        session.facing = CameraFacing.FRONT;
        session.deviceFactory = new V1CameraDeviceFactory();
        config.options = new ArrayList<>();
    }

    public WeCameraBuilder a(CameraFacing facing) {
        session.facing = facing;
        return this;
    }

    public WeCameraBuilder a(WeCameraView view) {
        session.display = view.getHolder();
        return this;
    }

    public WeCameraBuilder a(V1CameraDeviceFactory factory) {
        session.deviceFactory = factory;
        return this;
    }

    public WeCameraBuilder a(Logger2.LogPrinter logger) {
        session.logger = logger;
        return this;
    }

    public WeCameraBuilder a(ErrorListener listener) {
        session.errorListener = listener;
        return this;
    }

    public WeCameraBuilder a(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** The focus mode. */
    public WeCameraBuilder c(Selector<String> focus) {
        config.focusMode = focus;
        return this;
    }

    /** The flash mode. */
    public WeCameraBuilder b(Selector<String> flash) {
        config.flashMode = flash;
        return this;
    }

    /** The preview size. */
    public WeCameraBuilder a(Selector<Size> previewSize) {
        config.previewSize = previewSize;
        return this;
    }

    public WeCameraBuilder a(FrameListener listener) {
        session.frameListener = listener;
        return this;
    }

    public WeCameraBuilder a(CameraParaOperator operator) {
        config.options.add(operator);
        return this;
    }

    public WeCameraBuilder facing(CameraFacing facing) {
        return a(facing);
    }

    public WeCameraBuilder into(WeCameraView view) {
        return a(view);
    }

    public WeCameraBuilder deviceFactory(V1CameraDeviceFactory factory) {
        return a(factory);
    }

    public WeCameraBuilder logger(Logger2.LogPrinter logger) {
        return a(logger);
    }

    public WeCameraBuilder errorCallback(ErrorListener listener) {
        return a(listener);
    }

    public WeCameraBuilder scaleType(ScaleType scaleType) {
        return a(scaleType);
    }

    /** The focus mode. */
    public WeCameraBuilder cameraSelector(Selector<String> focus) {
        return c(focus);
    }

    /** The flash mode. */
    public WeCameraBuilder sizeSelector(Selector<String> flash) {
        return b(flash);
    }

    public WeCameraBuilder previewSizeSelector(Selector<Size> previewSize) {
        return a(previewSize);
    }

    public WeCameraBuilder previewCallback(FrameListener listener) {
        return a(listener);
    }

    public WeCameraBuilder parameterOperator(CameraParaOperator operator) {
        return a(operator);
    }

    public WeCameraBuilder cameraProvider(V1CameraDeviceFactory factory) {
        return a(factory);
    }

    public WeCameraBuilder error(ErrorListener listener) {
        return a(listener);
    }

    public WeCameraBuilder focusMode(Selector<String> focus) {
        return c(focus);
    }

    public WeCameraBuilder flashMode(Selector<String> flash) {
        return b(flash);
    }

    public WeCameraBuilder previewSize(Selector<Size> previewSize) {
        return a(previewSize);
    }

    public WeCameraBuilder previewFrameCallback(FrameListener listener) {
        return a(listener);
    }

    public WeCameraBuilder cameraConfigCallback(CameraParaOperator operator) {
        return a(operator);
    }

    /** How the session records. */
    public WeCameraBuilder recordConfig(RecordConfig config) {
        session.recordConfig = config;
        return this;
    }

    public CameraSession build() {
        return a();
    }

    public CameraSession a() {
        session.featureConfig = config;
        return session;
    }
}
