/*
 * Shows one row per channel with its cloud service status, built from two index-aligned arrays:
 * expiry times in seconds since the epoch, and enabled flags. setData fills both arrays from
 * underscore-separated strings. For each row, onBindViewHolder derives a state (1 active, 2
 * expired, 3 not opened) and setItemState styles the row for it. Clicks pass the channel and that
 * state to a ChannelListener. countActive counts the entries that would bind as state 1.
 */
package app.cloud;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonTouch;
import app.util.DateUtil;

public class ChannelCloudAdapter extends RecyclerView.Adapter<ChannelCloudAdapter.CloudViewHolder>
{
    /**
     * Key passed to DataCenter to look up the device whose channel names label the rows.
     */
    public String deviceSn;
    /**
     * Row cap that getItemCount applies only when it is above 1; it is 0 until setChannelCount is
     * called.
     */
    public int channelCount;
    public ChannelListener listener;

    /**
     * cloud enabled flags, "true" when the cloud service is enabled
     */
    public String enabledFlags[];

    /**
     * cloud expiration time
     */
    public String expireTimes[];

    /**
     * Keeps both arrays as given. enabledFlags needs at least as many entries as expireTimes,
     * because binding and countActive read the same index from each.
     */
    public ChannelCloudAdapter(String deviceSn, String[] expireTimes, String[] enabledFlags)
    {
        this.deviceSn = deviceSn;
        this.expireTimes = expireTimes;
        this.enabledFlags = enabledFlags;
    }

    public class CloudViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText;
        public TextView expirationText;
        public TextView stateText;
        public ButtonTouch button;

