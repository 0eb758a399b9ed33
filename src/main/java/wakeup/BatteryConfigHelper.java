package wakeup;

public class BatteryConfigHelper {
 public BatteryConfigHelper(android.content.Context c, int t, String s){}
}
