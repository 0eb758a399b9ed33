/*
 * Lists the ring sounds from RingtoneConfig, plays a preview of any row the user taps and, from
 * the bottom button, saves the chosen ring and leaves the screen. onViewCreated builds
 * RingtoneAdapter with the stored selection. The adapter holds the selected item id and the single
 * Ringtone being previewed. Creating the adapter sets the audio mode to MODE_RINGTONE, and
 * onDestroyView stops playback and sets MODE_NORMAL again. onStop and onDestroyView use the
 * adapter, so they rely on onViewCreated having run first.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import sound.AlarmSoundPlayer;
import ring.RingtoneConfig;

import java.util.List;

import ring.RingListResponse;

public class SelectXMNotifyRingFragment extends BaseListFragment{
    public XTitleBar titleBar;
    public RingtoneAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ring_select,null);
    }
    public void onCancel(View view)
    {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.stopRingtone();
        AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is stopped, not paused, so the next tap starts a sound from the beginning.
        adapter.pauseRingtone();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches that reach the root view are consumed here, so they do not fall through to views
        // behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        titleBar = view.findViewById(R.id.xb_ring_select);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }
        });
        View btnCancel = view.findViewById(R.id.btn_ring_select_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button saves: it stores the adapter's current selection, an item id, before
                // going back.
                RingtoneConfig.getInstance(getActivity()).saveSelectedRing(getActivity(),adapter.selectedPosition);
                getActivity().onBackPressed();
            }
        });
        getListView().setDivider(null);
        adapter = new RingtoneAdapter(RingtoneConfig.getInstance(getActivity()).getRingList(),RingtoneConfig.getSelectedRing(getActivity()));
        setListAdapter(adapter);
    }

    /**
     * selectedPosition holds the id of the chosen item, not its row index, and getView compares it
     * against each item's getId().
     */
    public static final class RingtoneAdapter extends BaseAdapter{
        public List<RingListResponse.RingItem> items;
        public int selectedPosition;
        public Ringtone ringtone;

        public RingtoneAdapter(List<RingListResponse.RingItem> items, int selectedPosition) {
            this.items = items;
            this.selectedPosition = selectedPosition;
            AudioManager am = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_RINGTONE);
        }
        public void stopRingtone() {
            if (ringtone != null) {
                ringtone.stop();
            }
        }
        public void pauseRingtone() {
            if (ringtone != null) {
                ringtone.stop();
            }
        }
        @Override
        public int getCount() {
            // A null list is shown as empty rather than failing.
            return items == null ? 0:items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RingListResponse.RingItem getItem(int position) {
            return items.get(position);
        }
        public final ListSelectItem createItemView(ViewGroup root){
            return (ListSelectItem) LayoutInflater.from(root.getContext()).inflate(R.layout.layout_ring_list_item,null);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            List<RingListResponse.RingItem> items = this.items;
            int selectedPosition = this.selectedPosition;
            View view;
            // A listener is attached only when a row view is first created. Recycled views keep
            // theirs and read the row index from the tag set below.
            if(convertView == null){
                final ListSelectItem v = createItemView(parent);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping row 2 whose item has id 7 sets selectedPosition to 7, and
                        // notifyDataSetChanged redraws so only the row with id 7 is highlighted.
                        RingtoneAdapter.this.selectedPosition = RingtoneAdapter.this.items.get((int) (v.getTag())).getId();
                        notifyDataSetChanged();

                        // Only one preview plays at a time, because the previous Ringtone is
                        // stopped and dropped before a new one is looked up.
                        if(ringtone != null) ringtone.stop();
                        ringtone = null;
                        int index = (int) (v.getTag());
                        // The row index from the tag is used to look up the item, so it is
                        // bounds-checked first; when out of range no new ringtone is looked up.
                        if (index >= 0
                                && index < RingtoneAdapter.this.items.size()) {
                            RingListResponse.RingItem ri = RingtoneAdapter.this.items.get(index);
                            if (ri != null) {
                                Uri filePath = Uri.parse(ri.getUri());
                                ringtone = AlarmSoundPlayer.getInstance(v.getContext()).getRingtone(filePath);
                            }
                        }
                        // If no Ringtone could be obtained for the item's URI, a toast with the
                        // cannot_play text is shown instead.
                        if(ringtone != null) ringtone.play();
                        else Toast.makeText(v.getContext(), FunSDK.TS("cannot_play"),Toast.LENGTH_SHORT).show();
                    }
                });
                view = v;
            }else view = convertView;
            // The tag is refreshed on every bind, since a recycled view may now show another
            // position.
            view.setTag(position);
            ListSelectItem lsi = (ListSelectItem) view;
            RingListResponse.RingItem ri = items.get(position);
            lsi.setTitle(ri.getName());
            // Both branches set colour and image, which also clears highlighting left on a
            // recycled view.
            if(ri.getId() == selectedPosition){
                lsi.setTitleColor(view.getContext().getResources().getColor(R.color.theme_color));
                lsi.setRightImage(1);
            }else {
                lsi.setTitleColor(view.getContext().getResources().getColor(R.color.default_normal_text_color));
                lsi.setRightImage(0);
            }
            return view;
        }
    }
}
