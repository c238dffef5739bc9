package com.solretro.healthbracelet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;

import com.pingwang.bluetoothlib.service.BleConnectService;
import com.solretro.daolibrary.db.DBHelper;
import com.solretro.healthbracelet.utils.HttpLoginSaveDataUtils;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.healthbracelet.utils.SP;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.AddAdminHttpBean;
import com.solretro.httplibrary.bean.AdminHttpBean;
import com.solretro.httplibrary.bean.LoginHttpBean;
import com.solretro.httplibrary.config.HttpConfig;
import com.solretro.httplibrary.listener.OnResponseListenerBase;
import com.solretro.httplibrary.utils.SPHttp;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendStubServer;

/**
 * The host part of the tests: what the phone and the backend give the app under Robolectric.
 */
public final class TestEnv {
    public static final String SUPER_ACCOUNT = "root";
    public static final String SUPER_PASSWORD = "root-password";

    public static BackendStubServer server;

    private TestEnv() {
    }

    /**
     * Singletons bound to this test's Application, a started stand-in server, Bluetooth on,
     * permissions granted and the Bluetooth service bound.
     */
    public static BackendStubServer setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        clearStatic(SP.class, "instance");
        clearStatic(SPHttp.class, "instance");
        clearStatic(DBHelper.class, "instance");
        clearStatic(MyToast.class, "mToast");
        SP.init(app);
        SPHttp.init(app);
        DBHelper.init(app);
        server = new BackendStubServer(0, SUPER_ACCOUNT, SUPER_PASSWORD, new File("stubs/firmware"), 3600 * 1000L);
        server.start();
        HttpConfig.init(server.getBaseUrl());
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BleConnectService service = Robolectric.setupService(BleConnectService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleConnectService.class), service.onBind(null));
        return server;
    }

    public static void tearDown() {
        if (server != null) {
            server.stop();
            server = null;
        }
        BleConnectService.clearDevices();
    }

    /**
     * Runs the main looper (real time passes for the server's answers) until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    /**
     * Moves the main looper's clock on, running what falls due.
     */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Signs in through the app's own HTTP code and saves the answer as LoginActivity does.
     */
    public static AccountHttpBean signIn(String account, String password) {
        AccountHttpBean data = ((LoginHttpBean) call(l -> new AppHttpUtils().postLogin(account, password, l))).getData();
        new HttpLoginSaveDataUtils().saveLoginData(data);
        return data;
    }

    /**
     * The answer of one request through AppHttpUtils: its bean on success or failure, "no answer"
     * without one.
     */
    public static Object call(Consumer<OnResponseListenerBase> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new OnResponseListenerBase() {
            @Override
            public <T> void onSuccess(T data) {
                answer.set(data);
            }

            @Override
            public <T> void onFail(T data) {
                answer.set(data == null ? "no answer" : data);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * The super administrator creates an organization; its admin signs in with adminAccount and
     * adminPassword.
     */
    public static AdminHttpBean createOrganization(String adminAccount, String adminPassword, String name) {
        signIn(SUPER_ACCOUNT, SUPER_PASSWORD);
        return ((AddAdminHttpBean) call(l -> new AppHttpUtils().postAddAdmin(adminAccount, adminPassword, name, l))).getData();
    }

    /**
     * Registers a bracelet user with the code the stand-in server mailed, and signs in as it.
     */
    public static AccountHttpBean register(String email, String password, int companyNo, String name) {
        call(l -> new AppHttpUtils().sendVerificationCode(email, 1, 1, l));
        call(l -> new AppHttpUtils().postRegister(email, password, server.getLastCode(email), 1, companyNo, name, "ID-" + name, l));
        return signIn(email, password);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
