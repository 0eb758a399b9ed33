/*
 * Lets the user pick the ringtone for the current device. The list comes from
 * RingListResponse.getRingList, and the row whose ring index equals the index saved for the
 * current device id is checked. Tapping a row saves its ring index for that device, redraws the
 * list and plays a preview. The adapter puts the audio manager into ringtone mode when it is
 * built. Playback stops in onStop, and onDestroyView stops the adapter and resets the audio mode
 * to normal.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

import devtype.DeviceTypes;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseListFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;

import java.util.List;

import ring.RingListResponse;

public class IDRSelectRingFragment extends BaseListFragment {

    public RingtoneAdapter adapter;
    public XTitleBar titleBar;

    /**
     * dp转px
     */
    public static float dipToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ring_select, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consuming all touches keeps taps from falling through to views behind this fragment.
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
        view.findViewById(R.id.btn_ring_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        getListView().setDivider(new ColorDrawable(Color.parseColor("#d4d4d4")));
        getListView().setDividerHeight((int) dipToPx(0.8f));
        // The adapter receives the ring list and the saved index for the current device, and its
        // constructor switches the audio mode.
        adapter = new RingtoneAdapter(RingListResponse.getRingList(getActivity()), DeviceTypes.getRingIndex(getActivity(), DataCenter.getInstance().getCurDevId()));
        setListAdapter(adapter);
    }

    public void onCancel(View v) {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is stopped first, then a fresh AudioManager reference resets the mode,
        // because release has already dropped the adapter's own reference.
        adapter.release();
        AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any preview when the fragment leaves the screen; the adapter and its selection are
        // kept.
        adapter.stopPlayback();
    }

    public static final class RingtoneAdapter extends BaseAdapter {
        public List<RingListResponse.RingItem> ringtoneItems;
        /**
         * Holds a ring index from RingItem.getIndex(), not a list position; -1 is handled as a
         * request for the default ringtone.
         */
        public int selectedIndex;
        /**
         * The last ringtone played as a preview. Only one is kept, so a new tap stops the previous
         * one.
         */
        public Ringtone ringtone;
        public AudioManager audioManager;

        public RingtoneAdapter(List<RingListResponse.RingItem> ringtoneItems, int selectedIndex) {
            this.ringtoneItems = ringtoneItems;
            this.selectedIndex = selectedIndex;
            audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
        }

        public void release() {
            if (ringtone != null)
                ringtone.stop();
            // After this call, clicks still play previews but no longer switch the audio mode back
            // to ringtone.
            audioManager = null;
        }

        @Override
        public int getCount() {
            return ringtoneItems == null ? 0 : ringtoneItems.size();
        }

        @Override
        public RingListResponse.RingItem getItem(int position) {
            return ringtoneItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The click listener is attached only when a row view is first created. Recycled
                // views keep it and find their current row through the tag set below.
                convertView = createItemView(parent);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the list position. The item at that position supplies the
                        // ring index that is stored and compared.
                        selectedIndex = ringtoneItems.get((int) v.getTag()).getIndex();

                        DeviceTypes.saveRingIndex(v.getContext(), DataCenter.getInstance().getCurDevId(), selectedIndex);
                        // Redraws the rows so the check mark and color move to the new selection
                        // before the preview starts.
                        notifyDataSetChanged();

                        if (ringtone != null)
                            ringtone.stop();
                        if (selectedIndex == -1) {
                            // For -1 the default ringtone is used; if none is available, ringtone
                            // 0 is used instead.
                            ringtone = RingListResponse.getDefaultRingtone(v.getContext());
                            if (ringtone == null) {
                                ringtone = RingListResponse.getRingtone(v.getContext(), 0);
                            }
                        } else {
                            ringtone = RingListResponse.getRingtone(v.getContext(), selectedIndex);
                        }
                        if (ringtone != null) {
                            if (audioManager != null
                                    && audioManager.getMode() != AudioManager.MODE_RINGTONE) {
                                audioManager.setMode(AudioManager.MODE_RINGTONE);
                            }
                            ringtone.play();
                        } else {
                            // Shown when no ringtone could be resolved for the chosen index.
                            Toast.makeText(v.getContext(), FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Reset on every bind, because recycled views move between positions.
            convertView.setTag(position);

            CheckedTextView checkedTextView = (CheckedTextView) convertView;
            RingListResponse.RingItem item = ringtoneItems.get(position);
            checkedTextView.setText(item.getName());
            // Checked when this item's ring index matches the selection; the checked row gets a
            // highlight color and the others are black.
            checkedTextView.setChecked(item.getIndex() == selectedIndex);

            if (checkedTextView.isChecked()) {
                checkedTextView.setTextColor(Color.parseColor("#f88383"));
            } else {
                checkedTextView.setTextColor(Color.BLACK);
            }

            return checkedTextView;
        }

        public void stopPlayback() {
            if (ringtone != null)
                ringtone.stop();
        }

        /**
         * Builds a full-width row in code, with 12 dp padding on the left, top and right and 14 dp
         * at the bottom, and a selection drawable at the end of the text.
         */
        public final CheckedTextView createItemView(ViewGroup parent) {
            Context context = parent.getContext();
            CheckedTextView checkedTextView = new CheckedTextView(context);
            checkedTextView.setTextSize(16);
            checkedTextView.setBackgroundResource(android.R.color.white);
            checkedTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkedTextView.setPadding(
                    (int) dipToPx(12.f),
                    (int) dipToPx(12.f),
                    (int) dipToPx(12.f),
                    (int) dipToPx(14.f)
            );
            checkedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.feedback_selected, 0);
            return checkedTextView;
        }
    }

}
