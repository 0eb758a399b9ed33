/*
 * Alarm item with star, pin and selection flags; the list adapter reads and toggles selected.
 */
package gallery;

public class AlarmItemImpl extends AlarmItem {
    public boolean starred=false;
    public boolean pinned=false;
    public boolean selected=false;//是否被选择成为编辑效果

    public AlarmItemImpl(String filePath) {
        super(filePath);
    }
}
