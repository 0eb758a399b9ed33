package com.sydevia.data.eventbusbean;

/**
 * 描述：邮箱注册页选择的第三方登录方式（EventBus事件），登录页收到后开始该方式的登录
 * loginType: 5 微信, 6 Google, 7 Facebook, 8 Line, 9 其他
 */
public class EmailOtherLoginEvent {

    private final int loginType;

    public EmailOtherLoginEvent(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }
}
