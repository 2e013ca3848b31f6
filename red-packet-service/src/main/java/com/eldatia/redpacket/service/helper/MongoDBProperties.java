/*
 * Binds the mongodb.* settings into a database name plus master and slave host and port pairs.
 */
package com.eldatia.redpacket.service.helper;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * MongoDB连接配置 mongodb.*
 */
@Data
@Component
@ConfigurationProperties(prefix = "mongodb")
public class MongoDBProperties {

    /**
     * 数据库名称
     */
    private String dbname;

    /**
     * Created up front so mongodb.master.host and mongodb.master.port can bind into it; an unset
     * port stays 0.
     */
    private Server master = new Server();

    /**
     * Same binding under mongodb.slave.
     */
    private Server slave = new Server();

    @Data
    public static class Server {
        private String host;
        private int port;
    }
}
