package com.solretro.healthbracelet.ble;

import com.pingwang.bluetoothlib.device.BleDevice;
import com.pingwang.bluetoothlib.listener.OnBleVersionListener;
import com.pingwang.bluetoothlib.listener.OnDialogOTAListener;
import com.solretro.healthbracelet.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 手环协议: encodes every command to the bracelet and decodes every answer.
 * <p>
 * Frame (both ways): command byte, payload length byte, payload, checksum byte (sum of the
 * command, length and payload bytes, low 8 bits). Numbers are big-endian.
 * <pre>
 * command                                  answer
 * 0x01 set user   userId u32, health u8    0x81 set back  type u8 (the set command), status u8 (0 done)
 * 0x02 set time   epoch s u32, tz min s16  0x84 status    charging u8, battery u8, status u8, health u8
 * 0x03 set status status u8 (2 = clear)    0x85 bind code code u8 (0 bound, 1 wait, 2 confirmed)
 * 0x04 get status                          0x86 parameter 7 x u16
 * 0x05 set bind   userId u32               0x88 record    userId u32, health u8, word u8,
 * 0x06 get parameter                                      start s u32, stop s u32
 * 0x07 set parameter 7 x u16               0x89 history end  count u16
 * 0x08 get history
 * </pre>
 * One instance per connected device: getInstance returns the same object for the same BleDevice.
 * Answers come on the main thread.
 */
public class HealthBraceletDevice implements BleDevice.OnNotifyListener {
    private static final String TAG = HealthBraceletDevice.class.getSimpleName();

    private static final int CMD_SET_USER = 0x01;
    private static final int CMD_SET_TIME = 0x02;
    private static final int CMD_SET_STATUS = 0x03;
    private static final int CMD_GET_STATUS = 0x04;
    private static final int CMD_SET_BIND = 0x05;
    private static final int CMD_GET_PARAMETER = 0x06;
    private static final int CMD_SET_PARAMETER = 0x07;
    private static final int CMD_GET_HISTORY = 0x08;
    private static final int ANS_SET_BACK = 0x81;
    private static final int ANS_STATUS = 0x84;
    private static final int ANS_BIND_CODE = 0x85;
    private static final int ANS_PARAMETER = 0x86;
    private static final int ANS_RECORD = 0x88;
    private static final int ANS_HISTORY_END = 0x89;

    private static HealthBraceletDevice sInstance;

    private final BleDevice mBleDevice;
    private onNotifyData mOnNotifyData;
    private OnBleVersionListener mOnBleVersionListener;
    private String mVersion;
    /**
     * Records received until the history end frame.
     */
    private List<HealthStatusHistoryRecordBean> mHistoryList = new ArrayList<>();

    public interface onNotifyData {
        /**
         * 历史记录, the list may be emptied by the receiver
         */
        default void onHistoryRecord(List<HealthStatusHistoryRecordBean> list) {
        }

        /**
         * @param chargingStatus 0 normal, 1 charging
         * @param batteryLevel   %
         * @param activationStatus 1 activated
         * @param healthStatus   0 green, 1 yellow, 2 red
         */
        default void onDeviceStatus(int chargingStatus, int batteryLevel, int activationStatus, int healthStatus) {
        }

        /**
         * The seven device parameters, in the order setDeviceParameter takes them.
         */
        default void onDeviceInfo(int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        }

        /**
         * @param type   1 user, 2 time, 3 status, 7 parameters
         * @param status 0 done
         */
        default void onSetBack(int type, int status) {
        }

        /**
         * @param code 0 already bound to this user, 1 waiting for the wearer, 2 confirmed
         */
        default void onBindCode(int code) {
        }
    }

    public static HealthBraceletDevice getInstance(BleDevice bleDevice) {
        if (sInstance == null || sInstance.mBleDevice != bleDevice) {
            sInstance = new HealthBraceletDevice(bleDevice);
        }
        return sInstance;
    }

    private HealthBraceletDevice(BleDevice bleDevice) {
        mBleDevice = bleDevice;
        mVersion = bleDevice.getFirmwareRevision();
        bleDevice.setOnNotifyListener(this);
    }

    public void setOnNotifyData(onNotifyData onNotifyData) {
        mOnNotifyData = onNotifyData;
    }

    public void setOnBleVersionListener(OnBleVersionListener onBleVersionListener) {
        mOnBleVersionListener = onBleVersionListener;
    }

    /**
     * 绑定, answered by onBindCode
     */
    public void setBind(int userId) {
        byte[] payload = new byte[4];
        writeU32(payload, 0, userId);
        send(CMD_SET_BIND, payload);
    }

    /**
     * 同步时间 (now, local time zone), answered by onSetBack(2, status)
     */
    public void setSynTime() {
        long now = System.currentTimeMillis();
        byte[] payload = new byte[6];
        writeU32(payload, 0, (int) (now / 1000));
        writeU16(payload, 4, TimeZone.getDefault().getOffset(now) / 60000);
        send(CMD_SET_TIME, payload);
    }

