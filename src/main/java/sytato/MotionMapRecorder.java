/*
 * Decodes one byte of motion data into two slot flags, writes them to a shared map and returns a
 * slot index.
 */
package sytato;

import com.mobile.main.DataCenter;

import java.util.TreeMap;

public class MotionMapRecorder extends FileSearcher {

    /*************************************************
     * 动检图编码方式，每4个连续位为一组
     * @param index 当前帧数据索引
     * @param val   当前帧数据
     * @return 动检位索引，无动检时为 -1
     *************************************************/
    public static int encodeMotionBit(int index, byte val) {
        // Byte index covers slot 2*index (low nibble) and slot 2*index+1 (high nibble). For
        // example, index 3 with 0x30 sets slot 6 to false and slot 7 to true, then returns 7. A
        // byte of 0 returns -1.
        int visual = 0;
        int sportIndex = index * 2;
        boolean isVideoEntebled = false;
        if ((val >> 4) != 0 || (val & 0xf) != 0) {
            isVideoEntebled = true;
        }

        boolean isFirstEnabled = false;
        //第一秒动检位
        if ((val & 0xf) != 0) {
            isFirstEnabled = true;
        }

        if (isVideoEntebled == true && isFirstEnabled == true) {
            visual = sportIndex;
        }

        // Without the shared map, only the low nibble can set the result, so 0x30 at index 3
        // returns 0.
        TreeMap<Integer, Boolean> mapping = DataCenter.getInstance().getWeekReportFlags();
        if (mapping != null) {
            mapping.put(sportIndex, isFirstEnabled);
            sportIndex++;
            isFirstEnabled = (val >> 4) != 0;
            if (isVideoEntebled == true && isFirstEnabled == true && visual == 0) {
                visual = sportIndex;
            }
            mapping.put(sportIndex, isFirstEnabled);
        }
        return isVideoEntebled ? visual : -1;
    }
}
