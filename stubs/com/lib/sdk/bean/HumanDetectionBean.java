// Stands in for the device SDK's "Detect.HumanDetection" config bean (com.lib.sdk.bean.HumanDetectionBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.sdk.bean.smartanalyze.Points;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HumanDetectionBean implements Serializable {
    private boolean enable;
    private boolean showTrack;
    private int sensitivity;
    private int objectType;
    /** Whether the device itself filters detections before alarming (intelligent detection). */
    private boolean intelligentDetect;
    private ArrayList<PedRule> pedRules = new ArrayList<>();

    @JSONField(name = "Enable")
    public boolean isEnable() {
        return enable;
    }

    @JSONField(name = "Enable")
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @JSONField(name = "ShowTrack")
    public boolean isShowTrack() {
        return showTrack;
    }

    @JSONField(name = "ShowTrack")
    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    @JSONField(name = "Sensitivity")
    public int getSensitivity() {
        return sensitivity;
    }

    @JSONField(name = "Sensitivity")
    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @JSONField(name = "IntelligentDetect")
    public boolean isIntelligentDetect() {
        return intelligentDetect;
    }

    @JSONField(name = "IntelligentDetect")
    public void setIntelligentDetect(boolean intelligentDetect) {
        this.intelligentDetect = intelligentDetect;
    }

    @JSONField(name = "ObjectType")
    public int getObjectType() {
        return objectType;
    }

    @JSONField(name = "ObjectType")
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    @JSONField(name = "PedRule")
    public ArrayList<PedRule> getPedRules() {
        return pedRules;
    }

    @JSONField(name = "PedRule")
    public void setPedRules(ArrayList<PedRule> pedRules) {
        this.pedRules = pedRules;
    }

    /** One rule: its kind (line or area) and region. */
    public static class PedRule implements Serializable {
        private boolean enable;
        private int ruleType;
        private RuleRegion ruleRegion = new RuleRegion();
        private RuleLine ruleLine = new RuleLine();

        @JSONField(name = "Enable")
        public boolean isEnable() {
            return enable;
        }

        @JSONField(name = "Enable")
        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        @JSONField(name = "RuleType")
        public int getRuleType() {
            return ruleType;
        }

        @JSONField(name = "RuleType")
        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }

        @JSONField(name = "RuleRegion")
        public RuleRegion getRuleRegion() {
            return ruleRegion;
        }

        @JSONField(name = "RuleRegion")
        public void setRuleRegion(RuleRegion ruleRegion) {
            this.ruleRegion = ruleRegion;
        }

        @JSONField(name = "RuleLine")
        public RuleLine getRuleLine() {
            return ruleLine;
        }

        @JSONField(name = "RuleLine")
        public void setRuleLine(RuleLine ruleLine) {
            this.ruleLine = ruleLine;
        }

        /** The points of an area rule and the direction that alarms. */
        public static class RuleRegion implements Serializable {
            private int alarmDirect;
            private int ptsNum;
            private List<Points> pts = new ArrayList<>();

            @JSONField(name = "AlarmDirect")
            public int getAlarmDirect() {
                return alarmDirect;
            }

            @JSONField(name = "AlarmDirect")
            public void setAlarmDirect(int alarmDirect) {
                this.alarmDirect = alarmDirect;
            }

            @JSONField(name = "PtsNum")
            public int getPtsNum() {
                return ptsNum;
            }

            @JSONField(name = "PtsNum")
            public void setPtsNum(int ptsNum) {
                this.ptsNum = ptsNum;
            }

            @JSONField(name = "Pts")
            public List<Points> getPts() {
                return pts;
            }

            @JSONField(name = "Pts")
            public void setPts(List<Points> pts) {
                this.pts = pts;
            }

            @JSONField(serialize = false)
            public List<Points> getPointsList() {
                return pts != null ? new ArrayList<>(pts) : new ArrayList<Points>();
            }

            @JSONField(deserialize = false)
            public void setPtsByPoints(List<Points> points) {
                pts = new ArrayList<>(points);
                ptsNum = pts.size();
            }
        }

        /** A line rule: its end points and the direction that alarms. */
        public static class RuleLine implements Serializable {
            private int alarmDirect;
            private Pts pts = new Pts();

            @JSONField(name = "AlarmDirect")
            public int getAlarmDirect() {
                return alarmDirect;
            }

            @JSONField(name = "AlarmDirect")
            public void setAlarmDirect(int alarmDirect) {
                this.alarmDirect = alarmDirect;
            }

            @JSONField(name = "Pts")
            public Pts getPts() {
                return pts;
            }

            @JSONField(name = "Pts")
            public void setPts(Pts pts) {
                this.pts = pts;
            }

            /** The two ends of the line. */
            public static class Pts implements Serializable {
                private float startX;
                private float startY;
                private float stopX;
                private float stopY;

                @JSONField(name = "StartX")
                public float getStartX() {
                    return startX;
                }

                @JSONField(name = "StartX")
                public void setStartX(float startX) {
                    this.startX = startX;
                }

                @JSONField(name = "StartY")
                public float getStartY() {
                    return startY;
                }

                @JSONField(name = "StartY")
                public void setStartY(float startY) {
                    this.startY = startY;
                }

                @JSONField(name = "StopX")
                public float getStopX() {
                    return stopX;
                }

                @JSONField(name = "StopX")
                public void setStopX(float stopX) {
                    this.stopX = stopX;
                }

                @JSONField(name = "StopY")
                public float getStopY() {
                    return stopY;
                }

                @JSONField(name = "StopY")
                public void setStopY(float stopY) {
                    this.stopY = stopY;
                }
            }
        }
    }
}
