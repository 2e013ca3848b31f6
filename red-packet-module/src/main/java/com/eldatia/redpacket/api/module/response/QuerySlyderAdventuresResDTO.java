/*
 * Response payload for a storage query in the SlyderAdventures flow: a storage name, a start and
 * end time and a minimum spend, all held as strings, plus a list of prize items and a list of
 * lucky-user entries. Lombok @Data generates the accessors, equals, hashCode and toString, and
 * @Accessors(chain = true) makes each setter return this so calls can be chained.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class QuerySlyderAdventuresResDTO {

    @ApiModelProperty("\u62bd\u5956\u4ed3\u5e93\u540d\u79f0")
    private String storageName;
    @ApiModelProperty("\u62bd\u5956\u4ea7\u54c1\u5217\u8868")
    private List<SlyderAdventuresResItem> productList;
    @ApiModelProperty("\u5e78\u8fd0\u4e2d\u5956\u4fe1\u606f")
    private List<LuckUserInfo> luckUserInfoList;
    @ApiModelProperty("\u672c\u4ed3\u6d3b\u52a8\u5f00\u59cb\u65f6\u95f4")
    private String startTime;
    @ApiModelProperty("\u672c\u4ed3\u6d3b\u52a8\u5f00\u59cb\u65f6\u95f4")
    private String endTime;
    /**
     * minConsumeAmount is a String, so any numeric parsing or formatting is left to whoever fills
     * or reads this object.
     */
    @ApiModelProperty("\u672c\u4ed3\u6700\u4f4e\u6d88\u8d39\u91d1\u989d")
    private String minConsumeAmount;

    /**
     * Element type of productList; with chained setters, new
     * SlyderAdventuresResItem().setProductId(a).setProductIdLogo(b) yields a filled item in one
     * expression.
     */
    @Data
    @Accessors(chain = true)
    public static class SlyderAdventuresResItem {

        @ApiModelProperty("\u5956\u54c1id")
        private String productId;

        @ApiModelProperty("\u5956\u54c1logo")
        private String productIdLogo;
    }

    /**
     * Element type of luckUserInfoList; both fields are plain strings with no validation here.
     */
    @Data
    @Accessors(chain = true)
    public static class LuckUserInfo {

        @ApiModelProperty("\u5e78\u8fd0\u53f7\u7801")
        private String luckPhone;

        @ApiModelProperty("\u5e78\u8fd0\u63cf\u8ff0\u4fe1\u606f")
        private String luckDesc;
    }
}
