/*
 * Turns a flat list of alarm items into a RecyclerView list in which each day's items, newest
 * first, follow a date header row of type 1. buildDisplayList sorts a copy by day key and then
 * timestamp, inserts a header before each new day, and recounts items per day in dayCounts. The
 * constructor, setItems and sortItems all rebuild through it. addItem and removeItems instead edit
 * items, displayItems and dayCounts in place, and removeItems uses the counts to drop a day's
 * header once its last item is gone. Header rows span the full grid width and are bound here,
 * while the subclass creates and binds item rows.
 */
package gallery;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class TimeHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept in step with displayItems: buildDisplayList rebuilds it, addItem raises it and
     * removeItems lowers it. A day with no entry reads as 0.
     */
    public SparseIntArray dayCounts=new SparseIntArray();//键是日期，值是这天中项目的数量
    /**
     * The list passed in is stored, not copied, so addItem and removeItems also change the
     * caller's list.
     */
    public List<AlarmItem>  items; // 外部加入的数据（不含表头）
    public List<AlarmItem> displayItems; //要显示到界面的列表

    public TimeHeaderAdapter(List<AlarmItem> items) {
        // With a null list, both lists stay null. The item count then reads 0, and addItem and
        // removeItems return early.
        if(items!=null){
            this.items=items;
            displayItems=buildDisplayList(items);
            FunSDK.Log("tag1 size1 = "+this.displayItems.size()+"" );
        }
    }

    /**
     * 时间戳比较如从最近到最远的排序函数
     */
    public static int compareByTimeDesc(AlarmItem o1, AlarmItem o2) {
        // Returns the plain difference of the two timestamps. A positive result puts o2 first,
        // which gives newest-first order.
        return o2.getTimestamp()  - o1.getTimestamp() ;
    }


    /**
     * 添加项到排好序的表
     * @param item
     */
    public void addItem( AlarmItem item){
        if(items==null||displayItems==null){
            return;
        }
        // Header rows are made only inside this adapter, so passing one in is treated as an error
        // and throws.
        if(item.getItemType()==1){
            throw new RuntimeException("外部不应该会调用添加时间头item，检查错误");
        }
        // An item whose file name already appears in displayItems is silently ignored.
        if(isDuplicate(item)){
            return;
        }
        items.add(item);
        // If the item's day already has a header, the item goes straight after it, so it becomes
        // that day's first row whatever its timestamp.
        for (int i = 0; i < displayItems.size(); i++) {
            if(displayItems.get(i).getItemType()==1&&displayItems.get(i).getDayKey()==item.getDayKey()) {
                displayItems.add(i+1,item);
                FunSDK.Log("tag1 size3 = "+this.displayItems.size()+" "+item.getFilePath());
                dayCounts.put(item.getDayKey(),dayCounts.get(item.getDayKey())+1);
                notifyItemInserted(i+1);
                notifyDataSetChanged();
                return;
            }
        }
        //该日期表头不存在，需要先插入表头
        AlarmItem header = new AlarmItem();
        header.setItemType(1);
        header.setDateParts(item.getDateParts());
        displayItems.add(0, header);
        displayItems.add(1,item);
        FunSDK.Log("tag1 size4 = "+this.displayItems.size());
        dayCounts.put(item.getDayKey(),dayCounts.get(item.getDayKey())+1);
        notifyItemRangeInserted(0, 2);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(displayItems==null) return  0;
        return displayItems.size();
    }

    // 类型 1 为日期表头，0 为普通项
    @Override
    public int getItemViewType(int position) {
        // Headers report type 1 and ordinary items report type 0. This type drives both view
        // creation and span size.
        if(displayItems==null) return 0;
        return displayItems.get(position).getItemType();
    }

    /**
     *判断要加入的项已存在与displayItems中
     */
    public final boolean isDuplicate(AlarmItem it){
        // Compares only the part of each path from its last slash onward, so a/x.jpg and b/x.jpg
        // count as the same file. Paths that are empty on either side are skipped. Any exception
        // thrown while comparing is printed and gives false.
        try {
            for (AlarmItem exist : displayItems) {
                if(!TextUtils.isEmpty(exist.getFilePath())&&!TextUtils.isEmpty(it.getFilePath())){
                    String existPath=exist.getFilePath();
                    String itPath=it.getFilePath();
                    existPath=existPath.substring(existPath.lastIndexOf("/"),existPath.length());
                    itPath=itPath.substring(itPath.lastIndexOf("/"),itPath.length());
                    if(!TextUtils.isEmpty(existPath)&&!TextUtils.isEmpty(itPath)&&existPath.equals(itPath)){
                        return true;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    //去除列表中的指定项
    public void removeItems(List<AlarmItem> items){
        if(this.items==null || this.displayItems==null){
            return;
        }
        //           记录要删除的时间头
        List<AlarmItem> rmHeaders = new ArrayList<>();
        // Each removed item lowers its day's count. When the count reaches zero, that day's header
        // is collected, and all collected headers are removed together after the loop. For
        // example, removing both items of a day with count 2 takes it to 1 and then 0, and only
        // the second removal queues the header.
        for (int i = 0; i < items.size(); i++) {
            AlarmItem item=items.get(i);
            if(item.getItemType()==1){
                throw new RuntimeException("i = "+i+";该位置是时间头，不会由外部调用删除，检查代码");
            }
            this.items.remove(item);
            this.displayItems.remove(item);
            // A count of zero means the item's day is not counted. The code treats this as an
            // error and throws after the item has already been removed from both lists.
            int count=dayCounts.get(item.getDayKey());
            if( count>0){
                dayCounts.put(item.getDayKey(),count-1);
                if(count-1==0){ //当天的项目都被删除后, 本次刷新后list也不再含有该天的表头
                    for (int j = 0; j < displayItems.size(); j++) {
                        if(displayItems.get(j).getItemType()==1&&displayItems.get(j).getDayKey()==item.getDayKey()){
                            rmHeaders.add(displayItems.get(j));
                            break;
                        }
                    }
                }
            }else {
                throw new RuntimeException(item.toString()+",该天内的文件数count = "+count+";正常情况下不可能<=0的，检查代码错误");
            }
        }
        displayItems.removeAll(rmHeaders);
        FunSDK.Log("tag1 size1 = "+this.displayItems.size());
        notifyDataSetChanged();
    }

    public List<AlarmItem> getDisplayItems() {
        return displayItems;
    }

    public List<AlarmItem> getItems() {
        return items;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grid layouts are adjusted. A header takes all spanCount columns so it fills its own
        // row, and each item takes one column.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final int spanCount = gridLayoutManager.getSpanCount();

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == 1) {
                        return spanCount;
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Date parts 0 to 2 are shown joined by dashes, padded to four, two and two digits.
        if (getItemViewType(position) == 1) {
            TimeHeaderAdapter.HeaderViewHolder headerHolder = (TimeHeaderAdapter.HeaderViewHolder) holder;
            int[] dateParts = displayItems.get(position).getDateParts();
            String dateText = String.format("%04d-%02d-%02d",
                    dateParts[0], dateParts[1], dateParts[2]);
            headerHolder.headerText.setText(dateText);
        } else{
            bindItem(holder,position);
        }
    }
    //绑定子项数据
    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the header layout here, and every other type is passed to the subclass.
        if (viewType == 1) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate( R.layout.header_recycler_view_head, parent, false);
            return new TimeHeaderAdapter.HeaderViewHolder(headerView);
        } else {
           return createItemViewHolder(parent,viewType);
        }
    }

    public abstract   RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText;

        public HeaderViewHolder(View view) {
            super(view);
            headerText = view.findViewById(R.id.header_tv);
        }
    }

    /**
     * Stores the new list by reference and rebuilds the display list and day counts from it.
     */
    public void setItems(List<AlarmItem> list) {
        items=list;
        displayItems=buildDisplayList(list);
        for (AlarmItem item : items) {
            FunSDK.Log("tag1 size2 = "+this.displayItems.size()+" "+item.getFilePath());
        }
        FunSDK.Log("tag1 size2 = "+this.displayItems.size());
        notifyDataSetChanged();
    }

    //按从最近时间到最远排序列表
    public void sortItems(){
        // A null or empty display list skips the rebuild. Otherwise the display list is
        // regenerated from items, discarding its current order.
        if (displayItems == null || displayItems.isEmpty()) {
            return;
        }

        displayItems=buildDisplayList(items);
        notifyDataSetChanged();
    }

    // 将Item转换为显示列表（添加日期头）
    public List<AlarmItem> buildDisplayList(List<AlarmItem> originalItems) {
        // Sorting a copy leaves the caller's list order unchanged, and headers are added only to
        // this copy.
        List<AlarmItem> newItems=new ArrayList<>(originalItems);
        // 按时间排序（最近到最远）
        Collections.sort(newItems, new Comparator<AlarmItem>() {
            @Override
            public int compare(AlarmItem o1, AlarmItem o2) {
                // Sorts by day key descending, then by timestamp descending within a day. For
                // example, day keys 5 and 4 put the 5 first regardless of timestamps.
                if (o1 == o2) return 0;
                int time1 = o1.getTimestamp();
                int dayKey1 = o1.getDayKey();
                int time2 = o2.getTimestamp();
                int dayKey2 = o2.getDayKey();
                //时间跨度大先比较时间跨度（年、月、日）
                if (dayKey1 > dayKey2) return -1;
                if (dayKey1 < dayKey2) return 1; // 日期新的在前 最近到最远
                // 时间跨度短的如时、分、秒级比较
                if (time1 > time2) return -1;
                if (time1 < time2) return 1;
                return 0;
            }
        });

        //在每个天首次项目的前面加上表头
        int lastDayKey=-1;
        for (int i = 0; i < newItems.size(); i++) {
            // Header entries already present in the input do not get a header of their own.
            if(newItems.get(i).getItemType()==1)
                continue;
            int currentDayKey=newItems.get(i).getDayKey();
            // Inserting a header at i shifts the item to i+1. The next pass sees the same item
            // with lastDayKey already equal, so each day gets one header. For example, [A1, A2,
            // B1] becomes [H_A, A1, A2, H_B, B1].
            if (currentDayKey != lastDayKey) {
                AlarmItem header = new AlarmItem();
                header.setItemType(1);
                header.setDateParts(newItems.get(i).getDateParts());
                newItems.add(i,header);
            }
            lastDayKey=currentDayKey;
        }

        //更新每天的项目数量
        dayCounts.clear();
        for (int i = 0; i < newItems.size(); i++) {
            if (newItems.get(i).getItemType() == 0) {
                int count=dayCounts.get(newItems.get(i).getDayKey());
                dayCounts.put(newItems.get(i).getDayKey(),count + 1);
            }
        }

        return newItems;
    }


}
