package app.playback;

import app.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建时轴的时间点列表和录像数据列表
 */
public class TimeGridBuilder{
    public char[][] grid = new char[144][];
    public int intervalMinutes = 60;
    public int padCount = 8;
    public int firstIndex = 0;
    public int lastIndex = 0;
    public List<Map<String, Object>> rows = new ArrayList<>();
    public List<Map<String, Object>> timeSlots = new ArrayList<>();
    public Map<String, Object> currentEntry;
    public Calendar calendar;

   public void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
        buildRows(grid);
    }

    public void reset() {
        rows.clear();
        lastIndex = 0;
        firstIndex = 0;
    }


    /**
     * 创建空的Grid数据，类型为char[144][5]，144 : 24小时平均分成144等份
     */
    public char[][] createEmptyGrid() {
        char[][] arr = new char[144][5];
        for (int i = 0; i < 144; i++) {
            char[] second = arr[i];
            for (int m = 0; m < second.length; m++) {
                second[m] = '\u0000';
            }
        }
        return arr;
    }

    /**
     * 构建录像上下的时间索引数据列表。
     * 每个项包含两个字段-data和time。
     * data ： 该时间段对应的录像数据。
     * time :  当前data对应的时间（以index的索引为准）
     * @param newGrid
     */
    public void buildRows(char[][] newGrid) {
        rows.clear();
        this.grid = newGrid;
        int roomListCount = 1440 / this.intervalMinutes; //集合数据被分组的个数
        int a_item_length = this.intervalMinutes / 10; //每个集合中的item个数
        int i;
        for (i = 0; i < this.padCount / 2; i++) {
            this.currentEntry = new HashMap();
            this.rows.add(this.currentEntry);
        }
        for (i = 0; i < roomListCount; i++) {
            String tick = DateUtil.formatSeconds(this.intervalMinutes * i);
            System.out.println("time:" + tick);
            //该索引对应的时间数据(data数据时间反查)
            char[][] dsds = new char[a_item_length][];
            this.currentEntry = new HashMap();
            for (int m = 0; m < a_item_length; m++) {
                dsds[m] = newGrid[(a_item_length * i) + m];
            }
            this.currentEntry.put("data", dsds); //存放该索引时间段，对应的录像类型集合
            this.currentEntry.put("time", tick); //该时间段对应的时间
            this.rows.add(this.currentEntry);
        }
        for (i = 0; i < this.padCount / 2; i++) {
            this.currentEntry = new HashMap();
            this.rows.add(this.currentEntry);
        }
    }
}
