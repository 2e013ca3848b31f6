/*
 * Holds paging input, defaulting to page 1 with 10 records per page whenever a caller leaves the
 * fields unset.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@ToString
@EqualsAndHashCode
@Accessors(chain = true)
public class PageReqDTO {
    @ApiModelProperty("页码")
    int pageIndex = 1;
    @ApiModelProperty("每页记录数")
    int pageSize = 10;

}
