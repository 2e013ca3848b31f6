/*
 * Builds one MongoDB client at construction from the configured master and slave host/port pairs,
 * opens the configured database on it, and hands that database and three fixed collections to
 * callers. The client and database are created once and shared by every getter afterwards. Each
 * collection getter asks the shared database for its collection by a constant name on every call
 * rather than keeping a handle.
 */
package com.eldatia.redpacket.service.helper;

import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.springframework.stereotype.Component;

/**
 * 获取MongoDB Client辅助类
 */
@Component
public class MongoDBClientHelper {
    /**** collection 列表 *****/
    private static final String IMMEDIATE_RED_PACKET_COLLECTION_NAME = "ImmediateRedPacket";                     //即时红包
    private static final String ACCUMULATE_RED_PACKET_COLLECTION_NAME = "AccumulateRedPacket";                   //积累红包
    private static final String ACCUMULATE_CONSUME_COLLECTION_NAME = "AccumulateConsume";                        //积分\台币消耗表


    private final MongoClient mongoClient;
    private final MongoDatabase db;

    /**
     * 初始化MongoDB客户端
     */
    public MongoDBClientHelper(MongoDBProperties mongoDBProperties) {
        // The address list is built before the client, because the client is created from it.
        final List<ServerAddress> addressList = getAddressList(mongoDBProperties);
        mongoClient = new MongoClient(addressList);
        db = mongoClient.getDatabase(mongoDBProperties.getDbname());
    }

    /**
     * 获取地址列表
     */
    private List<ServerAddress> getAddressList(MongoDBProperties mongoDBProperties) {
        // Master comes first and slave second; if getMaster() or getSlave() returns null,
        // construction throws a NullPointerException.
        return Arrays.asList(new ServerAddress(mongoDBProperties.getMaster().getHost(), mongoDBProperties.getMaster().getPort()),
                new ServerAddress(mongoDBProperties.getSlave().getHost(), mongoDBProperties.getSlave().getPort()));
    }

    public MongoDatabase getDb() {
        return db;
    }

    /**
     * The three collection getters return a fresh collection handle on each call, named by the
     * constants above.
     */
    public MongoCollection<Document> getImmediateRedPacketCollection() {
        return db.getCollection(IMMEDIATE_RED_PACKET_COLLECTION_NAME);
    }

    public MongoCollection<Document> getAccumulateRedPacketCollection() {
        return db.getCollection(ACCUMULATE_RED_PACKET_COLLECTION_NAME);
    }

    public MongoCollection<Document> getAccumulateUserConsumeCollection() {
        return db.getCollection(ACCUMULATE_CONSUME_COLLECTION_NAME);
    }

}
