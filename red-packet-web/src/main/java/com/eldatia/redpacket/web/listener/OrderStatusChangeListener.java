/*
 * Consumes order status change messages from RabbitMQ, decodes each one from JSON, and feeds it to
 * AccumulateConsumeService, which updates the buyer's accumulated consumption. The class also
 * registers the queue it listens on.
 */
package com.eldatia.redpacket.web.listener;

import com.alibaba.fastjson.JSON;
import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.mobile.account.api.model.bo.request.OrderStatusChangePublishBO;
import com.eldatia.redpacket.api.module.costs.RedPacketMqQueue;
import com.eldatia.redpacket.service.AccumulateConsumeService;

import java.nio.charset.StandardCharsets;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * 订单状态变化监听: each message is the JSON of an OrderStatusChangePublishBO, which adds to the
 * buyer's accumulated consumption.
 */
@Component
public class OrderStatusChangeListener {

    private Logger log = Logger.getLogger(OrderStatusChangeListener.class, "RED_PACKET");

    @Autowired
    private AccumulateConsumeService accumulateConsumeService;

    /**
     * Exposing the queue as a bean lets a RabbitAdmin in the context declare it on the broker, so
     * the listener has a queue to attach to.
     */
    @Bean
    public Queue orderStatusChangeQueue() {
        return new Queue(RedPacketMqQueue.ORDER_STATUS_CHANGE_QUEUE);
    }

    @RabbitListener(queues = RedPacketMqQueue.ORDER_STATUS_CHANGE_QUEUE)
    public void onOrderStatusChange(Message message) {
        // The body is always decoded as UTF-8, whatever content type the message carries.
        String body = new String(message.getBody(), StandardCharsets.UTF_8);
        log.debug("订单状态变化:{}", body);
        // A body that is not valid JSON makes parseObject throw. That exception, like any from the
        // service, goes back to the listener container.
        accumulateConsumeService.updateUserAccumulateConsume(JSON.parseObject(body, OrderStatusChangePublishBO.class));
    }
}
