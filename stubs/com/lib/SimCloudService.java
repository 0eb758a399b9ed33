// Stand-in for the account server's cloud service endpoints (api.CampaignApi's api/cloud/info,
// api/cloud/disk/*, api/cloud/sync/switch, api/coin/points and CloudStatusPresenter's api/cloud/business/transfer)
// and for the caps server's api/appCaps and api/reqCaps (a run points CountryManager.capsUrl at it),
// served by SimShareService's loopback server over the cloud stand-in's accounts and device lists.
// No cloud service is ever bought here (billing answers unpaid): the account's cloud disk has no
// space, so uploads are refused and a device has no service to transfer; nothing earns points, so an
// account holds none.
package com.lib;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SimCloudService {
    /** An account's cloud disk: its sync switch and the records of files uploaded to it. */
    private static final class Disk {
        int sync;
        final List<JSONObject> records = new ArrayList<>();
    }

    private static final Map<String, Disk> disks = new HashMap<>();

    private SimCloudService() {
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String call = path.startsWith("/api/coin/") ? path.substring("/api/".length()) : path.substring("/api/cloud/".length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            synchronized (FunSDK.class) {
                if (call.equals("coin/points")) {
                    // the call names no account: it is the one signed in on the phone, none refuses it
                    reply = SimCloud.current == null ? null : ok(0);
                } else if (call.equals("business/transfer")) {
                    reply = transfer(ex.getRequestHeaders().getFirst("accessToken"), form(body));
                } else {
                    JSONObject req = new JSONObject(body.isEmpty() ? "{}" : body);
                    SimCloud.Account me = SimCloud.byUserId(req.optString("uid"));
                    reply = me == null ? null : answer(call, me, req);
                }
            }
            if (reply == null) {
                status = 403;
                reply = "{\"code\":4000}";
            }
        } catch (JSONException e) {
            status = 400;
            reply = "{\"code\":5000}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The caps server (api/appCaps/v2/<seq>/<sign>.caps, api/reqCaps/v2/<seq>/<sign>.caps): the
     * app's caps say the cloud disk is served and list the sign-ins offered (thd: the defaults
     * file's ThirdPartyLogins, the ones the sign-in stand-ins serve); a request for an account's caps (reqCaps, the
     * account's user id as sn) enables the cloud disk for an account of the cloud, unknown ones get
     * ret 404.
     */
    static void handleCaps(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        try {
            if (ex.getRequestURI().getPath().startsWith("/api/reqCaps/")) {
                JSONObject req = new JSONObject(body.isEmpty() ? "{}" : body);
                boolean known;
                synchronized (FunSDK.class) {
                    known = SimCloud.byUserId(req.optString("sn")) != null;
                }
                JSONArray asked = req.optJSONArray("caps");
                boolean disk = false;
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    disk |= "xmc.cloud.disk".equals(asked.optString(i));
                }
                reply = known ? new JSONObject().put("ret", 200).put("caps", new JSONObject().put("enable", disk)).toString()
                        : new JSONObject().put("ret", 404).toString();
            } else {
                reply = new JSONObject().put("ret", 200).put("stat", new JSONObject().put("disk", true)
                        .put("thd", SimDevice.defaults().optJSONArray("ThirdPartyLogins"))).toString();
            }
        } catch (JSONException e) {
            reply = "{\"ret\":400}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return f;
    }

    private static String ok(Object data) throws JSONException {
        return new JSONObject().put("code", 2000).put("data", data).put("timestamp", System.currentTimeMillis()).toString();
    }

    /** One call of the cloud disk for the account the body names (uid); null refuses it. */
    private static String answer(String call, SimCloud.Account me, JSONObject req) throws JSONException {
        Disk disk = disks.computeIfAbsent(me.userId, k -> new Disk());
        switch (call) {
            case "info":
                // no service bought: no space, expired, no expiry date
                return ok(new JSONObject().put("uid", me.userId).put("expiry_date", "").put("memory_size", 0)
                        .put("memory_size_used", 0).put("is_expire", 1).put("is_sync", disk.sync).put("is_4G_download", 0));
            case "sync/switch":
                disk.sync = req.getInt("is_sync");
                return ok(true);
            case "disk/upload":
                // files take space, and the unpaid disk has none
                return null;
            case "disk/files": {
                JSONArray asked = req.optJSONArray("file_uuid");
                JSONArray found = new JSONArray();
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    for (JSONObject r : disk.records) {
                        if (r.optString("file_uuid").equals(asked.getString(i))) {
                            found.put(asked.getString(i));
                        }
                    }
                }
                return ok(found);
            }
            case "disk/records": {
                // newest first; a page after the record whose file_id is given, else page by number
                int size = req.optInt("page_size", 10);
                int from = req.optInt("page") * size;
                if (req.has("file_id")) {
                    from = 0;
                    for (int i = 0; i < disk.records.size(); i++) {
                        if (disk.records.get(i).optLong("file_id") == req.getLong("file_id")) {
                            from = i + 1;
                        }
                    }
                }
                JSONArray list = new JSONArray();
                for (int i = from; i < Math.min(from + size, disk.records.size()); i++) {
                    list.put(disk.records.get(i));
                }
                return ok(new JSONObject().put("list", list).put("endPage", from + size >= disk.records.size()));
            }
            case "disk/delete":
            case "disk/records/delete": {
                JSONArray codes = req.optJSONArray("file_code");
                for (int i = 0; codes != null && i < codes.length(); i++) {
                    String code = codes.getString(i);
                    disk.records.removeIf(r -> r.optString("file_code").equals(code));
                }
                return ok(true);
            }
            default:
                return null;
        }
    }

    /**
     * Moves a device's cloud service to another device of the same account: both must be the
     * account's (signed in by the access token the login gave), and the first must have a service.
     */
    private static String transfer(String accessToken, Map<String, String> f) throws IOException, JSONException {
        Map<String, String> login = form(accessToken == null ? "" : accessToken);
        SimCloud.Account me = SimCloud.byUserId(login.get("userId"));
        if (me == null || !FunSDK.DevMD5Encrypt(me.user + me.password).substring(0, 16).equals(login.get("accessToken"))) {
            return "{\"code\":4000}";
        }
        if (!me.devices.containsKey(f.get("fromDevId")) || !me.devices.containsKey(f.get("toDevId"))) {
            return "{\"code\":4101}";
        }
        // no service was bought for the device, so there is none to move
        return "{\"code\":4124}";
    }
}
