/*
 * Stand-in for the health bracelet itself (a hardware device that cannot be had here).
 * Host code (tests, the launcher) builds one, registers it with the BLE library stand-in
 * (BleConnectService.registerDevice) and reads its state back. It parses the frames that the
 * app's HealthBraceletDevice writes and answers with frames, keeping its own state.
 */
package stubdevice;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A virtual bracelet.
 * <p>
 * Frame (both ways): command byte, payload length byte, payload, checksum byte (sum of the
 * command, length and payload bytes, low 8 bits). Numbers are big-endian.
 * <pre>
 * app -> bracelet                          bracelet -> app
 * 0x01 set user   userId u32, health u8    0x81 set back  type u8 (the set command), status u8 (0 done)
 * 0x02 set time   epoch s u32, tz min s16  0x84 status    charging u8, battery u8, status u8, health u8
 * 0x03 set status status u8 (2 = clear)    0x85 bind code code u8 (0 bound, 1 wait, 2 confirmed)
 * 0x04 get status                          0x86 parameter 7 x u16
 * 0x05 set bind   userId u32               0x88 record    userId u32, health u8, word u8,
 * 0x06 get parameter                                      start s u32, stop s u32
 * 0x07 set parameter 7 x u16               0x89 history end  count u16
 * 0x08 get history
 * </pre>
 * A frame with a bad length or checksum is ignored. Records handed over by "get history" are
 * removed from the bracelet.
 */
public class VirtualBracelet {
    public static final String FACTORY_VERSION = "BW01_20200901";
    /**
     * The wearer confirms a new bind on the bracelet this long after the request.
     */
    public static final long CONFIRM_DELAY_MS = 2000;
    /**
     * After taking a firmware image the bracelet drops the link and is silent this long.
     */
    public static final long RESTART_MS = 3000;
    /**
     * GATT status of a link that the bracelet itself closes (restart).
     */
    public static final int CLOSED_BY_DEVICE = 19;

    public static final int CMD_SET_USER = 0x01;
    public static final int CMD_SET_TIME = 0x02;
    public static final int CMD_SET_STATUS = 0x03;
    public static final int CMD_GET_STATUS = 0x04;
    public static final int CMD_SET_BIND = 0x05;
    public static final int CMD_GET_PARAMETER = 0x06;
    public static final int CMD_SET_PARAMETER = 0x07;
    public static final int CMD_GET_HISTORY = 0x08;
    public static final int ANS_SET_BACK = 0x81;
    public static final int ANS_STATUS = 0x84;
    public static final int ANS_BIND_CODE = 0x85;
    public static final int ANS_PARAMETER = 0x86;
    public static final int ANS_RECORD = 0x88;
    public static final int ANS_HISTORY_END = 0x89;

    /**
     * The radio link to the phone, given by the BLE library stand-in while connected.
     */
    public interface Link {
        /**
         * A notification from the bracelet to the phone.
         */
        void notify(byte[] data);

        /**
         * The bracelet closes the link with this GATT status.
         */
        void drop(int code);
    }

    private static class Record {
        final int userId;
        final int healthStatus;
        final int wordStatus;
        final long startSeconds;
        final long stopSeconds;

        Record(int userId, int healthStatus, int wordStatus, long startSeconds, long stopSeconds) {
            this.userId = userId;
            this.healthStatus = healthStatus;
            this.wordStatus = wordStatus;
            this.startSeconds = startSeconds;
            this.stopSeconds = stopSeconds;
        }
    }

    private final String mMac;
    private final String mName;
    private int mRssi;
    private String mVersion = FACTORY_VERSION;
    private boolean mBound = false;
    private int mBoundUserId = 0;
    private int mUserId = 0;
    private int mHealthStatus = 0;
    /**
     * 0 not activated, 1 activated.
     */
    private int mStatus = 0;
    private long mTimeSeconds = 0;
    private int mTimeZoneMinutes = 0;
    private long mTimeSetAtMs = 0;
    private final int[] mParameters = {80, 2, 2, 10, 20, 60, 500};
    private int mBattery = 100;
    private int mCharging = 0;
    private final List<Record> mRecords = new ArrayList<>();

    private Link mLink;
    private boolean mRestarting = false;
    private int mConnectFailures = 0;
    private int mConnectFailureStatus = 0;
    private ByteArrayOutputStream mOtaImage;
    private Runnable mPendingConfirm;
    private Handler mHandler;

