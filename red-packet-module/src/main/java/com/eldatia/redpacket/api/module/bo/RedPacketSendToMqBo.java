/*
 * Groups a user id, an activity instance id and a string-to-amount map; instances come from the
 * Lombok builder.
 */
package com.eldatia.redpacket.api.module.bo;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.math.BigDecimal;
import java.util.Map;

@Data
@Accessors(chain = true)
@Builder
public class RedPacketSendToMqBo {
    private String userId;
    private String activityInstanceId;
    private Map<String, BigDecimal> redPacketMap;
}
