package menu;

/**
 * One entry of a function menu: its name, its icon and the icon shown while it is the selected
 * entry.
 */
public class FunctionItem {

    private final String name;
    private final int iconRes;
    private final int selectedIconRes;
    private boolean selected;

    public FunctionItem(String name, int iconRes, int selectedIconRes) {
        this.name = name;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