        public CloudViewHolder(@NonNull View itemView)
        {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_channel_name);
            expirationText = itemView.findViewById(R.id.tv_expiration_time);
            stateText = itemView.findViewById(R.id.tv_cloud_state);
            button = itemView.findViewById(R.id.bt_playback);
        }
    }

    /**
     * Styles the button and state text for state 1 (theme colours), 2 (red) or 3 (menu text
     * colour). Index 0 of each array is the normal look and index 1 the pressed look. Any other
     * state skips every case, so zero is still applied as the background resource and text colour.
     */
    public final void setItemState(CloudViewHolder holder, int state)
    {
        Resources resources = holder.itemView.getContext().getResources();
        int[] textColor = new int[2];
        int[] btBgResId = new int[2];
        switch (state)
        {
            case 1:
            {
                holder.button.setText(FunSDK.TS("video_cloud"));
                textColor[0] = resources.getColor(R.color.theme_color);
                textColor[1] = resources.getColor(R.color.deep_theme_color);
                btBgResId[0] = R.drawable.corner_button_white_nor_bg;
                btBgResId[1] = R.drawable.corner_button_white_sel_bg;
                holder.stateText.setText(FunSDK.TS("in_normal_use"));
                holder.stateText.setTextColor(resources.getColor(R.color.theme_color));
                break;
            }
            case 2:
            {
                holder.button.setText(FunSDK.TS("TR_To_Renew_Service"));
                textColor[0] = resources.getColor(R.color.red);
                textColor[1] = resources.getColor(R.color.red);
                btBgResId[0] = R.drawable.corner_button_invalid_nor_bg;
                btBgResId[1] = R.drawable.corner_button_invalid_sel_bg;
                holder.stateText.setText(FunSDK.TS("TR_Cloud_Service_Exprie_Tips"));
                holder.stateText.setTextColor(resources.getColor(R.color.red));
                break;
            }
            case 3:
            {
                holder.button.setText(FunSDK.TS("TR_To_Open_Service"));
                textColor[0] = resources.getColor(R.color.menu_text_color);
                textColor[1] = resources.getColor(R.color.menu_text_color);
                btBgResId[0] = R.drawable.corner_button_gray_nor_bg;
                btBgResId[1] = R.drawable.corner_button_gray_sel_bg;
                holder.stateText.setText(FunSDK.TS("not_opened"));
                holder.stateText.setTextColor(resources.getColor(R.color.menu_text_color));
                break;
            }
            default:
                break;
        }
        holder.button.setNormalBackground(btBgResId[0]);
        holder.button.setSelectBackground(btBgResId[1]);
        holder.button.setTextColor(textColor[0]);
        holder.button.setNormalTextColor(textColor[0]);
        holder.button.setSelectTextColor(textColor[1]);
    }

    @Override
    public int getItemCount()
    {
        // When more than one channel is set, it caps the rows. For example, channelCount 4 with 8
        // entries gives 4 rows, while channelCount 1 with 8 entries gives all 8.
        if (channelCount > 1 && expireTimes != null) return Math.min(channelCount, expireTimes.length);
        return (null == expireTimes ? 0 : expireTimes.length);
    }

    /**
     * Counts entries whose expiry parses to a positive value, whose flag is exactly "true", and
     * whose expiry is later than now. An unparsable entry stays 0 and is not counted.
     */
    public int countActive()
    {
        int count = 0;
        for (int i = 0; i < expireTimes.length; i++)
        {
            long time = 0;
            try
            {
                time = Long.parseLong(expireTimes[i]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Expiry is in seconds, so the current milliseconds are divided by 1000 before
            // comparing.
            if(time > 0 && "true".equals(enabledFlags[i]) && time > (System.currentTimeMillis()/1000))
            {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull CloudViewHolder holder, final int position)
    {
        // Uses the device's own channel name when it reports any channels. Otherwise it falls back
        // to a numbered label, so position 0 shows the suffix 1.
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(deviceSn);
        if(null != info && info.getChnCount() > 0)
        {
            String chnName = info.getChnName(position);
            holder.nameText.setText(chnName);
        }
        else
        {
            holder.nameText.setText(FunSDK.TS("TR_CHANNEL") + (position+1));
        }
        long time = 0;
        try
        {
            // An empty or non-numeric entry leaves time at 0, which hides the expiry line below.
            time = Long.parseLong(expireTimes[position]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The styling chosen here is always replaced by the flag-based call further down; this
        // branch decides only the expiry text and its visibility.
        if(time > 0)
        {
            // The seconds value is turned into milliseconds for formatting.
            String expirationTime = DateUtil.formatDateTimeMillis(time*1000);
            if(time > (System.currentTimeMillis()/1000))
            {
                setItemState(holder, 1);
            }
            else
            {
                setItemState(holder, 2);
            }
            holder.expirationText.setText(FunSDK.TS("TR_Expiration") + ":" + expirationTime);
            holder.expirationText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.expirationText.setText("");
            holder.expirationText.setVisibility(View.GONE);
        }
        // The final state comes from the flag alone with the expiry. "true" with a future expiry
        // gives 1, and "true" otherwise gives 2, even with time 0. Anything else gives 3, so flag
        // "false" with a future expiry still shows 3.
        int cloudState = 2;
        if("true".equals(enabledFlags[position]))
        {
            if(time > (System.currentTimeMillis()/1000))
            {
                cloudState = 1;
                setItemState(holder, 1);
            }
            else
            {
                setItemState(holder, 2);
            }
        }
        else
        {
            cloudState = 3;
            setItemState(holder, 3);
        }
        // Position and state are captured at bind time, but listener is read at click time, so a
        // listener set after binding still receives clicks.
        final int cloudState1 = cloudState;
        holder.button.setOnClick(new ButtonTouch.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int arg)
            {
                if(null != listener)
                {
                    listener.onButtonClick(view, position, cloudState1);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(null != listener)
                {
                    listener.onChannelClick(position, cloudState1);
                }
            }
        });
    }

    @NonNull
    @Override
    public CloudViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated with no parent, so the root's layout params are not taken from the
        // RecyclerView; texts are translated once per new holder.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_cloud_service, null);
        DeviceBaseActivity.translateTexts(viewGroup);
        return new CloudViewHolder(viewGroup);
    }

    public void setChannelCount(int channelCount)
    {
        this.channelCount = channelCount;
    }

    /**
     * Splits on underscores: "100_0" and "true_false" give expireTimes {"100","0"} and
     * enabledFlags {"true","false"}. Both arguments must be non-null.
     */
    public void setData(String expireTimeString, String stateString)
    {
        expireTimes = expireTimeString.split("_");
        enabledFlags = stateString.split("_");
        notifyDataSetChanged();
    }

    /**
     * Receives the channel index and the state computed at bind time (1, 2 or 3).
     */
    public interface ChannelListener
    {
        void onButtonClick(View view, int channel, int state);
        void onChannelClick(int channel, int state);
    }

    public void setListener(ChannelListener listener)
    {
        this.listener = listener;
    }
}