    public VirtualBracelet(String mac, String name, int rssi) {
        mMac = mac;
        mName = name;
        mRssi = rssi;
    }

    // ---------------------------------------------------------------- host side

    public String getMac() {
        return mMac;
    }

    public String getName() {
        return mName;
    }

    public int getRssi() {
        return mRssi;
    }

    /**
     * The signal strength that later scans report.
     */
    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * Stores a contact record as the bracelet would after meeting another wearer.
     *
     * @param userId       the contacted user's id
     * @param healthStatus that user's health status code
     * @param wordStatus   the warning status of the contact
     * @param startSeconds start, epoch seconds
     * @param stopSeconds  stop, epoch seconds
     */
    public void addRecord(int userId, int healthStatus, int wordStatus, long startSeconds, long stopSeconds) {
        mRecords.add(new Record(userId, healthStatus, wordStatus, startSeconds, stopSeconds));
    }

    public int getRecordCount() {
        return mRecords.size();
    }

    public boolean isBound() {
        return mBound;
    }

    /**
     * @return the user the bracelet is bound to, 0 when not bound
     */
    public int getBoundUserId() {
        return mBound ? mBoundUserId : 0;
    }

    /**
     * @return the user id last written by "set user"
     */
    public int getUserId() {
        return mUserId;
    }

    public int getHealthStatus() {
        return mHealthStatus;
    }

    /**
     * @return 0 not activated, 1 activated
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * @return a copy of the seven parameters
     */
    public int[] getParameters() {
        return Arrays.copyOf(mParameters, mParameters.length);
    }

    /**
     * @return the bracelet's clock in epoch seconds, 0 when never set
     */
    public long getTimeSeconds() {
        if (mTimeSetAtMs == 0) {
            return 0;
        }
        return mTimeSeconds + (SystemClock.elapsedRealtime() - mTimeSetAtMs) / 1000;
    }

    public int getTimeZoneMinutes() {
        return mTimeZoneMinutes;
    }

    public boolean isConnected() {
        return mLink != null;
    }

    /**
     * The next count connection attempts fail with this GATT status (133 is the usual one).
     */
    public void failNextConnections(int count, int status) {
        mConnectFailures = count;
        mConnectFailureStatus = status;
    }

    /**
     * The link is lost (e.g. the wearer walked away) with this GATT status.
     */
    public void dropConnection(int code) {
        Link link = mLink;
        linkGone();
        if (link != null) {
            link.drop(code);
        }
    }

    // ---------------------------------------------------------------- radio side (BLE library stand-in)

    /**
     * @return true when the bracelet advertises: not connected and not restarting
     */
    public boolean isAdvertising() {
        return mLink == null && !mRestarting;
    }

    /**
     * @return the GATT status this connection attempt fails with, 0 when it succeeds
     */
    public int takeConnectFailure() {
        if (mConnectFailures > 0) {
            mConnectFailures--;
            return mConnectFailureStatus;
        }
        return 0;
    }

    public void attach(Link link) {
        mLink = link;
    }

    /**
     * The phone closed the link.
     */
    public void detach() {
        linkGone();
    }

