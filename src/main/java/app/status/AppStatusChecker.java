/*
 * Keeps one shared status value and uses it with DataCenter's device list to tell a page whether
 * to close at once. The status starts at STATUS_INIT, so until setStatus stores another value
 * every page other than the welcome page is told to close. Each close decision also sends an
 * APP_BASE_ERROR event naming its cause.
 */
package app.status;

import android.content.Context;

import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.sydevia.activity.welcome.view.WelcomePageActivity;

import app.event.AppEvent;
import app.event.EventTracker;

public class AppStatusChecker {
    public static AppStatusChecker instance = null;
    public static final int STATUS_INIT = -1;
    public int status = -1;

    /**
     * Created on first call and reused after that.
     */
    public static AppStatusChecker getInstance(){
        if(instance == null){
            instance = new AppStatusChecker();
        }
        return instance;
    }


    /**
     * 判断是否需要立即关闭当前页面
     * @param activity 当前页面
     * @return true时，立即关闭当前页面
     */
    public boolean isRecycleNeeded(Context activity){
        // A null context never triggers a close.
        if(activity == null){
            return false;
        }
        // Compared by class name, so only the welcome page itself is exempt.
        if(StringUtils.contrast(WelcomePageActivity.class.getName(),activity.getClass().getName())){//当前页面是启动页，不需要关闭
            return false;
        }
        //判断程序状态是否正常
        if(status == STATUS_INIT){//状态为初始化时，关闭当前页面
            System.out.println("STATUS_RECYCLE");
            new EventTracker(AppEvent.APP_BASE_ERROR)
                    .addParam("error_msg", "STATUS_RECYCLE")
                    .send();
            return true;
        }

        //判断用户数据是否已丢失，丢失时关闭当前页面
        if(DataCenter.getInstance().getDeviceList() == null){
            System.out.println("getDevList is NULL");
            new EventTracker(AppEvent.APP_BASE_ERROR)
                    .addParam("error_msg", "getDevList is NULL")
                    .send();
            return true;
        }
        return false;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
