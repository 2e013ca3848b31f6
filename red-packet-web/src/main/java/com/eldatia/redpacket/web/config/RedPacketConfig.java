/*
 * Registers an EmailService and an IDLongKey, each built with its no-argument constructor, as
 * singleton beans.
 */
package com.eldatia.redpacket.web.config;

import com.eldatia.cloud.common.core.service.EmailService;
import com.eldatia.cloud.common.utils.common.IDLongKey;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Beans of the shared library that the services inject.
 */
@Configuration
public class RedPacketConfig {

    @Bean
    public EmailService emailService() {
        return new EmailService();
    }

    @Bean
    public IDLongKey idLongKey() {
        return new IDLongKey();
    }
}
