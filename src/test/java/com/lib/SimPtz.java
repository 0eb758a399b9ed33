package com.lib;

import java.util.ArrayList;
import java.util.List;

/** For tests: the PTZ moves a simulated device received, read back at the device. */
public final class SimPtz {
    private SimPtz() {
    }

    /** The moves the device received on a channel, oldest first: {command, step}. */
    public static List<int[]> moves(String sn, int channel) {
        List<int[]> out = new ArrayList<>();
        synchronized (FunSDK.class) {
        SimDevice d = SimCloud.devices.get(sn);
        for (int i = 0; d != null && i < d.ptzMoves.size(); i++) {
            if (d.ptzMoves.get(i)[0] == channel) {
                out.add(new int[]{d.ptzMoves.get(i)[1], d.ptzMoves.get(i)[2]});
            }
        }
        }
        return out;
    }
}
