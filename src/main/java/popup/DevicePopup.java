/*
 * Shows a bottom popup that lists devices by name and reports the serial of the one tapped. show
 * stores the given list in devices, refreshes the adapter, and dims the activity window to half
 * before showing; the dismiss listener restores it on any close. DeviceAdapter and its view
 * holders read the outer devices field directly, so that field is the only source of rows and must
 * be set before the adapter is notified. A tap passes the device's SN to selectListener and leaves
 * closing the popup to the caller.
 */
package popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;

import java.util.List;

public class DevicePopup  {


    public View popupView;
    public RecyclerView recyclerView;
    /**
     * Set only by show. It is null until then, which getItemCount treats as no rows.
     */
    public List<SDBDeviceInfo> devices;
    public PopupWindow popupWindow;
    public Activity activity;

    public DeviceSelectListener selectListener;
    public DeviceAdapter adapter;
    /**
     * Undoes the half-dimming applied in show, on every dismissal.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (activity == null) {
                System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
                return;
            }
            WindowManager.LayoutParams lps = activity.getWindow().getAttributes();
            lps.alpha = 1.0f;
            lps.dimAmount = 1f;
            activity.getWindow().setAttributes(lps);
        }
    };

    /**
     * Returns layoutRoot from the view if present. Otherwise it climbs from the activity's focused
     * view while the parents are ViewGroups and returns the highest one, or the focused view
     * itself when that view has no parent; it returns null when nothing is focused.
     */
    public ViewGroup findRootGroup(View view) {
        ViewGroup root = view.findViewById(R.id.layoutRoot);
        if (root == null) {
            View current = activity.getCurrentFocus();
            if (current != null) {
                ViewParent parent = current.getParent();
                if (parent != null) {
                    root = (ViewGroup) parent;
                    while ((parent = parent.getParent()) instanceof ViewGroup) {
                        root = (ViewGroup) parent;
                    }
                } else {
                    root = (ViewGroup) current;
                }
            }
        }
        return root;
    }

    /**
     * Returns true only without an activity, so callers stop. A missing window is rebuilt with
     * initViews.
     */
    public final boolean ensurePopup() {
        if (activity == null) {
            System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
            return true;
        } else if (popupWindow == null) { // 添加判空处理
            System.err.println("FragmentSportsFilChoicePopup-->> Popup is NULL!!");
            initViews();
            System.err.println("FragmentSportsFilChoicePopup-->> Popup init!!");
        }
        return false;
    }

    /**
     * With a null activity no views are built, and only show and dismiss stay usable.
     */
    public DevicePopup(Activity activity) {
        this.activity = activity;
        if (activity == null) {
            return;
        }
        initViews();
    }

    /**
     * Builds the window at full width and content height, attaches a vertical LinearLayoutManager
     * and the adapter, and makes the cancel view close the popup.
     */
    public final void initViews(){
        popupView = LayoutInflater.from(activity).inflate(R.layout.popup_bottom_device_choice, null);
        recyclerView = popupView.findViewById(R.id.layout_dev_list);
        DeviceBaseActivity.translateTexts(findRootGroup(popupView));
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        popupWindow.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOnDismissListener(dismissListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(popupView.getContext()));
        adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);
        popupView.findViewById(R.id.popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (ensurePopup()) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * A null list is ignored, and a call while the popup is showing keeps the old list. The list
     * is held by reference, so changes made to it later appear when rows are next bound.
     */
    public void show(List<SDBDeviceInfo> devices) {
        if (devices == null) {
            return;
        }
        if (ensurePopup()) {
            return;
        }
        if (popupWindow.isShowing()) {
            return;
        }

        this.devices=devices;
        adapter.notifyDataSetChanged();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Both values go back to 1 in the dismiss listener.
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }

    public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>{

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_simple_dev_list,null));
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            // A null entry leaves the row's title as it was. The first row hides its top line, and
            // every other row shows it.
            SDBDeviceInfo deviceInfo = devices.get(position);
            if (deviceInfo != null) {

                holder.deviceItem.setTitle(deviceInfo.getDevName());
            }
            if(position==0){
                holder.deviceItem.setShowTopLine(false);
            }else{
                holder.deviceItem.setShowTopLine(true);
            }
        }

        @Override
        public int getItemCount() {
            return devices == null ? 0 : devices.size();
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {

            public ListSelectItem deviceItem;

            public DeviceViewHolder(@NonNull View itemView) {
                super(itemView);
                deviceItem = itemView.findViewById(R.id.lsi_dev_info);
                deviceItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The position is read at tap time. Any exception while reading the
                            // list is printed and the tap is ignored.
                            if(getAdapterPosition() < devices.size()){
                                SDBDeviceInfo deviceInfo = devices.get(getAdapterPosition());
                                if (deviceInfo != null) {
                                    String sn = deviceInfo.getSN();
                                    if(selectListener!=null){
                                        selectListener.onDeviceSelected(sn);
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }
    public void setSelectListener(DeviceSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives the SN of the tapped device; the popup stays open unless the receiver dismisses it.
     */
    public interface DeviceSelectListener {
        void onDeviceSelected(String sn);
    }
}
