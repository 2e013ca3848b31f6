/*
 * Boots the service. It scans components under com.eldatia.redpacket and builds Feign clients only
 * for the account interface and the two order interfaces. It also enables circuit breakers and
 * @Async methods, and registers MyBatis mappers from both dao mapper packages.
 */
package com.eldatia.redpacket.web;

import com.eldatia.cloud.mobile.account.api.model.interfaces.AccountInterface;
import com.eldatia.order.api.module.interfaces.OrderInfoInterface;
import com.eldatia.order.api.module.interfaces.OrderInfoV2Interface;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.cloud.client.circuitbreaker.EnableCircuitBreaker;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 红包服务启动类. MongoDB is reached through MongoDBClientHelper, so Boot's own client is left out;
 * this service's own Feign interfaces are implemented by its controllers, not called.
 */
@SpringBootApplication(scanBasePackages = "com.eldatia.redpacket", exclude = MongoAutoConfiguration.class)
@EnableFeignClients(clients = {AccountInterface.class, OrderInfoInterface.class, OrderInfoV2Interface.class})
@EnableCircuitBreaker
@EnableAsync
@MapperScan({"com.eldatia.redpacket.dao.mapper", "com.eldatia.redpacket.dao.mapperExt"})
public class RedPacketApplication {

    public static void main(String[] args) {
        // Starts Spring with the command-line arguments; the redis.* and mongodb.* settings used
        // by the config classes are resolved from this context.
        SpringApplication.run(RedPacketApplication.class, args);
    }
}
