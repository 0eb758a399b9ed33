// Stand-in for the account server's device sharing service (api.ShareApi, used by share.ShareManager):
// a loopback HTTP service over the cloud stand-in's accounts and device lists. A run or test starts it
// with start() and points the app's account server address (CountryManager.amsUrl) at the URL returned.
// The same server answers the cloud service endpoints and the caps server (SimCloudService; a run points
// CountryManager.capsUrl at it too) and the pairing server (SimPairingService).
package com.lib;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SimShareService {
    private static final class Share {
        String shareId;
        String from;
        String to;
        String devId;
        String devName = "";
        int devType;
        String loginName = "";
        String password = "";
        String permissions = "";
        String nickName;
        int state;
        long shareTime;
        long acceptTime;
    }

    private static final List<Share> shares = new ArrayList<>();
    private static int nextId = 1;
    private static HttpServer server;

    private SimShareService() {
    }

    /** Starts the service once on a free loopback port; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // an account login and a Google sign-in use the base address; Facebook, LINE and WeChat sign-ins their own
            for (String kind : new String[] {"", "fb/", "line/", "wx/"}) {
                server.createContext("/" + kind + "share/", SimShareService::handle);
            }
            server.createContext("/api/cloud/", SimCloudService::handle);
            server.createContext("/api/coin/", SimCloudService::handle);
            server.createContext("/api/appCaps/", SimCloudService::handleCaps);
            server.createContext("/api/reqCaps/", SimCloudService::handleCaps);
            server.createContext("/api/pairing", SimPairingService::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        try {
            synchronized (FunSDK.class) {
                reply = answer(call, form, ex.getRequestHeaders().getFirst("accessToken"));
            }
        } catch (JSONException e) {
            reply = "{\"code\":5000}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String ok(Object data) throws JSONException {
        return new JSONObject().put("code", 2000).put("data", data).toString();
    }

    private static String error(int code) {
        return "{\"code\":" + code + "}";
    }

    /**
     * One call of the service, by the last part of its path, for the account the form signs in with
     * its password. A third-party sign-in (Google, Facebook, LINE, WeChat) names no account the service
     * knows: it is signed in by the access token its login gave (SysGetCurLoginParams).
     */
    private static String answer(String call, Map<String, String> f, String accessToken) throws JSONException {
        SimCloud.Account me = SimCloud.find(f.get("user"));
        if (me == null) {
            for (SimCloud.Account a : SimCloud.accounts.values()) {
                if (FunSDK.token(a.user + a.password).equals(accessToken)) {
                    me = a;
                }
            }
        } else if (!me.password.equals(f.get("pwd"))) {
            me = null;
        }
        if (me == null) {
            return error(4000);
        }
        switch (call) {
            case "searchUser": {
                SimCloud.Account a = SimCloud.find(f.get("searchName"));
                if (a == me) {
                    return error(19019);
                }
                JSONArray found = new JSONArray();
                if (a != null) {
                    found.put(new JSONObject().put("id", a.userId).put("account", a.user));
                }
                return ok(found);
            }
            case "shareDevice":
            case "addDevice": {
                // shareDevice: I share my device with shareUser; addDevice: I take a device that
                // its master (shareUser) shared by QR code. shareUser is a user id or an account.
                boolean mine = call.equals("shareDevice");
                SimCloud.Account other = SimCloud.byUserId(f.get("shareUser"));
                if (other == null) {
                    other = SimCloud.find(f.get("shareUser"));
                }
                String sn = f.get("devId");
                if (other == null || sn == null) {
                    return error(4000);
                }
                if (other == me) {
                    return error(mine ? 19019 : 4101);
                }
                Share s = new Share();
                s.shareId = String.valueOf(nextId++);
                s.from = mine ? me.user : other.user;
                s.to = mine ? other.user : me.user;
                s.devId = sn;
                s.permissions = f.containsKey("note") ? f.get("note") : "";
                // the device as the master's list holds it: its name (unless extra names it) and type
                SDBDeviceInfo entry = new SDBDeviceInfo();
                Structs.unpack(entry, (mine ? me : other).devices.get(sn), 0);
                s.devName = f.containsKey("extra") ? f.get("extra") : entry.getDevName().isEmpty() ? sn : entry.getDevName();
                s.devType = entry.st_7_nType;
                String[] info = FunSDK.DecGeneralDevInfo(new JSONObject(f.get("devInfo")).optString("devInfo")).split(",", -1);
                if (info.length > 2) {
                    s.loginName = info[1];
                    s.password = info[2];
                }
                s.shareTime = System.currentTimeMillis();
                shares.add(s);
                if (!mine) {
                    accept(s);
                }
                return ok(true);
            }
            case "myShareUsers":
            case "myShareList": {
                JSONArray list = new JSONArray();
                for (Share s : shares) {
                    if (s.from.equals(me.user) && (call.equals("myShareList") || s.devId.equalsIgnoreCase(f.get("devId")))) {
                        list.put(new JSONObject().put("shareId", s.shareId).put("account", s.to).put("devId", s.devId)
                                .put("devPermissions", s.permissions).put("shareState", s.state)
                                .put("shareTime", s.shareTime).put("acceptTime", s.acceptTime));
                    }
                }
                return ok(list);
            }
            case "otherShareList": {
                JSONArray list = new JSONArray();
                for (Share s : shares) {
                    if (s.to.equals(me.user)) {
                        list.put(new JSONObject().put("shareId", s.shareId).put("account", s.from).put("devId", s.devId)
                                .put("devName", s.devName).put("devType", String.valueOf(s.devType)).put("loginName", s.loginName).put("password", s.password)
                                .put("devPermissions", s.permissions).put("shareState", s.state)
                                .put("nickname", s.nickName == null ? JSONObject.NULL : s.nickName));
                    }
                }
                return ok(list);
            }
            case "accept":
            case "reject":
            case "cancel":
            case "permission":
            case "nickName": {
                // The share is named by its id (cancel and permission send it in the devId field).
                String id = f.containsKey("shareId") ? f.get("shareId") : f.get("devId");
                for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
                    Share s = it.next();
                    boolean sharer = s.from.equals(me.user);
                    if (!s.shareId.equals(id) || !(sharer ? !call.equals("accept") && !call.equals("reject") : s.to.equals(me.user))) {
                        continue;
                    }
                    if (call.equals("accept")) {
                        if (f.containsKey("nickName")) {
                            s.nickName = f.get("nickName");
                        }
                        accept(s);
                    } else if (call.equals("permission")) {
                        s.permissions = f.get("permissions");
                    } else if (call.equals("nickName")) {
                        s.nickName = f.get("nickName");
                    } else {
                        it.remove();
                        SimCloud.Account to = SimCloud.find(s.to);
                        if (to != null) {
                            to.devices.remove(s.devId);
                        }
                    }
                    return ok(true);
                }
                return error(4124);
            }
            default:
                return error(4000);
        }
    }

    /** An accepted share puts the master's device entry into the receiver's device list. */
    private static void accept(Share s) {
        s.state = 1;
        s.acceptTime = System.currentTimeMillis();
        SimCloud.Account from = SimCloud.find(s.from);
        SimCloud.Account to = SimCloud.find(s.to);
        if (from != null && to != null && from.devices.get(s.devId) != null) {
            to.devices.put(s.devId, from.devices.get(s.devId));
        }
    }
}
