package quarimex;

import androidx.annotation.Nullable;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

/**
 * Only countrys is required; the province list and both selections may each be null.
 */
public interface RegionCallback {
    /**
     * 获取国家列表
     *
     * @param countrys          所有国家列表
     * @param selectedCountry   当前选中的国家
     * @param province          所有省列表
     * @param selectedProvince  当前选中省
     */
    void onRegionsLoaded(List<PhoneLocalResp> countrys,
                         @Nullable PhoneLocalResp selectedCountry,
                         @Nullable List<RegionBean> province,
                         @Nullable RegionBean selectedProvince);
}
