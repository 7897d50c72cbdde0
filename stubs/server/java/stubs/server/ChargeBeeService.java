// Stand-in server for this app's web services (test code, not shipped): the ChargeBee billing
// service, written from the calls Auth0SSOImpl.createUser makes at sign-up, with its customers and
// subscriptions in memory; api key and plans come from data/chargebee.json.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes, below /chargebee (the app's ChargeBee base URL), each with "Authorization: Basic
 * base64(api key + ':')" (Basic auth's user:password, the key as user and no password) and a form
 * body:
 * <ul>
 * <li>POST /api/v2/customers: creates a customer from the form fields and answers
 * {@code {"customer": {...}}};</li>
 * <li>POST /api/v2/customers/{id}/subscriptions with plan_id: answers
 * {@code {"subscription": {...}, "customer": {...}}}.</li>
 * </ul>
 * Errors answer ChargeBee's error JSON: 401 for a wrong key, 404 for an unknown customer, 400 for a
 * missing or unknown plan.
 */
final class ChargeBeeService {

    private static final Pattern SUBSCRIPTIONS = Pattern.compile("/api/v2/customers/([\\w-]+)/subscriptions");
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom mRandom = new SecureRandom();
    private final String mApiKey;
    private final List<Object> mPlans;
    /**
     * Customers by id; their subscriptions are in mSubscriptions.
     */
    private final Map<String, Map<String, Object>> mCustomers = new LinkedHashMap<>();
    private final List<Map<String, Object>> mSubscriptions = new ArrayList<>();

    @SuppressWarnings("unchecked")
    ChargeBeeService(Path file) throws IOException {
        Map<String, Object> data;
        try {
            data = (Map<String, Object>) Json.parse(Files.readString(file));
        } catch (IllegalArgumentException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        mApiKey = (String) data.get("api_key");
        mPlans = (List<Object>) data.get("plans");
    }

    synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
            error(exchange, 401, "Sorry, authentication failed. Invalid api key", "api_authentication_failed", null);
            return;
        }
        Matcher matcher;
        if (!exchange.getRequestMethod().equals("POST")) {
            StubServer.sendText(exchange, 405, "Method not allowed");
        } else if (path.equals("/api/v2/customers")) {
            createCustomer(exchange, StubServer.params(exchange, body));
        } else if ((matcher = SUBSCRIPTIONS.matcher(path)).matches()) {
            createSubscription(exchange, matcher.group(1), StubServer.params(exchange, body));
        } else {
            error(exchange, 404, "Sorry, we couldn't find that resource", "resource_not_found", null);
        }
    }

    synchronized List<Map<String, Object>> customers() {
        List<Map<String, Object>> customers = new ArrayList<>();
        for (Map<String, Object> customer : mCustomers.values()) {
            List<Object> planIds = new ArrayList<>();
            for (Map<String, Object> subscription : mSubscriptions) {
                if (customer.get("id").equals(subscription.get("customer_id"))) {
                    planIds.add(subscription.get("plan_id"));
                }
            }
            Map<String, Object> copy = new LinkedHashMap<>(customer);
            copy.put("plan_ids", planIds);
            customers.add(copy);
        }
        return customers;
    }

    private boolean authorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String key;
        try {
            key = new String(Base64.getMimeDecoder().decode(authorization.substring("Basic ".length()).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return key.equals(mApiKey + ":");
    }

    private void createCustomer(HttpExchange exchange, Map<String, Object> params) throws IOException {
        Map<String, Object> customer = StubServer.object("id", newId(), "object", "customer",
                "created_at", System.currentTimeMillis() / 1000, "deleted", false);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // "customer[auto_collection]" is the customer's auto_collection.
            String name = entry.getKey().startsWith("customer[") && entry.getKey().endsWith("]")
                    ? entry.getKey().substring("customer[".length(), entry.getKey().length() - 1) : entry.getKey();
            // An "id" form field replaces the generated id. If that id is already in mCustomers,
            // the earlier customer is silently overwritten, whereas ChargeBee refuses a customer
            // id already in use.
            customer.put(name, entry.getValue());
        }
        mCustomers.put((String) customer.get("id"), customer);
        StubServer.sendJson(exchange, 200, StubServer.object("customer", customer));
    }

    private void createSubscription(HttpExchange exchange, String customerId, Map<String, Object> params) throws IOException {
        Map<String, Object> customer = mCustomers.get(customerId);
        String planId = StubServer.string(params, "plan_id");
        if (customer == null) {
            error(exchange, 404, customerId + " not found", "resource_not_found", null);
        } else if (planId == null || planId.isEmpty()) {
            error(exchange, 400, "plan_id : cannot be blank", "invalid_request", "plan_id");
        } else if (!mPlans.contains(planId)) {
            error(exchange, 400, "plan_id : " + planId + " is invalid", "invalid_request", "plan_id");
        } else {
            long now = System.currentTimeMillis() / 1000;
            // Every subscription starts "active" with plan_quantity 1. A plan_quantity sent in the
            // form is ignored, and no trial status is ever given, unlike ChargeBee, which takes
            // the quantity from the request and starts a plan with a trial period as in_trial.
            Map<String, Object> subscription = StubServer.object("id", newId(), "object", "subscription",
                    "customer_id", customerId, "plan_id", planId, "plan_quantity", 1L, "status", "active",
                    "created_at", now, "started_at", now);
            mSubscriptions.add(subscription);
            StubServer.sendJson(exchange, 200, StubServer.object("subscription", subscription, "customer", customer));
        }
    }

    private String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            id.append(ID_CHARS.charAt(mRandom.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    private static void error(HttpExchange exchange, int status, String message, String code, String param) throws IOException {
        Map<String, Object> error = StubServer.object("message", message, "type", "invalid_request", "api_error_code", code);
        if (param != null) {
            error.put("param", param);
        }
        error.put("http_status_code", (long) status);
        StubServer.sendJson(exchange, status, error);
    }
}
