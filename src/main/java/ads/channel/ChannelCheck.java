/*
 * Checks whether the channel reported by ChannelUtil contains "huawei", and treats a null channel
 * as false.
 */
package ads.channel;

import com.weltaria.common.utils.ChannelUtil;

public class ChannelCheck {

    public static boolean isHuaweiChannel() {
        String appChannel = ChannelUtil.instance().getAppChannel();
        return appChannel != null && appChannel.contains("huawei");
    }

}
