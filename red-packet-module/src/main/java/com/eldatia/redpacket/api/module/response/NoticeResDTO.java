package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @description: 公告返回前端的结果实体
 **/
@Data
@Builder
@Accessors(chain = true)
public class NoticeResDTO {
    /**
     * 公告id
     */
    @ApiModelProperty("公告id")
    private String noticeId;

    /**
     * 标题
     */
    @ApiModelProperty("公告标题")
    private String noticeTitle;

    /**
     * 公告内容
     */
    @ApiModelProperty("公告内容")
    private String noticeContent;

    /**
     * 公告左边图标
     */
    @ApiModelProperty("公告左边图标")
    private String noticeLeftIcon;

    /**
     * 公告url
     */
    @ApiModelProperty("公告url")
    private String noticeUrl;
}
