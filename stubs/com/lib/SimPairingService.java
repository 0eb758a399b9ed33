// Stand-in for the pairing server that QR-code and 4G/APN configuration poll (pairing.PairingApi,
// used by app.prinerio.QrConfigTask), served by SimShareService's loopback server. A device that
// has read the code the phone shows reports itself, with the admin token it made up, under the
// code's uuid ("B:" line), and keeps the APN the code carries; a poll with that uuid then names it. A run or test points QrConfigTask.pairingUrl at SimShareService.start() + "/api/"
// and, as a person holds the camera to the phone, calls readCode(sn, text of the code shown).
package com.lib;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SimPairingService {
    /** Serial numbers of the devices that read a code, by the code's uuid. */
    private static final Map<String, String> paired = new HashMap<>();
    /** The admin token each device made up when it first read a code, by serial number. */
    private static final Map<String, String> tokens = new SimCloud.SnMap<>();

    private SimPairingService() {
    }

    /**
     * The nearby device sn reads the code shown, whose text carries its uuid in the "B:" line and,
     * for a 4G device, the APN, its user and password in the "AA:", "AU:" and "AP:" lines, which
     * the device keeps in its NetWork.APN config {"APN", "UserName", "PassWord"}.
     */
    public static void readCode(String sn, String text) {
        synchronized (FunSDK.class) {
            if (SimCloud.nearbyIndex(sn) < 0) {
                return;
            }
            JSONObject apn = new JSONObject();
            try {
                for (String line : text.split("\n")) {
                    if (line.startsWith("B:")) {
                        paired.put(line.substring(2), sn);
                        tokens.computeIfAbsent(sn, k -> UUID.randomUUID().toString().replace("-", ""));
                    } else if (line.startsWith("AA:")) {
                        apn.put("APN", line.substring(3));
                    } else if (line.startsWith("AU:")) {
                        apn.put("UserName", line.substring(3));
                    } else if (line.startsWith("AP:")) {
                        apn.put("PassWord", line.substring(3));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (apn.length() > 0) {
                SimCloud.devices.get(sn).configs.put("NetWork.APN", apn);
            }
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject reply = new JSONObject();
        try {
            synchronized (FunSDK.class) {
                SimDevice d = SimCloud.devices.get(paired.get(q.get("uuid")));
                if (d != null) {
                    reply.put("serialNumber", d.sn).put("deviceType", d.type).put("adminToken", tokens.get(d.sn));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
