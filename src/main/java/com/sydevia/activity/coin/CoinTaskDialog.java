/*
 * Tells the user a coin task reward was granted. newInstance stores the finished-task bean in the
 * arguments. initView reads it back to fill in the title, the reward line and the handlers that
 * dismiss the dialog.
 */
package com.sydevia.activity.coin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.base.BaseDialog;
import com.sydevia.data.CoinTaskFinishBean;

public class CoinTaskDialog extends BaseDialog {

    /**
     * The bean travels in the argument Bundle under the key data, which initView reads back, so it
     * must be Serializable.
     */
    public static CoinTaskDialog newInstance(CoinTaskFinishBean coinTaskFinishBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", coinTaskFinishBean);
        CoinTaskDialog dialog = new CoinTaskDialog();

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initView() {
        TextView okBtn = getDialog().findViewById(R.id.tvCoinDialogOk);

        okBtn.setText(FunSDK.TS("I_Konw"));

        // Without arguments only the OK label is set, and neither the button nor the content area
        // gets a click listener.
        if(null != getArguments()){
            CoinTaskFinishBean coinTaskFinishBean = (CoinTaskFinishBean) getArguments().getSerializable("data");
            TextView tvCoinDialogTitle = getDialog().findViewById(R.id.tvCoinDialogTitle);
            View clContent = getDialog().findViewById(R.id.clContent);
            TextView tvCoinCount = getDialog().findViewById(R.id.tvCoinCount);
            TextView tvCoinDialogContent = getDialog().findViewById(R.id.tvCoinDialogContent);
            tvCoinDialogContent.setText(FunSDK.TS("TR_CLOUD_Congratulations_for"));
            int times = coinTaskFinishBean.getTaskTimes();
            int execTimes = coinTaskFinishBean.getExecTimes();
            // A fully completed task shows the plain finished title. Otherwise the progress is
            // appended, so execTimes 2 of taskTimes 5 gives the title followed by 2/5.
            if(times == execTimes){
                tvCoinDialogTitle.setText(FunSDK.TS("TR_CLOUD_Task_finished"));
            }else{
                tvCoinDialogTitle.setText(FunSDK.TS("TR_CLOUD_Task_finished") + " " + execTimes + "/" + times);
            }

            clContent.setOnClickListener(this::onContentClick);
            // The reward line is the coin amount followed by the localized points label, so 10
            // awarded coins gives 10, a space, then the label.
            tvCoinCount.setText(coinTaskFinishBean.getAwardCoins() + " " + FunSDK.TS("TR_Cloud_Points"));
            okBtn.setOnClickListener(this::onOkClick);
        }
    }

    /**
     * Tapping the content area closes the dialog just as the OK button does.
     */
    private void onContentClick(View v){
        dismiss();
    }

    private void onOkClick(View v){
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_coin_task;
    }
}
