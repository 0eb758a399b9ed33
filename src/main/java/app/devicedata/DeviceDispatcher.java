/*
 * Reads the devType of an incoming JSON status message, picks the matching parser and hands it the
 * same string. The chosen parser is kept in a public field, so it outlives the call that picked
 * it.
 */
package app.devicedata;

import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.smartdevice.InquiryStatusBean;

/**
 * 设备分发器
 */
public class DeviceDispatcher implements DataParser {

    public DataParser parser;

    @Override
    public String parse(String s) {
        String resultStr = null;
        try {
            HandleConfigData<InquiryStatusBean> configData = new HandleConfigData<>();
            // The bean is read only if getDataObj reports success; otherwise, or after any
            // exception caught below, the method returns null.
            if (configData.getDataObj(s, InquiryStatusBean.class)) {
                InquiryStatusBean statusBean = configData.getObj();
                if (null != statusBean) {
                    int devType = statusBean.getDevType();
                    switch (devType) {
                        case 110:
                            parser = new Dev110Parser();
                            break;
                        case 111:
                            parser = new Dev111Parser();
                            break;
                        case 113:
                            parser = new Dev113Parser();
                            break;
                        case 114:
                            parser = new Dev114Parser();
                            break;
                        case 115:
                            parser = new Dev115Parser();
                            break;
                        case 112:
                            parser = new EmptyDataParser();
                            break;
                        // An unlisted devType leaves parser unchanged, so a parser picked by an
                        // earlier call handles this string, or nothing does if none was picked
                        // yet.
                        default:
                            break;
                    }
                }
                if (null != parser) {
                    resultStr = parser.parse(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return resultStr;
    }
}
