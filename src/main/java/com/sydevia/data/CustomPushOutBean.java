/*
 * Outer holder for a single CustomPushBean, for parsing a payload that nests the push fields one
 * level down; null until set.
 */
package com.sydevia.data;

/**
 * JSON 解析的通道类
 */
public class CustomPushOutBean {
    private CustomPushBean CustomInfo;

    public CustomPushBean getCustomInfo() {
        return CustomInfo;
    }

    public void setCustomInfo(CustomPushBean customInfo) {
        CustomInfo = customInfo;
    }
}