    /**
     * One frame written by the phone.
     */
    public void onWrite(byte[] frame) {
        if (frame == null || frame.length < 3) {
            return;
        }
        int cmd = frame[0] & 0xFF;
        int len = frame[1] & 0xFF;
        if (frame.length != len + 3 || checksum(frame, len + 2) != (frame[len + 2] & 0xFF)) {
            return;
        }
        byte[] p = Arrays.copyOfRange(frame, 2, 2 + len);
        switch (cmd) {
            case CMD_SET_USER:
                if (len != 5) {
                    setBack(cmd, 1);
                    break;
                }
                mUserId = readU32(p, 0);
                mHealthStatus = p[4] & 0xFF;
                setBack(cmd, 0);
                break;
            case CMD_SET_TIME:
                if (len != 6) {
                    setBack(cmd, 1);
                    break;
                }
                mTimeSeconds = readU32(p, 0) & 0xFFFFFFFFL;
                mTimeZoneMinutes = (short) readU16(p, 4);
                mTimeSetAtMs = SystemClock.elapsedRealtime();
                setBack(cmd, 0);
                break;
            case CMD_SET_STATUS:
                if (len != 1 || (p[0] & 0xFF) > 2) {
                    setBack(cmd, 1);
                    break;
                }
                if ((p[0] & 0xFF) == 2) {
                    clear();
                } else {
                    mStatus = p[0] & 0xFF;
                }
                setBack(cmd, 0);
                break;
            case CMD_GET_STATUS:
                send(ANS_STATUS, new byte[]{(byte) mCharging, (byte) mBattery, (byte) mStatus, (byte) mHealthStatus});
                break;
            case CMD_SET_BIND:
                if (len != 4) {
                    break;
                }
                bind(readU32(p, 0));
                break;
            case CMD_GET_PARAMETER:
                byte[] parameters = new byte[14];
                for (int i = 0; i < 7; i++) {
                    writeU16(parameters, i * 2, mParameters[i]);
                }
                send(ANS_PARAMETER, parameters);
                break;
            case CMD_SET_PARAMETER:
                if (len != 14) {
                    setBack(cmd, 1);
                    break;
                }
                for (int i = 0; i < 7; i++) {
                    mParameters[i] = readU16(p, i * 2);
                }
                setBack(cmd, 0);
                break;
            case CMD_GET_HISTORY:
                int count = mRecords.size();
                for (Record r : mRecords) {
                    byte[] b = new byte[14];
                    writeU32(b, 0, r.userId);
                    b[4] = (byte) r.healthStatus;
                    b[5] = (byte) r.wordStatus;
                    writeU32(b, 6, (int) r.startSeconds);
                    writeU32(b, 10, (int) r.stopSeconds);
                    send(ANS_RECORD, b);
                }
                mRecords.clear();
                byte[] end = new byte[2];
                writeU16(end, 0, count);
                send(ANS_HISTORY_END, end);
                break;
            default:
                break;
        }
    }

    /**
     * One piece of a firmware image.
     */
    public void otaData(byte[] chunk) {
        if (mOtaImage == null) {
            mOtaImage = new ByteArrayOutputStream();
        }
        mOtaImage.write(chunk, 0, chunk.length);
    }

    /**
     * The whole image was sent. Its first line (ASCII up to '\n') is the new version. A good image
     * replaces the version and the bracelet restarts, dropping the link.
     *
     * @return null when the image was taken, else why it was refused
     */
    public String otaFinish() {
        byte[] image = mOtaImage == null ? new byte[0] : mOtaImage.toByteArray();
        mOtaImage = null;
        int end = -1;
        for (int i = 0; i < image.length; i++) {
            if (image[i] == '\n') {
                end = i;
                break;
            }
        }
        if (end < 0) {
            return "image has no version line";
        }
        String version = new String(image, 0, end, StandardCharsets.US_ASCII).trim();
        if (version.isEmpty()) {
            return "image has an empty version";
        }
        mVersion = version;
        handler().postDelayed(this::restart, 500);
        return null;
    }

    // ---------------------------------------------------------------- inside

    private void bind(int userId) {
        cancelConfirm();
        if (mBound && mBoundUserId == userId) {
            send(ANS_BIND_CODE, new byte[]{0});
            return;
        }
        send(ANS_BIND_CODE, new byte[]{1});
        mPendingConfirm = () -> {
            mPendingConfirm = null;
            mBound = true;
            mBoundUserId = userId;
            send(ANS_BIND_CODE, new byte[]{2});
        };
        handler().postDelayed(mPendingConfirm, CONFIRM_DELAY_MS);
    }

    private void clear() {
        mBound = false;
        mBoundUserId = 0;
        mUserId = 0;
        mHealthStatus = 0;
        mStatus = 0;
        mRecords.clear();
    }

    private void restart() {
        mRestarting = true;
        dropConnection(CLOSED_BY_DEVICE);
        handler().postDelayed(() -> mRestarting = false, RESTART_MS);
    }

    private void linkGone() {
        mLink = null;
        mOtaImage = null;
        cancelConfirm();
    }

    private void cancelConfirm() {
        if (mPendingConfirm != null) {
            handler().removeCallbacks(mPendingConfirm);
            mPendingConfirm = null;
        }
    }

    private void setBack(int type, int status) {
        send(ANS_SET_BACK, new byte[]{(byte) type, (byte) status});
    }

    private void send(int cmd, byte[] payload) {
        if (mLink == null) {
            return;
        }
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) cmd;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        frame[frame.length - 1] = (byte) checksum(frame, frame.length - 1);
        mLink.notify(frame);
    }

    private Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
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
