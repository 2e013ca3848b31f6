-- Schema of red-packet for MariaDB. Safe to load again: it creates only what is missing.
CREATE DATABASE IF NOT EXISTS red_packet DEFAULT CHARACTER SET utf8mb4;
USE red_packet;

-- 门店(综合仓)信息
CREATE TABLE IF NOT EXISTS mall_shop_information (
    shop_id        VARCHAR(64)  NOT NULL PRIMARY KEY,
    parent_id      VARCHAR(64),
    shop_name      VARCHAR(128),
    warehouse_type INT,
    phone          VARCHAR(32),
    province       VARCHAR(64),
    city           VARCHAR(64),
    area           VARCHAR(64),
    detail_address VARCHAR(255)
);

-- 门店店主(白名单商城主)
CREATE TABLE IF NOT EXISTS mall_shop_owner (
    shop_id  VARCHAR(64) NOT NULL PRIMARY KEY,
    position VARCHAR(32) NOT NULL
);

-- 订单: 所在门店、支付账号与支付状态(1 已支付)
CREATE TABLE IF NOT EXISTS mall_order (
    order_code  BIGINT      NOT NULL AUTO_INCREMENT PRIMARY KEY,
    buyer_id    VARCHAR(64),
    shop_id     VARCHAR(64),
    sku_id      VARCHAR(64),
    pay_account VARCHAR(64),
    pay_status  TINYINT     NOT NULL DEFAULT 0,
    create_date DATETIME    NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- 新用户消费活动: 新人红包送完后 finished 为 1
CREATE TABLE IF NOT EXISTS mobile_new_user_consume_activity (
    user_id     VARCHAR(64) NOT NULL PRIMARY KEY,
    finished    TINYINT     NOT NULL DEFAULT 0,
    finish_date DATETIME
);

-- 全国省份
CREATE TABLE IF NOT EXISTS province (
    province_code      VARCHAR(16) NOT NULL PRIMARY KEY,
    province_full_name VARCHAR(64) NOT NULL UNIQUE
);

CREATE TABLE IF NOT EXISTS mobile_user_info (
    user_id VARCHAR(64) NOT NULL PRIMARY KEY
);

-- 红包领取记录, 主键为红包id
CREATE TABLE IF NOT EXISTS mobile_order_red_packet_log (
    rec_id      VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id     VARCHAR(64),
    activity_id VARCHAR(64),
    order_code  BIGINT,
    type        INT,
    amount      DECIMAL(12, 2),
    status      VARCHAR(8),
    remarks     VARCHAR(255),
    create_date DATETIME,
    revise_date DATETIME,
    KEY idx_activity_id (activity_id)
);

-- 红包综合仓设置
CREATE TABLE IF NOT EXISTS mobile_red_packet_set (
    id            VARCHAR(64) NOT NULL PRIMARY KEY,
    shop_id       VARCHAR(64),
    shop_name     VARCHAR(128),
    shop_type     VARCHAR(32),
    shop_phone    VARCHAR(32),
    shop_address  VARCHAR(512),
    province_code VARCHAR(16),
    province_name VARCHAR(64),
    max_buy_num   INT,
    creator       VARCHAR(64),
    create_date   DATETIME
);

-- 用户累计红包活动消费
CREATE TABLE IF NOT EXISTS promotion_user_consume_accumulate (
    rec_id         VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id        VARCHAR(64) NOT NULL,
    activity_id    VARCHAR(64) NOT NULL,
    consume_amount DECIMAL(12, 2),
    create_date    DATETIME,
    revise_date    DATETIME,
    UNIQUE KEY uk_user_activity (user_id, activity_id)
);

-- 转盘中奖记录
CREATE TABLE IF NOT EXISTS slyder_adventures_receive_log (
    record_id       BIGINT      NOT NULL PRIMARY KEY,
    luck_user_id    VARCHAR(64),
    luck_user_phone VARCHAR(32),
    luck_order_id   BIGINT,
    new_order_id    BIGINT,
    storage_id      VARCHAR(64),
    storage_name    VARCHAR(128),
    product_id      VARCHAR(64),
    sku_id          VARCHAR(64),
    product_name    VARCHAR(128),
    product_logo    VARCHAR(255),
    luck_status     VARCHAR(8),
    create_date     DATETIME    NOT NULL DEFAULT CURRENT_TIMESTAMP,
    KEY idx_storage_id (storage_id)
);

INSERT IGNORE INTO province (province_code, province_full_name) VALUES
    ('110000', '北京市'), ('120000', '天津市'), ('130000', '河北省'), ('140000', '山西省'),
    ('150000', '内蒙古自治区'), ('210000', '辽宁省'), ('220000', '吉林省'), ('230000', '黑龙江省'),
    ('310000', '上海市'), ('320000', '江苏省'), ('330000', '浙江省'), ('340000', '安徽省'),
    ('350000', '福建省'), ('360000', '江西省'), ('370000', '山东省'), ('410000', '河南省'),
    ('420000', '湖北省'), ('430000', '湖南省'), ('440000', '广东省'), ('450000', '广西壮族自治区'),
    ('460000', '海南省'), ('500000', '重庆市'), ('510000', '四川省'), ('520000', '贵州省'),
    ('530000', '云南省'), ('540000', '西藏自治区'), ('610000', '陕西省'), ('620000', '甘肃省'),
    ('630000', '青海省'), ('640000', '宁夏回族自治区'), ('650000', '新疆维吾尔自治区'), ('710000', '台湾省'),
    ('810000', '香港特别行政区'), ('820000', '澳门特别行政区');
