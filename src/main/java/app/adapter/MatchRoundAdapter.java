/*
 * Lays out rounds of recordings in a horizontal strip where each item takes a fixed fraction of
 * the parent width, and draws each round's data in an XMRecordView. Each round is a map whose
 * "data" entry holds a char[][] and whose "time" entry holds a String. A click goes from the view
 * holder to the adapter, which acts as both AdapterView listeners, and from there to whatever
 * listener is currently set. Because of that, listeners can be set or replaced after the holders
 * exist.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XMRecordView;

import java.util.List;
import java.util.Map;

/**
 * 轮次录像RecyclerView Adapter
 */
public class MatchRoundAdapter extends RecyclerView.Adapter<MatchRoundAdapter.RoundViewHolder> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Holds one item's views and reports taps and long presses with the item's current position
     * and id; the AdapterView argument it passes is always null.
     */
    public static class RoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        private LinearLayout itemLayout;
        private XMRecordView recordView;
        private TextView titleView;
        private AdapterView.OnItemClickListener clickListener;
        private AdapterView.OnItemLongClickListener longClickListener;

        public RoundViewHolder(View itemView, AdapterView.OnItemClickListener clickListener, AdapterView.OnItemLongClickListener longClickListener) {
            super(itemView);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(null , v, getPosition(), getItemId());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(longClickListener != null) {
                return longClickListener.onItemLongClick(null, v, getPosition(), getItemId());
            }
            // Without a listener the long press is left unconsumed.
            return false;
        }
    }

    private Context mContext;
    private List<Map<String, Object>> rounds;
    private AdapterView.OnItemClickListener clickListener;
    private AdapterView.OnItemLongClickListener longClickListener;
    private LayoutInflater inflater;
    private int parentWidth;
    private int columnCount;
    /**
     * Multiplied by 60 before it is given to the record view as its time unit.
     */
    private int minutesPerUnit;

    public MatchRoundAdapter(Context context, List<Map<String, Object>> rounds, int parentWidth, int columnCount, int minutesPerUnit) {
        this.mContext = context;
        this.rounds = rounds;
        this.parentWidth = parentWidth;
        // A column count of zero or less falls back to 4, which also keeps parentWidth /
        // columnCount from dividing by zero.
        if(columnCount <= 0) {
            columnCount = 4;
        }
        this.columnCount = columnCount;
        this.minutesPerUnit = minutesPerUnit;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return rounds == null ? 0 : rounds.size();
    }

    @Override
    public MatchRoundAdapter.RoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.match_league_round_item,parent, false);
        // The adapter itself is passed as both listeners, so holders keep working when
        // setOnItemClickListener is called later.
        RoundViewHolder holder = new RoundViewHolder(view, this, this);
        holder.itemLayout = view.findViewById(R.id.match_league_roung_item_ll);
        holder.recordView = view.findViewById(com.mbridge.msdk.reward.R.id.imageView);
        holder.titleView = view.findViewById(R.id.textView);
        holder.itemLayout.getLayoutParams().width = parentWidth / columnCount;
        return holder;
    }

    @Override
    public void onBindViewHolder(MatchRoundAdapter.RoundViewHolder holder, int position) {
        ViewGroup.LayoutParams itemParams = holder.itemLayout.getLayoutParams();
        // Holders created before updateData changed the column count still carry the old width, so
        // the width is set again whenever it differs.
        if(itemParams.width != parentWidth / columnCount) {
            itemParams.width = parentWidth / columnCount;
            holder.itemLayout.setLayoutParams(itemParams);
        }
        //根据左右各空n/2的逻辑，来计算需要显示的数据
        if(position < columnCount/2 || position >= getItemCount()-columnCount/2) {
            holder.recordView.setShow(false);
            holder.recordView.requestLayout();
            return;
        }

        if(holder.recordView.getTimeUnit() != minutesPerUnit * 60) {
            holder.recordView.setTimeUnit(minutesPerUnit * 60);
        }
        holder.recordView.setData((char[][])(rounds.get(position).get("data")));
        holder.recordView.setShowTime((String)rounds.get(position).get("time"));
        holder.recordView.requestLayout();
        holder.recordView.setShow(true);
        // Marks the last item that shows data; with columnCount 4 and 10 items that is position 7,
        // since 7 + 1 == 10 - 2.
        holder.recordView.setLastTime(position+1 == getItemCount()-columnCount/2);
    }

    /**
     * Replaces the rounds and both settings together, then redraws every item; a column count of
     * zero or less again becomes 4.
     */
    public void updateData(List<Map<String,Object>> data, int columnCount, int minutesPerUnit) {
        if(columnCount <= 0) {
            columnCount = 4;
        }
        this.columnCount = columnCount;
        this.minutesPerUnit = minutesPerUnit;
        this.rounds = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(clickListener != null) {
            clickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(longClickListener != null) {
            return longClickListener.onItemLongClick(parent, view, position, id);
        }
        return false;
    }
}
