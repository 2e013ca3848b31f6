/*
 * Serializable row that carries only a user's id.
 */
package com.eldatia.redpacket.dao.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户信息 mobile_user_info
 */
@Data
public class MobileUserInfo implements Serializable {
    private String userId;
}
