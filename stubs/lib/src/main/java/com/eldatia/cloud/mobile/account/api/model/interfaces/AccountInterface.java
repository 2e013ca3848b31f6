/*
 * Stand-in for the account service API (com.eldatia.cloud.mobile.account.api), written from its
 * callers in this project: only the members they call.
 */
package com.eldatia.cloud.mobile.account.api.model.interfaces;

import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.cloud.mobile.account.api.model.bo.response.AccountChangeInfo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Routes of the account service; its servers are found through the ribbon setting
 * mobile-account.ribbon.listOfServers.
 */
@FeignClient(AccountInterface.SERVICE_NAME)
public interface AccountInterface {

    String SERVICE_NAME = "mobile-account";
    String UPDATE_ACCOUNT = "/mobile-account/inner/account/updateAccount";
    String UPDATE_ACCOUNT_V2 = "/mobile-account/inner/account/updateAccountV2";
    String QUERY_USER_ACCOUNT_INFO = "/mobile-account/inner/account/queryUserAccountInfo";

    /**
     * Adds the change to the user's account; true once it is booked.
     */
    @RequestMapping(method = RequestMethod.POST, value = UPDATE_ACCOUNT, consumes = MediaType.APPLICATION_JSON_VALUE)
    boolean updateAccount(@RequestBody AccountChangeInfo accountChangeInfo);

    /**
     * Same as updateAccount, answering result code "000" once the change is booked.
     */
    @RequestMapping(method = RequestMethod.POST, value = UPDATE_ACCOUNT_V2, consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult updateAccountV2(@RequestBody AccountChangeInfo accountChangeInfo);

    /**
     * The user's account, with the money the user can take out as takenAmount.
     */
    @RequestMapping(method = RequestMethod.GET, value = QUERY_USER_ACCOUNT_INFO)
    AccountChangeInfo queryUserAccountInfo(@RequestParam("userId") String userId);
}
