/*
 * Stand-in for the vendor BLE library com.pingwang.bluetoothlib (cannot be had): one connected
 * device. It carries bytes to and from a registered stubdevice.VirtualBracelet over a simulated
 * link; everything comes back on the main thread, a little later, as from a real BLE stack.
 */
package com.pingwang.bluetoothlib.device;

import android.os.Handler;
import android.os.SystemClock;

import com.pingwang.bluetoothlib.listener.OnBleVersionListener;
import com.pingwang.bluetoothlib.listener.OnDialogOTAListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import stubdevice.VirtualBracelet;

/**
 * One bracelet link: writes bytes, hands back the bracelet's notifications, reads the firmware
 * revision, sends a firmware image, disconnects.
 */
public class BleDevice {
    /**
     * Time between two queued writes / notifications on the link.
     */
    private static final long WRITE_INTERVAL_MS = 20;
    private static final long READ_DELAY_MS = 50;
    private static final int OTA_CHUNK_SIZE = 128;
    private static final long OTA_CHUNK_INTERVAL_MS = 10;
    public static final int OTA_ERROR_FILE = 1;
    public static final int OTA_ERROR_REFUSED = 2;
    public static final int OTA_ERROR_LINK_LOST = 3;

    /**
     * Notifications of the device, on the main thread.
     */
    public interface OnNotifyListener {
        void onNotify(byte[] data);
    }

    /**
     * Told by the device when its link is gone (used by the service).
     */
    public interface OnLinkLostListener {
        void onLinkLost(BleDevice device, int code);
    }

    private final String mMac;
    private final VirtualBracelet mBracelet;
    private final Handler mHandler;
    private final OnLinkLostListener mOnLinkLostListener;
    /**
     * Token of every message this link has queued, so that a closed link drops them.
     */
    private final Object mToken = new Object();
    private OnNotifyListener mOnNotifyListener;
    private boolean mOpen = false;
    private boolean mReady = false;
    private boolean mClosed = false;
    private String mFirmwareRevision;
    private long mNextWriteAt = 0;
    private long mNextNotifyAt = 0;
    private OnDialogOTAListener mOtaListener;

    /**
     * Made by the service for one connection attempt.
     */
    public BleDevice(String mac, VirtualBracelet bracelet, Handler handler, OnLinkLostListener onLinkLostListener) {
        mMac = mac;
        mBracelet = bracelet;
        mHandler = handler;
        mOnLinkLostListener = onLinkLostListener;
    }

    public String getMac() {
        return mMac;
    }

    /**
     * @return the token of the messages queued for this link (used by the service)
     */
    public Object getToken() {
        return mToken;
    }

    /**
     * The link is up (used by the service): the bracelet is attached and its firmware revision
     * read.
     */
    public void open() {
        if (mClosed || mBracelet == null) {
            return;
        }
        mOpen = true;
        mBracelet.attach(new VirtualBracelet.Link() {
            @Override
            public void notify(byte[] data) {
                queueNotify(data);
            }

            @Override
            public void drop(int code) {
                close(code, false);
            }
        });
        mFirmwareRevision = mBracelet.getVersion();
    }

    /**
     * Services are discovered (used by the service).
     */
    public void setReady() {
        mReady = mOpen && !mClosed;
    }

    public boolean isReady() {
        return mReady && !mClosed;
    }

    public void setOnNotifyListener(OnNotifyListener listener) {
        mOnNotifyListener = listener;
    }

    /**
     * Writes bytes to the device; writes go out in order.
     */
    public void sendData(byte[] data) {
        if (!isReady()) {
            return;
        }
        final byte[] copy = Arrays.copyOf(data, data.length);
        mNextWriteAt = Math.max(SystemClock.uptimeMillis(), mNextWriteAt) + WRITE_INTERVAL_MS;
        mHandler.postAtTime(() -> mBracelet.onWrite(copy), mToken, mNextWriteAt);
    }

    private void queueNotify(byte[] data) {
        final byte[] copy = Arrays.copyOf(data, data.length);
        mNextNotifyAt = Math.max(SystemClock.uptimeMillis(), mNextNotifyAt) + WRITE_INTERVAL_MS;
        mHandler.postAtTime(() -> {
            if (mOnNotifyListener != null) {
                mOnNotifyListener.onNotify(copy);
            }
        }, mToken, mNextNotifyAt);
    }

    /**
     * @return the firmware revision read when the link came up
     */
    public String getFirmwareRevision() {
        return mFirmwareRevision;
    }

    /**
     * Reads the firmware revision again; the answer goes to the listener.
     */
    public void readFirmwareRevision(OnBleVersionListener listener) {
        if (!isReady()) {
            return;
        }
        mHandler.postAtTime(() -> {
            mFirmwareRevision = mBracelet.getVersion();
            if (listener != null) {
                listener.onBmVersion(mFirmwareRevision);
            }
        }, mToken, SystemClock.uptimeMillis() + READ_DELAY_MS);
    }

    /**
     * Sends the firmware image in the file at path. Progress, then success or failure, go to the
     * listener; after a success the device restarts and drops the link.
     */
    public void startOta(String path, OnDialogOTAListener listener) {
        byte[] image;
        try {
            image = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            final String message = "cannot read " + path + ": " + e;
            mHandler.post(() -> {
                if (listener != null) {
                    listener.onOtaFailure(OTA_ERROR_FILE, message);
                }
            });
            return;
        }
        if (!isReady()) {
            mHandler.post(() -> {
                if (listener != null) {
                    listener.onOtaFailure(OTA_ERROR_LINK_LOST, "not connected");
                }
            });
            return;
        }
        mOtaListener = listener;
        long at = Math.max(SystemClock.uptimeMillis(), mNextWriteAt);
        for (int offset = 0; offset < image.length; offset += OTA_CHUNK_SIZE) {
            final int end = Math.min(image.length, offset + OTA_CHUNK_SIZE);
            final byte[] chunk = Arrays.copyOfRange(image, offset, end);
            final float percent = end * 100f / image.length;
            at += OTA_CHUNK_INTERVAL_MS;
            mHandler.postAtTime(() -> {
                mBracelet.otaData(chunk);
                if (listener != null) {
                    listener.onOtaProgress(percent);
                }
            }, mToken, at);
        }
        at += OTA_CHUNK_INTERVAL_MS;
        mHandler.postAtTime(() -> {
            mOtaListener = null;
            String error = mBracelet.otaFinish();
            if (listener != null) {
                if (error == null) {
                    listener.onOtaSuccess();
                } else {
                    listener.onOtaFailure(OTA_ERROR_REFUSED, error);
                }
            }
        }, mToken, at);
        mNextWriteAt = at;
    }

    /**
     * Closes the link; onDisConnected(mac, 0) follows.
     */
    public void disconnect() {
        close(0, true);
    }

    private void close(int code, boolean fromPhone) {
        if (mClosed) {
            return;
        }
        mClosed = true;
        mReady = false;
        mHandler.removeCallbacksAndMessages(mToken);
        if (fromPhone && mOpen) {
            mBracelet.detach();
        }
        mOpen = false;
        final OnDialogOTAListener otaListener = mOtaListener;
        mOtaListener = null;
        if (otaListener != null) {
            mHandler.post(() -> otaListener.onOtaFailure(OTA_ERROR_LINK_LOST, "link lost"));
        }
        if (mOnLinkLostListener != null) {
            mOnLinkLostListener.onLinkLost(this, code);
        }
    }

    /**
     * The link attempt or the link ends with this GATT status (used by the service).
     */
    public void fail(int code) {
        close(code, true);
    }
}
