/*
 * Reports which IP versions a cellular or Wi-Fi network carries by registering a network callback
 * and checking the link addresses of each network that becomes available. The listener receives
 * "IPv4/IPv6", "IPv4", "IPv6" or "" for each onAvailable event rather than once overall. Below API
 * 24 nothing is registered and the listener receives "" immediately.
 */
package com.sydevia.utils;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.stream.Collectors;

public class NetworkStackDetector {
    public static byte[] keyBytes = {-5, -15, 120, -18};
    public interface IpStackListener {
        void onStackDetected(String ipv);
    }
    public static void detectIpStack(ConnectivityManager connectivityManager, IpStackListener ipStackListener) {
        // With no listener there is nothing to report, so no callback is registered.
        if(ipStackListener ==null){
            return;
        }
        // A request with several transport types matches a network that has any one of them.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        // The address checks below use streams, which need API 24.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerNetworkCallback(networkRequest, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                    // If the link properties are null, this network produces no listener call at
                    // all.
                    if (linkProperties != null) {
                        boolean hasIPv4 = !linkProperties.getLinkAddresses().stream()
                                .filter(address -> isIpv4Address(address))
                                .collect(Collectors.toList()).isEmpty();

                        boolean hasIPv6 = !linkProperties.getLinkAddresses().stream()
                                .filter(address -> isIpv6Address(address))
                                .collect(Collectors.toList()).isEmpty();

                        // A network with at least one Inet4Address and one Inet6Address reports
                        // "IPv4/IPv6". One with neither, such as no link addresses, reports "".
                        if (hasIPv4 && hasIPv6) {
                            ipStackListener.onStackDetected("IPv4/IPv6");
                        } else if (hasIPv4) {
                            ipStackListener.onStackDetected("IPv4");
                        } else if (hasIPv6) {
                            ipStackListener.onStackDetected("IPv6");
                        } else {
                            ipStackListener.onStackDetected("");
                        }
                    }
                }

                private boolean isIpv4Address(LinkAddress address) {
                    return address.getAddress() instanceof Inet4Address;
                }

                private boolean isIpv6Address(LinkAddress address) {
                    return address.getAddress() instanceof Inet6Address;
                }
            });
        }else {
            ipStackListener.onStackDetected("");
        }
    }
}
