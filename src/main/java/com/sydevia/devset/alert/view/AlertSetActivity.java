package com.sydevia.devset.alert.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.smartanalyze.Points;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the human detection rule of a channel over its live picture: a warning line
 * ("RuleType" 0) or a warning area (1), with the direction that alarms. The rule comes in the
 * "HumanDetection" extra and goes back, edited, in the result; the caller saves it.
 */
public class AlertSetActivity extends DeviceBaseActivity {
    public static final int RULE_LINE = 0;
    public static final int RULE_AREA = 1;
    /** A line has two points; an area without points of its own starts as a four-sided one. */
    public static final int LINE_POINTS = 2;
    public static final int AREA_POINTS = 4;

    public XTitleBar titleBar;
    public Button revokeButton;
    public Button directionButton;
    public AlertSetPreviewFragment previewFragment;
    public HumanDetectionBean humanDetection;
    public ChannelHumanRuleLimitBean ruleLimit;
    public int ruleType;
    /** The rule's points were drawn once the preview had its size. */
    public boolean pointsShown;

    @Override
    public void onDataLoaded(Bundle bundle) {
        Intent intent = getIntent();
        humanDetection = (HumanDetectionBean) intent.getSerializableExtra("HumanDetection");
        ruleLimit = (ChannelHumanRuleLimitBean) intent.getSerializableExtra("ChannelHumanRuleLimit");
        ruleType = intent.getIntExtra("RuleType", RULE_LINE);
        if (humanDetection == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_alert_set);
        titleBar = findViewById(R.id.alert_set_title);
        titleBar.setTitleText(FunSDK.TS(ruleType == RULE_LINE ? "TR_Alert_Line" : "TR_Alert_Area"));
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTitleText(FunSDK.TS("save"));
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveRule();
            }
        });
        revokeButton = findViewById(R.id.btn_alert_revoke);
        directionButton = findViewById(R.id.btn_alert_direction);
        revokeButton.setOnClickListener(this);
        directionButton.setOnClickListener(this);
        revokeButton.setEnabled(false);

        previewFragment = new AlertSetPreviewFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_alert_set_preview, previewFragment)
                .commitAllowingStateLoss();
    }

    /** The rule of this type, made (switched on) where the channel has none yet. */
    public final HumanDetectionBean.PedRule getRule() {
        ArrayList<HumanDetectionBean.PedRule> rules = humanDetection.getPedRules();
        if (rules == null) {
            rules = new ArrayList<>();
            humanDetection.setPedRules(rules);
        }
        if (rules.isEmpty()) {
            rules.add(new HumanDetectionBean.PedRule());
        }
        return rules.get(0);
    }

    /** The rule's points as drawn: a line's two ends, or an area's corners. */
    public final List<Points> getRulePoints(HumanDetectionBean.PedRule rule) {
        List<Points> points = new ArrayList<>();
        if (ruleType == RULE_LINE) {
            HumanDetectionBean.PedRule.RuleLine.Pts pts = rule.getRuleLine().getPts();
            if (pts != null && (pts.getStartX() != pts.getStopX() || pts.getStartY() != pts.getStopY())) {
                points.add(new Points(pts.getStartX(), pts.getStartY()));
                points.add(new Points(pts.getStopX(), pts.getStopY()));
            }
        } else {
            points.addAll(rule.getRuleRegion().getPointsList());
        }
        return points;
    }

    /** Called by the preview once its size fits the picture: the rule is drawn in it. */
    public void onPreviewLayoutChanged() {
        if (previewFragment == null || pointsShown) {
            return;
        }
        pointsShown = true;
        HumanDetectionBean.PedRule rule = getRule();
        List<Points> points = ruleType == rule.getRuleType() ? getRulePoints(rule) : new ArrayList<Points>();
        int count = points.isEmpty() ? (ruleType == RULE_LINE ? LINE_POINTS : AREA_POINTS) : points.size();
        previewFragment.setGeometryType(count);
        previewFragment.drawPoints(points, points.size());
        if (points.isEmpty()) {
            // The default shape is kept as the one revoke goes back to.
            previewFragment.drawView.setGeometryPoints(previewFragment.drawView.getAllPoints());
        }
        previewFragment.setGeometryMode(ruleType == RULE_LINE
                ? rule.getRuleLine().getAlarmDirect() : rule.getRuleRegion().getAlarmDirect());
        previewFragment.enableDrawing();
    }

    /** The preview tells whether there is a change to take back. */
    public void updateRevokeState(boolean enabled) {
        if (revokeButton != null) {
            revokeButton.setEnabled(enabled);
        }
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.btn_alert_revoke) {
            previewFragment.disableDrawing();
        } else if (id == R.id.btn_alert_direction) {
            DirectionSelectDialog dialog = new DirectionSelectDialog();
            dialog.setDirection(previewFragment.getDirection());
            dialog.setOnDirectionSelectListener(new DirectionSelectDialog.OnDirectionSelectListener() {
                @Override
                public void onDirectionSelected(int direction) {
                    previewFragment.setDirection(direction);
                }
            });
            dialog.show(getSupportFragmentManager(), "direction");
        }
    }

    /** Writes what is drawn into the rule and hands the detection config back. */
    public final void saveRule() {
        List<Points> points = previewFragment.getPoints();
        HumanDetectionBean.PedRule rule = getRule();
        rule.setEnable(true);
        rule.setRuleType(ruleType);
        int direction = previewFragment.getDirection();
        if (ruleType == RULE_LINE) {
            if (points.size() >= LINE_POINTS) {
                HumanDetectionBean.PedRule.RuleLine.Pts pts = rule.getRuleLine().getPts();
                pts.setStartX(points.get(0).getX());
                pts.setStartY(points.get(0).getY());
                pts.setStopX(points.get(1).getX());
                pts.setStopY(points.get(1).getY());
            }
            rule.getRuleLine().setAlarmDirect(direction);
        } else {
            if (!points.isEmpty()) {
                rule.getRuleRegion().setPtsByPoints(points);
            }
            rule.getRuleRegion().setAlarmDirect(direction);
        }
        Intent data = new Intent();
        data.putExtra("HumanDetection", humanDetection);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