    /**
     * 下发用户, answered by onSetBack(1, status)
     */
    public void setUser(int userId, int healthStatus) {
        byte[] payload = new byte[5];
        writeU32(payload, 0, userId);
        payload[4] = (byte) healthStatus;
        send(CMD_SET_USER, payload);
    }

    /**
     * 设置状态: 1 activated, 2 clear the bracelet; answered by onSetBack(3, status)
     */
    public void setStatus(int status) {
        send(CMD_SET_STATUS, new byte[]{(byte) status});
    }

    /**
     * 获取状态, answered by onDeviceStatus
     */
    public void getStatus() {
        send(CMD_GET_STATUS, new byte[0]);
    }

    /**
     * 获取参数, answered by onDeviceInfo
     */
    public void getDeviceParameter() {
        send(CMD_GET_PARAMETER, new byte[0]);
    }

    /**
     * 设置参数, answered by onSetBack(7, status)
     */
    public void setDeviceParameter(int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        int[] values = {p1, p2, p3, p4, p5, p6, p7};
        byte[] payload = new byte[14];
        for (int i = 0; i < values.length; i++) {
            writeU16(payload, i * 2, values[i]);
        }
        send(CMD_SET_PARAMETER, payload);
    }

    /**
     * 获取历史记录, answered by onHistoryRecord with every record the bracelet held
     */
    public void getHistoryRecord() {
        send(CMD_GET_HISTORY, new byte[0]);
    }

    /**
     * @return the firmware version known so far; it is read again and the answer goes to
     * onBmVersion
     */
    public String getVersion() {
        mBleDevice.readFirmwareRevision(version -> {
            mVersion = version;
            if (mOnBleVersionListener != null) {
                mOnBleVersionListener.onBmVersion(version);
            }
        });
        return mVersion;
    }

    /**
     * 固件升级 with the image file at path
     */
    public void startDialogOta(String path, OnDialogOTAListener listener) {
        mBleDevice.startOta(path, listener);
    }

    public void disconnect() {
        mBleDevice.disconnect();
    }

    private void send(int cmd, byte[] payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) cmd;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        frame[frame.length - 1] = (byte) checksum(frame, frame.length - 1);
        mBleDevice.sendData(frame);
    }

    @Override
    public void onNotify(byte[] data) {
        if (data == null || data.length < 3) {
            return;
        }
        int cmd = data[0] & 0xFF;
        int len = data[1] & 0xFF;
        if (data.length != len + 3 || checksum(data, len + 2) != (data[len + 2] & 0xFF)) {
            L.e(TAG, "校验错误");
            return;
        }
        int p = 2;
        switch (cmd) {
            case ANS_SET_BACK:
                if (len == 2 && mOnNotifyData != null) {
                    mOnNotifyData.onSetBack(data[p] & 0xFF, data[p + 1] & 0xFF);
                }
                break;
            case ANS_STATUS:
                if (len == 4 && mOnNotifyData != null) {
                    mOnNotifyData.onDeviceStatus(data[p] & 0xFF, data[p + 1] & 0xFF, data[p + 2] & 0xFF, data[p + 3] & 0xFF);
                }
                break;
            case ANS_BIND_CODE:
                if (len == 1 && mOnNotifyData != null) {
                    mOnNotifyData.onBindCode(data[p] & 0xFF);
                }
                break;
            case ANS_PARAMETER:
                if (len == 14 && mOnNotifyData != null) {
                    mOnNotifyData.onDeviceInfo(readU16(data, p), readU16(data, p + 2), readU16(data, p + 4),
                            readU16(data, p + 6), readU16(data, p + 8), readU16(data, p + 10), readU16(data, p + 12));
                }
                break;
            case ANS_RECORD:
                if (len == 14) {
                    mHistoryList.add(new HealthStatusHistoryRecordBean(mBleDevice.getMac(), readU32(data, p),
                            data[p + 4] & 0xFF, data[p + 5] & 0xFF,
                            readU32(data, p + 6) & 0xFFFFFFFFL, readU32(data, p + 10) & 0xFFFFFFFFL));
                }
                break;
            case ANS_HISTORY_END:
                // A fresh list for the next history; the receiver may keep and empty this one.
                List<HealthStatusHistoryRecordBean> list = mHistoryList;
                mHistoryList = new ArrayList<>();
                L.i(TAG, "历史记录:" + list.size());
                if (mOnNotifyData != null) {
                    mOnNotifyData.onHistoryRecord(list);
                }
                break;
        }
    }

    private static int checksum(byte[] b, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += b[i] & 0xFF;
        }
        return sum & 0xFF;
    }

    private static int readU32(byte[] b, int at) {
        return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }

    private static int readU16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    private static void writeU32(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static void writeU16(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 8);
        b[at + 1] = (byte) v;
    }
}
