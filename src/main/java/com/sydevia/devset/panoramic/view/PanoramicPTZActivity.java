/*
 * Drives a nine-step panoramic capture and shows each step in a 3x3 grid. A click that reports the
 * progress bar's id starts the capture presenter. Its callbacks then mark slots as loading, put
 * each captured image in its slot, and advance the "n/9" progress. When the presenter reports that
 * it has finished, the image paths go to ShowPanormicActivity. Lifecycle events are passed on to
 * the presenter: pause and resume are forwarded, and stop and destroy both stop the capture. On
 * coming back after a stop, the user is asked whether to restart the interrupted run or leave.
 */
package com.sydevia.devset.panoramic.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.PanoramaView;
import com.ui.controls.RotateView;
import com.ui.controls.SimpleProgressBar;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SquareImageView;

import java.util.ArrayList;

import panoramaview.PanoramaCaptureView;
import app.panorama.PanoramaCapture;

public class PanoramicPTZActivity extends DeviceBaseActivity implements PanoramaCaptureView {

    public RecyclerView recyclerView;

    public SimpleProgressBar progressBar;

    public PanoramaGridAdapter adapter;

    public PanoramaCapture presenter;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_panoramic_ptz);
        initView();
        initData();
    }

    @Override
    public void onStepStarted(int index) {
        // The grid has exactly nine slots, so a step index of 9 or more is ignored.
        if (index < 9) {
            adapter.setLoading(index, true);
        }
    }

    @Override
    public void onStepCaptured(int index, String imagePath) {
        if (index < 9) {
            // Progress moves only for a step that produced an image: index 4 gives 5/9, about
            // 0.556. An empty path still reaches the adapter, which marks that slot as failed.
            if (!StringUtils.isStringNULL(imagePath)) {
                progressBar.setProgress((index + 1) * 1.0f / 9);
                progressBar.setText((index + 1) + "/9");
            }
            adapter.setImage(index, imagePath);
        }
    }

    public final void initData() {
        presenter = new PanoramaCapture(this, getScreenDevId(), this);
    }

    public final void initView() {
        XTitleBar xTitleBar = findViewById(R.id.create_panoramic_ptz_title);
        xTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        // Three columns over nine items give the 3x3 layout.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new PanoramaGridAdapter();
        recyclerView.setAdapter(adapter);

        progressBar = findViewById(com.facebook.login.R.id.progress_bar);
        progressBar.setPbColorId(R.color.theme_color);
        // The activity itself handles the click. onStatusChanged then checks the id to decide
        // whether to start the capture.
        progressBar.setOnClickListener(this);
        progressBar.setText(FunSDK.TS("Create_Panorama"));
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == progressBar.getId()) {
            presenter.startCapture();
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the capture here as well as in onStop, so it ends even if only one of them runs.
        presenter.stopCapture();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onStop has already stopped the capture, so a restart means the run was cut short. After
        // a 500 ms delay on the main thread, a dialog offers a full retry or leaving the screen.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonDialogs.showConfirmCancelDialog(PanoramicPTZActivity.this, FunSDK.TS("Operation_Interrupted_Retry"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every slot is marked as failed first, so setLoading clears the
                                // old image from each slot as its step starts again.
                                adapter.resetAll();
                                presenter.startCapture();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stopCapture();
    }

    @Override
    public void onPanoramaFinished(ArrayList<String> imageList) {
        Intent intent = new Intent(this, ShowPanormicActivity.class);
        // "imgList" is the key ShowPanormicActivity reads. Finishing here keeps Back from
        // returning to this capture screen.
        intent.putStringArrayListExtra("imgList", imageList);
        startActivity(intent);
        finish();
    }

    public class PanoramaGridAdapter extends RecyclerView.Adapter<PanoramicPTZActivity.PanoramaGridAdapter.ItemViewHolder> {
        /**
         * Slot states: 0 means untouched, 1 loading, 2 captured (set even if decoding gave no
         * bitmap), and 3 failed or to be captured again. The array length fixes the item count at
         * nine.
         */
        public int[] itemStates = new int[9];

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View parentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_panoramic,
                    viewGroup, false);
            return new PanoramicPTZActivity.PanoramaGridAdapter.ItemViewHolder(parentView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int index) {
            // Index-based tags let setImage and setLoading find a slot's views with
            // findViewWithTag, without holding on to view holders.
            itemViewHolder.imageView.setTag("imageView:" + index);
            itemViewHolder.loadingView.setTag("rotateView:" + index);

            itemViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A failed slot (state 3) can be captured again by tapping it
                    if (itemStates[index] == 3) {
                        presenter.goToStep(index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemStates.length;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public SquareImageView imageView;
            public RotateView loadingView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                if (itemView != null) {
                    imageView = itemView.findViewById(com.mbridge.msdk.reward.R.id.imageView);
                    loadingView = itemView.findViewById(R.id.loadingView);
                }
            }
        }

        public void setImage(int index, String imagePath) {
            // Only views currently attached to the RecyclerView can be found. If the view is
            // missing, the state is left as it is, but the spinner is still hidden through
            // setLoading below.
            SquareImageView imageView = recyclerView.findViewWithTag("imageView:" + index);

            if (imageView != null) {
                if (!StringUtils.isStringNULL(imagePath)) {
                    // Decodes at the view's current size rather than at full resolution.
                    Bitmap bitmap = PanoramaView.decodeSampledBitmap(
                            PanoramicPTZActivity.this.getBaseContext(), imagePath, imageView.getWidth(),
                            imageView.getHeight());
                    if (bitmap == null) {
                        imageView.setImageBitmap(null);
                    } else if (!bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                    itemStates[index] = 2;
                } else {
                    // An empty path shows a placeholder drawable and marks the slot as failed,
                    // which makes it tappable for a retry.
                    imageView.setImageResource(R.drawable.local_video_play);
                    itemStates[index] = 3;
                }
            }
            // Runs whether or not the view was found. With show set to false it only hides the
            // spinner and leaves the slot state alone.
            setLoading(index, false);
        }

        public void resetAll() {
            if (itemStates == null) {
                return;
            }

            for (int i = 0; i < itemStates.length; i++) {
                // Marks every slot as failed and hides each spinner. The images already shown are
                // cleared later, when each slot's step starts.
                itemStates[i] = 3;
                setLoading(i, false);
            }
        }

        public void setLoading(int index, boolean show) {
            RotateView loadingView = recyclerView.findViewWithTag("rotateView:" + index);
            if (loadingView != null) {
                loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            if (show) {
                // A failed slot still shows the placeholder, so it is cleared before the spinner
                // appears. A captured slot keeps its image until the new result arrives.
                if (itemStates[index] == 3) {
                    SquareImageView imageView = recyclerView.findViewWithTag("imageView:" + index);
                    if (imageView != null) {
                        imageView.setImageBitmap(null);
                    }
                }
                itemStates[index] = 1;
            }
        }
    }
}
