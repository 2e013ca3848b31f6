/*
 * Wraps calls to the remote AccountInterface in Hystrix commands so a failing account service
 * yields a default value instead of an exception: both balance-change methods share one fallback
 * that reports false, and the account query falls back to an object carrying only the userId.
 */
package com.eldatia.redpacket.dao.service;

import com.netflix.hystrix.contrib.javanica.annotation.HystrixCommand;
import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.cloud.mobile.account.api.model.bo.response.AccountChangeInfo;
import com.eldatia.cloud.mobile.account.api.model.interfaces.AccountInterface;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Descprition 账户服务
 */
@Service
public class AccountService {
    @Autowired
    private AccountInterface accountInterface;

    @HystrixCommand(fallbackMethod = "updateAccountFallback")
    public boolean updateAccount(AccountChangeInfo accountChangeInfo){
        return accountInterface.updateAccount(accountChangeInfo);
    }

    @HystrixCommand(fallbackMethod = "updateAccountFallback")
    public boolean updateAccountV2(AccountChangeInfo accountChangeInfo){
        JsonResult jsonResult = accountInterface.updateAccountV2(accountChangeInfo);
        // Only result code "000" counts as success; a null response or any other code returns
        // false, the same value the fallback gives.
        if(jsonResult != null && jsonResult.getResult().equals("000")){
            return true;
        }
        return false;
    }

    /**
     * 获取用户帐号资金，失败回调
     * @param userId
     * @return
     */
    @HystrixCommand(fallbackMethod = "queryUserAccountInfoFallback")
    public AccountChangeInfo queryUserAccountInfo(String userId) {
        return accountInterface.queryUserAccountInfo(userId);
    }

    private AccountChangeInfo queryUserAccountInfoFallback(String userId){
        // A Hystrix fallback takes the same parameters as its command; setUserId returns an
        // AccountChangeInfo, so the object is built and returned in one chained call.
        return new AccountChangeInfo().setUserId(userId);
    }

    private boolean updateAccountFallback(AccountChangeInfo accountChangeInfo){
        return false;
    }
}
