// Stand-in for the maker's cloud account service behind the SDK (com.lib.*): accounts, verification
// codes, each account's device list, shares and the simulated devices, all kept in memory.
package com.lib;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SimCloud {

    static final class Account {
        String user;
        String password;
        String email = "";
        String phone = "";
        String nickname = "";
        String userId;
        String wechat = "";
        /** Facebook, Google and LINE ids bound to the account, as "kind:id" (WeChat's is in wechat). */
        final java.util.Set<String> linked = new java.util.HashSet<>();
        /** Device entries as the app packed them (SDBDeviceInfo), by serial number. */
        final Map<String, byte[]> devices = new SnMap<>();
    }

    static final class Share {
        String info;
        long expires;
        boolean used;
    }

    static final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Verification codes sent, by phone number or e-mail. */
    static final Map<String, String> codes = new HashMap<>();
    /** E-mail links sent and whether they were opened, by e-mail. */
    static final Map<String, Boolean> links = new HashMap<>();
    /** Pending registrations by e-mail link: e-mail to password. */
    static final Map<String, String> pendingLinks = new HashMap<>();
    /** Simulated devices by serial number; a device exists once it is put nearby or added. */
    static final Map<String, SimDevice> devices = new SnMap<>();
    /** Serial numbers of devices nearby (found by LAN, AP, Bluetooth or Wi-Fi-config searches). */
    static final List<String> nearby = new ArrayList<>();
    /** Master account of each device. */
    static final Map<String, String> masters = new SnMap<>();
    static final Map<String, Share> shares = new HashMap<>();

    /** The account logged in, or null. */
    static Account current;
    /** The device list used in local and AP mode (no account). */
    static final Account local = new Account();

    private static final SecureRandom RANDOM = new SecureRandom();
    private static int codeSize = 6;

    private SimCloud() {
    }

    /** A map by serial number, in the order of adding; the app writes serial numbers in either case. */
    static final class SnMap<V> extends LinkedHashMap<String, V> {
        private static Object key(Object k) {
            return k instanceof String ? ((String) k).toLowerCase(java.util.Locale.US) : k;
        }

        @Override
        public V put(String k, V v) {
            return super.put((String) key(k), v);
        }

        @Override
        public V get(Object k) {
            return super.get(key(k));
        }

        @Override
        public boolean containsKey(Object k) {
            return super.containsKey(key(k));
        }

        @Override
        public V remove(Object k) {
            return super.remove(key(k));
        }
    }

    /** The place of a device in the nearby list (any case), -1 when it is not nearby. */
    static int nearbyIndex(String sn) {
        for (int i = 0; i < nearby.size(); i++) {
            if (nearby.get(i).equalsIgnoreCase(sn)) {
                return i;
            }
        }
        return -1;
    }

    static void setCodeSize(int size) {
        if (size > 0) {
            codeSize = size;
        }
    }

    static String newCode(String target) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < codeSize; i++) {
            b.append(RANDOM.nextInt(10));
        }
        codes.put(normal(target), b.toString());
        return b.toString();
    }

    /** Checks and uses up a code sent to target (a phone with or without its "code:" prefix). */
    static boolean checkCode(String target, String code) {
        String t = normal(target);
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (samePhoneOrName(e.getKey(), t) && e.getValue().equals(code)) {
                codes.remove(e.getKey());
                return true;
            }
        }
        return false;
    }

    /** The same name, or the same phone number written with and without its "code:" prefix. */
    static boolean samePhoneOrName(String a, String b) {
        return !a.isEmpty() && !b.isEmpty() && (a.equals(b) || a.endsWith(":" + b) || b.endsWith(":" + a));
    }

    /** The account with this user name, e-mail or phone ("86:138..." or the bare number). */
    static Account find(String name) {
        String n = normal(name);
        if (n.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (samePhoneOrName(a.user, n) || n.equals(a.email) || samePhoneOrName(a.phone, n)) {
                return a;
            }
        }
        return null;
    }

    static Account create(String user, String password) {
        Account a = new Account();
        a.user = normal(user);
        a.password = password;
        a.userId = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        if (a.user.contains("@")) {
            a.email = a.user;
        } else if (a.user.matches("(\\d+:)?\\d{5,}")) {
            a.phone = a.user;
        }
        accounts.put(a.user, a);
        return a;
    }

    static Account byUserId(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    /** Names reach the stand-in URL-encoded or plain. */
    static String normal(String s) {
        if (s == null) {
            return "";
        }
        String t = s.trim();
        if (t.contains("%")) {
            try {
                t = java.net.URLDecoder.decode(t, "UTF-8");
            } catch (Exception e) {
                // not an encoded name: taken as it is
            }
        }
        return t;
    }

    static SimDevice device(String sn, int type, String name) {
        SimDevice d = devices.get(sn);
        if (d == null) {
            d = new SimDevice(sn, type, name);
            devices.put(sn, d);
        }
        return d;
    }

    /**
     * The device in AP mode nearby whose hotspot the address ("ip[:port]") is, the phone being on
     * it (the one whose hotspot the phone's Wi-Fi is, else the first); null when none.
     */
    static SimDevice atHotspot(String address) {
        String ip = address == null ? "" : address.split(":")[0];
        if (!SimDevice.HOTSPOT_ADDRESS.equals(ip)) {
            return null;
        }
        SimDevice first = null;
        for (String sn : nearby) {
            SimDevice d = devices.get(sn);
            if (d.apMode && d.hotspot().equals(FunSDK.phoneSsid())) {
                return d;
            }
            if (d.apMode && first == null) {
                first = d;
            }
        }
        return first;
    }

    /** The device list in use: the logged-in account's, else the local one. */
    static Account list() {
        return current != null ? current : local;
    }
}
