/*
 * Stand-in for the app's backend server (the real one cannot be had). A JDK HttpServer on
 * 127.0.0.1 answering every path of com.solretro.httplibrary.APIService with
 * {"status":"1"|code,"msg":...,"data":...} (codes from HttpConfig), with its state in memory: the
 * accounts (a super administrator from the start arguments), organizations, verification codes,
 * tokens, bracelets and their records, and the firmware images of a folder (served for download).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solretro.httplibrary.config.HttpConfig;
import com.solretro.httplibrary.utils.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStubServer {

    /** Path of the firmware downloads: GET /ota/&lt;file name&gt;. */
    private static final String OTA_PATH = "/ota/";
    /** "BW01_20210105.img": device type 01, version "BW01_20210105", date 20210105. */
    private static final Pattern FIRMWARE_NAME = Pattern.compile("^([Bb][Ww](\\d{2})[^_]*_(\\d+).*)\\.img$");

    private static class Account {
        int id;
        String userAccount;
        /** MD5 for registered users; in clear (compared by its MD5) for the super administrator and organization admins. */
        String password;
        boolean passwordClear;
        String userName = "";
        String userCardId = "";
        int accountType;
        int companyNo;
        int healthStatus;
    }

    private static class Company {
        int id;
        int companyNo;
        String companyName;
        int accountId;
    }

    private static class Session {
        int accountId;
        long expiresAt;
        boolean ended;
    }

    private static class Device {
        int id;
        int createUserId;
        String deviceMac;
    }

    private static class Record {
        int id;
        int deviceId;
        String deviceMac;
        int accountId;
        int createUserId;
        int warnStatus;
        long warnStartTime;
        long warnEndTime;
        long uploadTime;
    }

    private final int mPort;
    private final File mFirmwareDir;
    private final long mTokenLifetimeMs;
    private HttpServer mServer;
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();

    private final Map<Integer, Account> mAccounts = new LinkedHashMap<>();
    private final Map<Integer, Company> mCompanies = new LinkedHashMap<>();
    private final Map<String, Session> mSessions = new LinkedHashMap<>();
    private final Map<String, String> mCodes = new LinkedHashMap<>();
    private final Map<Integer, Device> mDevices = new LinkedHashMap<>();
    private final Map<Integer, Record> mRecords = new LinkedHashMap<>();
    private int mNextAccountId = 1, mNextCompanyId = 1, mNextDeviceId = 1, mNextRecordId = 1;
    private int mNextCompanyNo = 1001;

    public BackendStubServer(int port, String superAdminAccount, String superAdminPassword, File firmwareDir, long tokenLifetimeMs) {
        mPort = port;
        mFirmwareDir = firmwareDir;
        mTokenLifetimeMs = tokenLifetimeMs;
        Account admin = new Account();
        admin.id = mNextAccountId++;
        admin.userAccount = superAdminAccount;
        admin.password = superAdminPassword;
        admin.passwordClear = true;
        admin.userName = superAdminAccount;
        admin.accountType = 1;
        mAccounts.put(admin.id, admin);
    }

    /** Binds 127.0.0.1:port (0 = a free port) and starts answering. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** "http://127.0.0.1:PORT/", with the trailing slash Retrofit wants. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The last verification code made for this address, or null. */
    public synchronized String getLastCode(String address) {
        return mCodes.get(address);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(OTA_PATH)) {
                sendFile(exchange, path.substring(OTA_PATH.length()));
                return;
            }
            byte[] in = readAll(exchange.getRequestBody());
            JsonObject body = in.length == 0 ? new JsonObject() : mGson.fromJson(new String(in, StandardCharsets.UTF_8), JsonObject.class);
            JsonObject answer;
            synchronized (this) {
                answer = route(path.startsWith("/") ? path.substring(1) : path, exchange.getRequestHeaders().getFirst("token"), body);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, "application/json; charset=utf-8",
                    mGson.toJson(fail(HttpConfig.STATUS_PARAMS_UNDEFINE, "Bad request: " + e.getMessage())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = null;
        for (File f : firmwareFiles()) {
            if (f.getName().equals(name)) {
                file = f;
            }
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ routing

    private JsonObject route(String path, String token, JsonObject body) {
        switch (path) {
            case "login":
                return login(body);
            case "register":
                return register(body);
            case "checkCode/send":
                return sendCode(body);
        }
        // Every other path needs a signed-in account.
        Session session = token == null ? null : mSessions.get(token);
        if (session == null || !mAccounts.containsKey(session.accountId)) {
            return fail(HttpConfig.STATUS_NOT_LOGIN, "Not logged in");
        }
        if (session.ended || System.currentTimeMillis() > session.expiresAt) {
            return fail(HttpConfig.STATUS_TOKEN_EXPIRED, "Login expired, please sign in again");
        }
        Account me = mAccounts.get(session.accountId);
        switch (path) {
            case "sysDevice/getSysDevicePage":
                return deviceList(me, body);
            case "sysDevice/saveOrUpdateSysDevice":
                return saveDevice(me, body);
            case "sysBraceletData/saveOrUpdateSysBraceletData":
                return saveRecord(me, body);
            case "sysBraceletData/getSysBraceletDataPage":
                return recordList(me, body);
            case "sysCompany/saveSysCompany":
                return saveCompany(me, body);
            case "sysCompany/updateSysCompany":
                return updateCompany(body);
            case "sysCompany/getSysCompanyPage":
                return companyList(body);
            case "sysAccount/getSysAccountPage":
                return accountList(body);
            case "sysAccount/saveOrUpdateSysAccount":
                return saveAccount(body);
            case "sysTouchLog/getSysTouchLogPage":
                return touchLogList(me, body);
            case "sysDeviceOta/getSysDeviceOtaPage":
                return otaList(body);
        }
        return null;
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject login(JsonObject body) {
        String userAccount = str(body, "userAccount");
        String password = str(body, "userPassword");
        if (userAccount == null || userAccount.isEmpty() || password == null || password.isEmpty()) {
            return fail(HttpConfig.STATUS_PARAMS_IS_NULL, "Account and password are required");
        }
        Account account = findAccount(userAccount);
        if (account == null) {
            return fail(HttpConfig.STATUS_USER_NOT_EXISTS, "User does not exist");
        }
        String expected = account.passwordClear ? EncryptUtils.getMD5(account.password) : account.password;
        if (!password.equalsIgnoreCase(expected)) {
            return fail(HttpConfig.STATUS_PWD_WRONG, "Wrong password");
        }
        return ok(signIn(account));
    }

    private JsonObject sendCode(JsonObject body) {
        String address = str(body, "codeGetAddress");
        if (address == null || address.isEmpty()) {
            return fail(HttpConfig.STATUS_PARAMS_IS_NULL, "Address is required");
        }
        String code = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
        mCodes.put(address, code);
        // 没有邮件服务：验证码打印出来
        System.out.println("BackendStubServer: verification code for " + address + ": " + code);
        return ok(null);
    }

    private JsonObject register(JsonObject body) {
        String userAccount = str(body, "userAccount");
        String password = str(body, "userPassword");
        String code = str(body, "codeNo");
        if (userAccount == null || userAccount.isEmpty() || password == null || password.isEmpty()) {
            return fail(HttpConfig.STATUS_PARAMS_IS_NULL, "Account and password are required");
        }
        if (code == null || !code.equals(mCodes.get(userAccount))) {
            return fail(HttpConfig.STATUS_VERIFY_NOT_EXISTS, "Verification code is wrong or expired");
        }
        int companyNo = num(body, "companyNo", 0);
        if (findCompanyByNo(companyNo) == null) {
            return fail(HttpConfig.STATUS_QUERY_IS_NULL, "Organization does not exist");
        }
        if (findAccount(userAccount) != null) {
            return fail(HttpConfig.STATUS_FAIL, "Account already exists");
        }
        mCodes.remove(userAccount);
        Account account = new Account();
        account.id = mNextAccountId++;
        account.userAccount = userAccount;
        account.password = password;
        account.userName = strOr(body, "userName", "");
        account.userCardId = strOr(body, "userCardId", "");
        account.accountType = 0;
        account.companyNo = companyNo;
        mAccounts.put(account.id, account);
        return ok(signIn(account));
    }

    /** A fresh token for the account; its previous tokens end (they then answer 9931). */
    private JsonObject signIn(Account account) {
        for (Session s : mSessions.values()) {
            if (s.accountId == account.id) {
                s.ended = true;
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session();
        session.accountId = account.id;
        session.expiresAt = System.currentTimeMillis() + mTokenLifetimeMs;
        mSessions.put(token, session);
        JsonObject data = accountJson(account);
        data.addProperty("token", token);
        return data;
    }

    private JsonObject accountList(JsonObject body) {
        int id = num(body, "id", 0);
        int accountType = num(body, "accountType", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (Account a : mAccounts.values()) {
            if ((id == 0 || a.id == id) && (accountType < 0 || a.accountType == accountType)) {
                rows.add(accountJson(a));
            }
        }
        sortRows(rows, str(body, "sortColumns"));
        return ok(page(rows, body));
    }

    private JsonObject saveAccount(JsonObject body) {
        Account account = mAccounts.get(num(body, "id", 0));
        if (account == null) {
            return fail(HttpConfig.STATUS_USER_NOT_EXISTS, "User does not exist");
        }
        if (num(body, "delStatus", 0) == 1) {
            mAccounts.remove(account.id);
            return ok(accountJson(account));
        }
        if (body.has("userName")) {
            account.userName = str(body, "userName");
        }
        if (body.has("healthStatus")) {
            account.healthStatus = num(body, "healthStatus", 0);
        }
        return ok(accountJson(account));
    }

    private JsonObject accountJson(Account a) {
        Company company = findCompanyByNo(a.companyNo);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("accountId", a.id);
        o.addProperty("userAccount", a.userAccount);
        o.addProperty("userPassword", a.password);
        o.addProperty("userName", a.userName);
        o.addProperty("userCardId", a.userCardId);
        o.addProperty("accountType", a.accountType);
        o.addProperty("companyNo", a.companyNo);
        o.addProperty("companyName", company == null ? "" : company.companyName);
        o.addProperty("healthStatus", a.healthStatus);
        return o;
    }

    // ------------------------------------------------------------------ devices and records

    private JsonObject deviceList(Account me, JsonObject body) {
        List<JsonObject> rows = new ArrayList<>();
        for (Device d : mDevices.values()) {
            if (d.createUserId == me.id) {
                rows.add(deviceJson(d));
            }
        }
        sortRows(rows, str(body, "sortColumns"));
        return ok(page(rows, body));
    }

    private JsonObject saveDevice(Account me, JsonObject body) {
        if (body.has("id")) {
            Device device = mDevices.get(num(body, "id", 0));
            if (device == null || device.createUserId != me.id) {
                return fail(HttpConfig.STATUS_DEVICE_NOT_EXISTS, "Device does not exist");
            }
            if (num(body, "delStatus", 0) == 1) {
                mDevices.remove(device.id);
            }
            return ok(deviceJson(device));
        }
        String mac = str(body, "deviceMac");
        if (mac == null || mac.isEmpty()) {
            return fail(HttpConfig.STATUS_PARAMS_IS_NULL, "deviceMac is required");
        }
        for (Device d : mDevices.values()) {
            if (d.deviceMac.equalsIgnoreCase(mac)) {
                if (d.createUserId == me.id) {
                    return ok(deviceJson(d));
                }
                return fail(HttpConfig.STATUS_FAIL, "Device is bound to another account");
            }
        }
        Device device = new Device();
        device.id = mNextDeviceId++;
        device.createUserId = me.id;
        device.deviceMac = mac;
        mDevices.put(device.id, device);
        return ok(deviceJson(device));
    }

    private static JsonObject deviceJson(Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("deviceMac", d.deviceMac);
        return o;
    }

    private JsonObject saveRecord(Account me, JsonObject body) {
        Record r = new Record();
        r.id = mNextRecordId++;
        r.deviceId = num(body, "deviceId", 0);
        r.deviceMac = strOr(body, "deviceMac", "");
        r.accountId = num(body, "accountId", 0);
        r.createUserId = me.id;
        r.warnStatus = num(body, "warnStatus", 0);
        r.warnStartTime = lng(body, "warnStartTime", 0);
        r.warnEndTime = lng(body, "warnEndTime", 0);
        r.uploadTime = System.currentTimeMillis() / 1000;
        mRecords.put(r.id, r);
        return ok(recordJson(r));
    }

    private JsonObject recordList(Account me, JsonObject body) {
        long createUserId = lng(body, "createUserId", me.id);
        long from = lng(body, "searchStartTime", Long.MIN_VALUE);
        long to = lng(body, "searchEndTime", Long.MAX_VALUE);
        long maxId = lng(body, "maxId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (Record r : mRecords.values()) {
            if (r.createUserId == createUserId && r.warnStartTime >= from && r.warnStartTime <= to && r.id > maxId) {
                rows.add(recordJson(r));
            }
        }
        sortRows(rows, str(body, "sortColumns"));
        return ok(page(rows, body));
    }

    private static JsonObject recordJson(Record r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("deviceId", r.deviceId);
        o.addProperty("deviceMac", r.deviceMac);
        o.addProperty("accountId", r.accountId);
        o.addProperty("createUserId", r.createUserId);
        o.addProperty("warnStatus", r.warnStatus);
        o.addProperty("warnStartTime", r.warnStartTime);
        o.addProperty("warnEndTime", r.warnEndTime);
        o.addProperty("uploadTime", r.uploadTime);
        return o;
    }

    /** Per bracelet user of the caller's organization: that day's records, contacts and latest upload. */
    private JsonObject touchLogList(Account me, JsonObject body) {
        long[] day = dayBounds(str(body, "touchLogDate"));
        List<JsonObject> rows = new ArrayList<>();
        for (Account a : mAccounts.values()) {
            if (a.accountType != 0 || a.companyNo != me.companyNo) {
                continue;
            }
            int touchCount = 0;
            long uploadTime = 0;
            Set<Integer> contacted = new HashSet<>();
            for (Record r : mRecords.values()) {
                if (r.createUserId == a.id && r.warnStartTime >= day[0] && r.warnStartTime <= day[1]) {
                    touchCount++;
                    contacted.add(r.accountId);
                    uploadTime = Math.max(uploadTime, r.uploadTime);
                }
            }
            JsonObject o = accountJson(a);
            o.remove("userPassword");
            o.addProperty("touchCount", touchCount);
            o.addProperty("touchUserCount", contacted.size());
            o.addProperty("uploadTime", uploadTime);
            rows.add(o);
        }
        sortRows(rows, str(body, "sortColumns"));
        return ok(page(rows, body));
    }

    /** {first second, last second} of the day "yyyy_MM_dd" (today when absent), local time. */
    private static long[] dayBounds(String date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null && !date.isEmpty()) {
            try {
                calendar.setTime(new SimpleDateFormat("yyyy_MM_dd", Locale.US).parse(date));
            } catch (ParseException e) {
                throw new IllegalArgumentException("touchLogDate " + date);
            }
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.DATE, 1);
        return new long[]{start, calendar.getTimeInMillis() / 1000 - 1};
    }

    // ------------------------------------------------------------------ organizations

    private JsonObject saveCompany(Account me, JsonObject body) {
        if (me.accountType != 1) {
            return fail(HttpConfig.STATUS_NO_PERMISSION, "No permission");
        }
        String adminAccount = str(body, "companyNo");
        String password = str(body, "userPassword");
        String name = str(body, "companyName");
        if (adminAccount == null || adminAccount.isEmpty() || password == null || password.isEmpty()
                || name == null || name.isEmpty()) {
            return fail(HttpConfig.STATUS_PARAMS_IS_NULL, "companyNo, userPassword and companyName are required");
        }
        if (findAccount(adminAccount) != null) {
            return fail(HttpConfig.STATUS_FAIL, "Account already exists");
        }
        Company company = new Company();
        company.id = mNextCompanyId++;
        company.companyNo = mNextCompanyNo++;
        company.companyName = name;
        Account admin = new Account();
        admin.id = mNextAccountId++;
        admin.userAccount = adminAccount;
        admin.password = password;
        admin.passwordClear = true;
        admin.userName = name;
        admin.accountType = 2;
        admin.companyNo = company.companyNo;
        mAccounts.put(admin.id, admin);
        company.accountId = admin.id;
        mCompanies.put(company.id, company);
        return ok(companyJson(company));
    }

    private JsonObject updateCompany(JsonObject body) {
        Company company = mCompanies.get(num(body, "id", 0));
        if (company == null) {
            return fail(HttpConfig.STATUS_QUERY_IS_NULL, "Organization does not exist");
        }
        if (num(body, "delStatus", 0) == 1) {
            JsonObject data = companyJson(company);
            mCompanies.remove(company.id);
            mAccounts.remove(company.accountId);
            return ok(data);
        }
        Account admin = mAccounts.get(company.accountId);
        if (body.has("companyName")) {
            company.companyName = str(body, "companyName");
        }
        if (admin != null && body.has("userPassword")) {
            admin.password = str(body, "userPassword");
        }
        return ok(companyJson(company));
    }

    private JsonObject companyList(JsonObject body) {
        List<JsonObject> rows = new ArrayList<>();
        for (Company c : mCompanies.values()) {
            JsonObject o = companyJson(c);
            o.remove("userPassword");
            rows.add(o);
        }
        sortRows(rows, str(body, "sortColumns"));
        return ok(page(rows, body));
    }

    private JsonObject companyJson(Company c) {
        Account admin = mAccounts.get(c.accountId);
        int users = 0;
        for (Account a : mAccounts.values()) {
            if (a.accountType == 0 && a.companyNo == c.companyNo) {
                users++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("accountId", c.accountId);
        o.addProperty("companyNo", c.companyNo);
        o.addProperty("companyName", c.companyName);
        o.addProperty("userPassword", admin == null ? "" : admin.password);
        o.addProperty("userCount", users);
        return o;
    }

    // ------------------------------------------------------------------ firmware

    private JsonObject otaList(JsonObject body) {
        int deviceType = num(body, "deviceType", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (File f : firmwareFiles()) {
            Matcher m = FIRMWARE_NAME.matcher(f.getName());
            m.matches();
            int type = Integer.parseInt(m.group(2));
            if (deviceType != 0 && type != deviceType) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("firmwareVersion", m.group(1));
            o.addProperty("firmwareUrl", getBaseUrl() + OTA_PATH.substring(1) + f.getName());
            o.addProperty("deviceType", type);
            o.addProperty("versionDate", Long.parseLong(m.group(3)));
            rows.add(o);
        }
        // 最新的在前
        sortRows(rows, "versionDate desc");
        for (JsonObject o : rows) {
            o.remove("versionDate");
        }
        return ok(page(rows, body));
    }

    /** The images of the firmware folder whose names follow "BWnn..._date.img". */
    private List<File> firmwareFiles() {
        List<File> files = new ArrayList<>();
        File[] all = mFirmwareDir == null ? null : mFirmwareDir.listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && FIRMWARE_NAME.matcher(f.getName()).matches()) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    // ------------------------------------------------------------------ helpers

    private Account findAccount(String userAccount) {
        for (Account a : mAccounts.values()) {
            if (a.userAccount.equals(userAccount)) {
                return a;
            }
        }
        return null;
    }

    private Company findCompanyByNo(int companyNo) {
        for (Company c : mCompanies.values()) {
            if (c.companyNo == companyNo) {
                return c;
            }
        }
        return null;
    }

    /** Sorts by "column asc|desc[, column asc|desc]"; numbers by value, text by its order. */
    private static void sortRows(List<JsonObject> rows, String sortColumns) {
        if (sortColumns == null || sortColumns.trim().isEmpty()) {
            return;
        }
        Comparator<JsonObject> comparator = null;
        for (String part : sortColumns.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String column = words[0];
            Comparator<JsonObject> c = (a, b) -> compareValues(a.get(column), b.get(column));
            if (words.length > 1 && words[1].equalsIgnoreCase("desc")) {
                c = c.reversed();
            }
            comparator = comparator == null ? c : comparator.thenComparing(c);
        }
        if (comparator != null) {
            rows.sort(comparator);
        }
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull();
        boolean bNull = b == null || b.isJsonNull();
        if (aNull || bNull) {
            return Boolean.compare(!aNull, !bNull);
        }
        if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.getAsString().compareToIgnoreCase(b.getAsString());
    }

    /** Page "start" (1-based) of "pageSize" rows (all rows without a page size); total counts all rows. */
    private JsonObject page(List<JsonObject> rows, JsonObject body) {
        int start = Math.max(num(body, "start", 1), 1);
        int pageSize = num(body, "pageSize", 0);
        List<JsonObject> pageRows = rows;
        if (pageSize > 0) {
            int from = (start - 1) * pageSize;
            pageRows = from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + pageSize));
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : pageRows) {
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", rows.size());
        return data;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", HttpConfig.STATUS_SUCCESS);
        o.addProperty("msg", "successful operation");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject fail(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String strOr(JsonObject body, String key, String fallback) {
        String s = str(body, key);
        return s == null ? fallback : s;
    }

    private static int num(JsonObject body, String key, int fallback) {
        return (int) lng(body, key, fallback);
    }

    private static long lng(JsonObject body, String key, long fallback) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        // Gson sends the app's Map numbers as JSON numbers; a number in text also works.
        return e.getAsLong();
    }

    /** args: port superAccount superPassword firmwareDir [tokenLifetimeSeconds] */
    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("usage: BackendStubServer port superAccount superPassword firmwareDir [tokenLifetimeSeconds]");
            System.exit(2);
        }
        long lifetimeSeconds = args.length > 4 ? Long.parseLong(args[4]) : 7L * 24 * 3600;
        BackendStubServer server = new BackendStubServer(Integer.parseInt(args[0]), args[1], args[2],
                new File(args[3]), lifetimeSeconds * 1000);
        server.start();
        System.out.println("BackendStubServer listening on " + server.getBaseUrl());
    }
}
