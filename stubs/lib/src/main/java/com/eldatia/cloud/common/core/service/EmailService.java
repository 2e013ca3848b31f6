/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call. There is no mail server here, so the mail is logged.
 */
package com.eldatia.cloud.common.core.service;

import com.eldatia.cloud.common.model.bo.MailBodyVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailService {

    private static final Logger LOG = LoggerFactory.getLogger(EmailService.class);

    public void sendTextMail(MailBodyVo body) {
        LOG.warn("mail to {}: {}\n{}", body.getTo(), body.getTitle(), body.getContent());
    }
}
