/*
 * Collects a feedback report made of a required description, optional contact text, an optional
 * question type picked from a three-column grid, and a consent checkbox. On send it checks for
 * text and a network connection, then assembles one message string that includes the login user
 * name. It asks for confirmation in a two-button dialog and, on confirmation, hands the message to
 * FeedbackSender. The sender reports back through onSendResult, which shows the outcome and closes
 * the page; the grid adapter and the send code share the chosen type through selectedType.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.xm.ui.widget.ItemSetLayout;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.NetworkUtils;
import app.context.ActivityTracker;
import feedback.FeedbackSender;

/**
 * 意见反馈页
 */
public class FeedbackActivity extends DeviceBaseActivity implements FeedbackSender.Callback {

    /**
     * 描述信息
     */
    public ItemSetLayout informationLayout;
    public EditText informationEdit;

    /**
     * 联系信息
     */
    public EditText linkEdit;
    /**
     * 问题类型
     */
    public ItemSetLayout questionTypeLayout;
    public RecyclerView questionTypeRecycler;
    /**
     * Index into both question-type arrays, or -1 when no type is chosen.
     */
    public int selectedType = -1;
    /**
     * Labels are looked up through FunSDK.TS when the activity object is constructed; entry i
     * pairs with questionTypeValues[i], so both arrays must keep the same order and length of
     * nine.
     */
    public String[] questionTypeLabels = {
            FunSDK.TS("TR_Question_Type_Register"), FunSDK.TS("TR_Question_Type_Login_Account"),
            FunSDK.TS("TR_Question_Type_Config_Net"), FunSDK.TS("TR_Question_Type_Dev_Offline"),
            FunSDK.TS("TR_Question_Type_Alarm_Push"), FunSDK.TS("TR_Question_Type_Connect_Dev"),
            FunSDK.TS("TR_Question_Type_Preview"),
            FunSDK.TS("TR_Question_Type_Playback"), FunSDK.TS("TR_Question_Type_Cloud_Purchase")};

    public String[] questionTypeValues = {
            "register", "login account", "config_net", "offline", "alarm_push",
            "connect_dev", "preview", "playback", "cloud_purchase"};

    /**
     * 发送按钮、选中复选框
     */
    public BtnColorBK sendButton;
    public CheckBox agreeCheckBox;
    public RelativeLayout agreeLayout;
    /**
     * 标题栏
     */
    public XTitleBar titleBar;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.feedback_title);
        // 问题描述
        informationLayout = findViewById(R.id.isl_information);
        informationEdit = informationLayout.findViewById(R.id.feedback_information);
        // 联系方式
        linkEdit = findViewById(R.id.feedback_link_information);
        // 发送按钮
        sendButton = findViewById(R.id.feedback_send_message);
        // 同意复选框
        agreeCheckBox = findViewById(R.id.feedback_Checkbox);
        agreeLayout = findViewById(R.id.feedback_Checkbox_rl);
        // 事件监听
        sendButton.setOnClickListener(this);
        // Tapping anywhere on the consent row toggles the checkbox through onStatusChanged.
        agreeLayout.setOnClickListener(this);
        titleBar.setLeftClick(this::closePage);
        // 问题标签
        questionTypeLayout = findViewById(R.id.isl_question_type);
        questionTypeRecycler = questionTypeLayout.findViewById(R.id.rv_question_type);
        // Three columns, so the nine types fill three rows.
        questionTypeRecycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        questionTypeRecycler.setAdapter(new QuestionTypeAdapter());
    }

    private void closePage() {
        finish();
    }

    /**
     * Called from onStatusChanged when the send button is tapped.
     */
    public final void submitFeedback() {
        // An empty description stops here with a toast; contact text is optional.
        if (TextUtils.isEmpty(informationEdit.getText().toString())) {
            Toast.makeText(FeedbackActivity.this.getApplication(),
                    FunSDK.TS("content_is_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        int netType = NetworkUtils.getNetworkType(this);
        if (netType == NetworkUtils.NETWORK_NONE) {
            Toast.makeText(FeedbackActivity.this.getApplication(),
                    FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Built up as the description, then the contact label and text when given, then a UserName
        // line ending in a newline; the chosen type label is appended later, directly after that
        // newline.
        final StringBuilder content = new StringBuilder();
        content.append(informationEdit.getText().toString());
        if (!StringUtils.isStringNULL(linkEdit.getText().toString())) {
            content.append("\n" + FunSDK.TS("Link_Information"));
            content.append(linkEdit.getText().toString());
        }
        content.append("\nUserName:" + DataCenter.getInstance().getLoginUser() + "\n");

        // Only the last listener does any work, and the slot before it is null; content is final
        // so the listener can still append to it at send time.
        CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("Send_LOG_Msg_To_XM_Email_Tips"),
                FunSDK.TS("Disagree"), FunSDK.TS("Agree"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Paired with releaseSession in onSendResult, which runs on either
                        // outcome.
                        ActivityTracker.resumeSession();
                        // Example: with type 2 chosen, its label is appended and "config_net" is
                        // sent as the type along with the consent flag; with -1 the message goes
                        // out with an empty type string.
                        if (selectedType >= 0 && selectedType < questionTypeValues.length) {
                            content.append(questionTypeLabels[selectedType]);
                            // 添加子标签
                            if (questionTypeValues[selectedType] == "alarm_push") {
                                // 添加推送类型
                                content.append(" 推送类型:" + DataCenter.getInstance().getPageIndex());
                            }
                            FeedbackSender.send(FeedbackActivity.this, content.toString(),
                                    questionTypeValues[selectedType], agreeCheckBox.isChecked(),
                                    FeedbackActivity.this);
                        }else{
                            FeedbackSender.send(FeedbackActivity.this, content.toString(),"",
                                    agreeCheckBox.isChecked(),FeedbackActivity.this);
                        }
                    }
                });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.feedback_send_message) {
            // 发送反馈
            submitFeedback();
        } else if (id == R.id.feedback_Checkbox_rl) {
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSendResult(boolean bSuccess) {
        ActivityTracker.releaseSession();
        if (bSuccess) {
            Toast.makeText(this, FunSDK.TS("feedback_send_success"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("feedback_send_failed"), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Renders one selectable button per label and writes the user's pick into the enclosing
     * activity's selectedType.
     */
    public class QuestionTypeAdapter extends RecyclerView.Adapter<QuestionTypeAdapter.QuestionTypeHolder> {

        @NonNull
        @Override
        public QuestionTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View content = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_feedback_question_type, null);
            return new QuestionTypeHolder(content);
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionTypeHolder holder, int position) {
            holder.typeButton.setText(questionTypeLabels[position]);
            // The highlight comes only from selectedType, so rebinding after notifyDataSetChanged
            // clears the previously chosen button.
            if (selectedType == position) {
                holder.typeButton.setSelected(true);
            } else {
                holder.typeButton.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return questionTypeLabels.length;
        }

        public class QuestionTypeHolder extends RecyclerView.ViewHolder {
            public BtnColorBK typeButton;

            public QuestionTypeHolder(@NonNull View itemView) {
                super(itemView);
                typeButton = itemView.findViewById(R.id.btn_default_dev_name);
                typeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the chosen button clears the choice without a refresh, since it
                        // is the only highlighted one; tapping another records its position and
                        // redraws every item so the old highlight goes away.
                        if (typeButton.isSelected()) {
                            typeButton.setSelected(false);
                            selectedType = -1;
                        } else {
                            selectedType = QuestionTypeHolder.this.getAdapterPosition();
                            QuestionTypeAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
