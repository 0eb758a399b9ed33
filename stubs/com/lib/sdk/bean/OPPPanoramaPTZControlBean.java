// Stands in for the device SDK's panorama PTZ command bean (com.lib.sdk.bean.OPPPanoramaPTZControlBean).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class OPPPanoramaPTZControlBean implements Serializable {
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

    /** Where to move. */
    public static class Parameter implements Serializable {
        private int channel;
        private Point point = new Point();

        @JSONField(name = "Channel")
        public int getChannel() {
            return channel;
        }

        @JSONField(name = "Channel")
        public void setChannel(int channel) {
            this.channel = channel;
        }

        @JSONField(name = "Point")
        public Point getPoint() {
            return point;
        }

        @JSONField(name = "Point")
        public void setPoint(Point point) {
            this.point = point;
        }
    }

    /** A position in motor steps. */
    public static class Point implements Serializable {
        private int left;
        private int top;

        @JSONField(name = "Left")
        public int getLeft() {
            return left;
        }

        @JSONField(name = "Left")
        public void setLeft(int left) {
            this.left = left;
        }

        @JSONField(name = "Top")
        public int getTop() {
            return top;
        }

        @JSONField(name = "Top")
        public void setTop(int top) {
            this.top = top;
        }
    }
}
