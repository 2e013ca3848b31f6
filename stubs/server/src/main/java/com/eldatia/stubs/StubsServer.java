/*
 * The stubs server: one process that stands in for the outside servers red-packet talks to, so
 * that the service runs on one machine. It is not the real account or order service. It serves
 * - the account service at the routes of AccountInterface: it keeps each user's balance in memory
 *   and adds each change to it;
 * - the order service at the routes of OrderInfoInterface and OrderInfoV2Interface: the pay status
 *   of an order from the table mall_order of the red_packet schema, prize orders inserted there,
 *   and the lucky-wheel products of a storage from its own table stub_storage_product;
 * - MongoDB, in memory, through mongo-java-server.
 * Hosts, ports and the database come from stubs.properties; a system property of the same name wins.
 */
package com.eldatia.stubs;

import com.alibaba.fastjson.JSON;
import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.cloud.mobile.account.api.model.bo.response.AccountChangeInfo;
import com.eldatia.cloud.mobile.account.api.model.interfaces.AccountInterface;
import com.eldatia.order.api.module.bo.request.SlyderAdventuresInfoBO;
import com.eldatia.order.api.module.bo.response.SlyderAdventuresProductBO;
import com.eldatia.order.api.module.interfaces.OrderInfoInterface;
import com.eldatia.order.api.module.interfaces.OrderInfoV2Interface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * start creates stub_storage_product if it is missing, binds the in-memory MongoDB, then registers
 * each path through route, which reads the query and body, calls the Route lambda and writes its
 * answer back as JSON. The order routes open a new JDBC connection on every call, built from the
 * stubs.jdbc settings. Account routes share the balances map, which book adds to under merge, so
 * concurrent bookings for one user add up. stop must come after start, since it uses the http and
 * mongo servers that start creates.
 */
public class StubsServer {

    private static final Logger LOG = LoggerFactory.getLogger(StubsServer.class);

    private static final String PRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS stub_storage_product ("
            + "storage_id VARCHAR(64) NOT NULL, product_id VARCHAR(64), sku_id VARCHAR(64) NOT NULL, "
            + "product_name VARCHAR(128), product_logo VARCHAR(255), can_use TINYINT NOT NULL DEFAULT 1)";

    private final Properties settings;

    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();

    private HttpServer http;

    private MongoServer mongo;

    public StubsServer(Properties settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws Exception {
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(ch.qos.logback.classic.Level.INFO);
        new StubsServer(settings()).start();
    }

    public static Properties settings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = StubsServer.class.getResourceAsStream("/stubs.properties")) {
            settings.load(in);
        }
        for (String name : settings.stringPropertyNames()) {
            settings.setProperty(name, System.getProperty(name, settings.getProperty(name)));
        }
        return settings;
    }

