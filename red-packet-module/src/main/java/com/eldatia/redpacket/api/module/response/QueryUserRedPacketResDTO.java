/*
 * Single-field response carrying the unopened red packet tip; because the all-args constructor is
 * package-private, code outside this package creates it through the Lombok builder, and
 * @FieldDefaults makes the field private.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@EqualsAndHashCode
@ToString
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@Builder
@Accessors(chain = true)
public class QueryUserRedPacketResDTO {

    @ApiModelProperty(" \u672a\u62c6\u5c01\u7ea2\u5305\u63d0\u793a\u4fe1\u606f")
    String unopenRedPacketTip;
}
