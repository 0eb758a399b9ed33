// Stands in for the device SDK's electronic PTZ command bean (com.lib.sdk.bean.OPElecPTZControl).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class OPElecPTZControl implements Serializable {
    private String command;
    private Parameter parameter = new Parameter();

    @JSONField(name = "Command")
    public String getCommand() {
        return command;
    }

    @JSONField(name = "Command")
    public void setCommand(String command) {
        this.command = command;
    }

    @JSONField(name = "Parameter")
    public Parameter getParameter() {
        return parameter;
    }

    @JSONField(name = "Parameter")
    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    /** The move in pixels. */
    public static class Parameter implements Serializable {
        private int channel;
        private int step;
        private POINT POINT = new POINT();

        @JSONField(name = "Channel")
        public int getChannel() {
            return channel;
        }

        @JSONField(name = "Channel")
        public void setChannel(int channel) {
            this.channel = channel;
        }

        @JSONField(name = "Step")
        public int getStep() {
            return step;
        }

        @JSONField(name = "Step")
        public void setStep(int step) {
            this.step = step;
        }

        @JSONField(name = "POINT")
        public POINT getPOINT() {
            return POINT;
        }

        @JSONField(name = "POINT")
        public void setPOINT(POINT POINT) {
            this.POINT = POINT;
        }
    }

    /** A move in pixels. */
    public static class POINT implements Serializable {
        private int pixelsX;
        private int pixelsY;

        @JSONField(name = "PixelsX")
        public int getPixelsX() {
            return pixelsX;
        }

        @JSONField(name = "PixelsX")
        public void setPixelsX(int pixelsX) {
            this.pixelsX = pixelsX;
        }

        @JSONField(name = "PixelsY")
        public int getPixelsY() {
            return pixelsY;
        }

        @JSONField(name = "PixelsY")
        public void setPixelsY(int pixelsY) {
            this.pixelsY = pixelsY;
        }
    }
}