    public void start() throws Exception {
        String host = settings.getProperty("stubs.host");
        try (Connection connection = connection(); Statement statement = connection.createStatement()) {
            statement.execute(PRODUCT_TABLE);
        }
        mongo = new MongoServer(new MemoryBackend());
        mongo.bind(host, Integer.parseInt(settings.getProperty("stubs.mongo.port")));

        http = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(settings.getProperty("stubs.http.port"))), 0);
        http.setExecutor(Executors.newFixedThreadPool(8));
        route(AccountInterface.UPDATE_ACCOUNT, (query, body) -> {
            book(body);
            return true;
        });
        route(AccountInterface.UPDATE_ACCOUNT_V2, (query, body) -> {
            book(body);
            return JsonResult.SUCESS;
        });
        route(AccountInterface.QUERY_USER_ACCOUNT_INFO, (query, body) -> new AccountChangeInfo()
                .setUserId(query.get("userId"))
                .setTakenAmount(balances.getOrDefault(query.get("userId"), BigDecimal.ZERO)));
        route(OrderInfoInterface.CHECK_ORDER_PAY_STATUS, (query, body) -> isPaid(query.get("orderCode")));
        route(OrderInfoV2Interface.CREATE_SLYDER_ADVENTURES_ORDER, (query, body) ->
                new JsonResult<>(createPrizeOrder(JSON.parseObject(body, SlyderAdventuresInfoBO.class))));
        route(OrderInfoV2Interface.QUERY_STORAGE_NEW_PRODUCT, (query, body) -> new JsonResult<>(storageProducts(query.get("storageId"))));
        http.start();
        LOG.info("stubs server: account and order services on http://{}:{}, MongoDB on {}:{}", host,
                settings.getProperty("stubs.http.port"), host, settings.getProperty("stubs.mongo.port"));
    }

    public void stop() {
        http.stop(0);
        mongo.shutdownNow();
    }

    /**
     * Adds the change to the user's balance.
     */
    private void book(String body) {
        AccountChangeInfo change = JSON.parseObject(body, AccountChangeInfo.class);
        BigDecimal amount = change.getTakenAmount() == null ? BigDecimal.ZERO : change.getTakenAmount();
        BigDecimal balance = balances.merge(change.getUserId(), amount, BigDecimal::add);
        LOG.info("account of {}: {} booked, balance {}", change.getUserId(), amount, balance);
    }

    private boolean isPaid(String orderCode) throws SQLException {
        if (orderCode == null) {
            return false;
        }
        try (Connection connection = connection();
             PreparedStatement statement = connection.prepareStatement("SELECT pay_status FROM mall_order WHERE order_code = ?")) {
            statement.setLong(1, Long.parseLong(orderCode));
            try (ResultSet rs = statement.executeQuery()) {
                return rs.next() && rs.getInt(1) == 1;
            }
        }
    }

    /**
     * Inserts a paid order of the won product for the lucky user at the storage; answers its order code.
     */
    private Long createPrizeOrder(SlyderAdventuresInfoBO info) throws SQLException {
        List<SlyderAdventuresProductBO> products = info.getProductBOList();
        try (Connection connection = connection();
             PreparedStatement statement = connection.prepareStatement(
                     "INSERT INTO mall_order (buyer_id, shop_id, sku_id, pay_status) VALUES (?, ?, ?, 1)",
                     Statement.RETURN_GENERATED_KEYS)) {
            statement.setString(1, info.getLuckUserId());
            statement.setString(2, info.getStorageId());
            statement.setString(3, products == null || products.isEmpty() ? null : products.get(0).getSkuId());
            statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                keys.next();
                return keys.getLong(1);
            }
        }
    }

    private List<SlyderAdventuresProductBO> storageProducts(String storageId) throws SQLException {
        List<SlyderAdventuresProductBO> products = new ArrayList<>();
        try (Connection connection = connection();
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT product_id, sku_id, product_name, product_logo, can_use FROM stub_storage_product WHERE storage_id = ?")) {
            statement.setString(1, storageId);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    SlyderAdventuresProductBO product = new SlyderAdventuresProductBO();
                    product.setProductId(rs.getString(1));
                    product.setSkuId(rs.getString(2));
                    product.setProductName(rs.getString(3));
                    product.setProductLogo(rs.getString(4));
                    product.setCanUse(rs.getBoolean(5));
                    products.add(product);
                }
            }
        }
        return products;
    }

    private Connection connection() throws SQLException {
        return DriverManager.getConnection(settings.getProperty("stubs.jdbc.url"),
                settings.getProperty("stubs.jdbc.user"), settings.getProperty("stubs.jdbc.password"));
    }

    private interface Route {
        Object answer(Map<String, String> query, String body) throws Exception;
    }

    /**
     * Serves path: the answer of route goes back as JSON; a failure answers 500 with its message.
     */
    private void route(String path, Route route) {
        http.createContext(path, exchange -> {
            int status = 200;
            String answer;
            try {
                answer = JSON.toJSONString(route.answer(query(exchange), body(exchange)));
            } catch (Exception e) {
                LOG.warn("{} failed", path, e);
                status = 500;
                answer = JSON.toJSONString(String.valueOf(e.getMessage()));
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        return query;
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
