// Stand-in server for this app's web services (test code, not shipped): the Auth0 sign-in service,
// written from the calls of Auth0SSOImpl (login, getProfile, createUser), with its users in memory,
// seeded from data/auth0.json.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Routes, below /auth0 (the app's Auth0 base URL):
 * <ul>
 * <li>POST /oauth/token, the password-realm grant: checks the client, the realm (the database
 * connection) and the user's password; answers an access_token, or 401 access_denied for a wrong
 * client, or 403 invalid_grant for a wrong email, realm or password;</li>
 * <li>GET /userinfo with "Authorization: Bearer &lt;access_token&gt;": sub, name, nickname and the
 * claim "&lt;profile_namespace&gt;/user_metadata" holding the user's user_metadata (where the app
 * reads the entitlements); 401 for an unknown token;</li>
 * <li>POST /dbconnections/signup (JSON): creates the user and answers its _id; 400 with code
 * "user_exists" when the email is taken, as Auth0 does.</li>
 * </ul>
 * data/auth0.json holds client_id, client_secret, connection, profile_namespace and the seeded
 * users ({user_id, email, password, name, given_name, family_name, user_metadata}).
 */
final class Auth0Service {

    private static final String GRANT_PASSWORD_REALM = "http://auth0.com/oauth/grant-type/password-realm";

    private final SecureRandom mRandom = new SecureRandom();
    private final String mClientId;
    private final String mClientSecret;
    private final String mConnection;
    private final String mProfileNamespace;
    /**
     * Users by lower-cased email.
     */
    private final Map<String, Map<String, Object>> mUsers = new HashMap<>();
    /**
     * Lower-cased email by access token.
     */
    private final Map<String, String> mTokens = new HashMap<>();

    @SuppressWarnings("unchecked")
    Auth0Service(Path file) throws IOException {
        Map<String, Object> data;
        try {
            data = (Map<String, Object>) Json.parse(Files.readString(file));
        } catch (IllegalArgumentException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        mClientId = (String) data.get("client_id");
        mClientSecret = (String) data.get("client_secret");
        mConnection = (String) data.get("connection");
        mProfileNamespace = (String) data.get("profile_namespace");
        for (Object user : (List<Object>) data.get("users")) {
            Map<String, Object> map = (Map<String, Object>) user;
            mUsers.put(((String) map.get("email")).toLowerCase(Locale.ROOT), map);
        }
    }

    synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        String method = exchange.getRequestMethod();
        if (path.equals("/oauth/token") && method.equals("POST")) {
            token(exchange, StubServer.params(exchange, body));
        } else if (path.equals("/userinfo") && method.equals("GET")) {
            userInfo(exchange, exchange.getRequestHeaders().getFirst("Authorization"));
        } else if (path.equals("/dbconnections/signup") && method.equals("POST")) {
            signUp(exchange, StubServer.params(exchange, body));
        } else {
            StubServer.sendText(exchange, 404, "Not found");
        }
    }

    @SuppressWarnings("unchecked")
    synchronized void addEntitlement(String email, String appKey, String access) {
        Map<String, Object> user = email == null ? null : mUsers.get(email.toLowerCase(Locale.ROOT));
        if (user == null) {
            throw new IllegalArgumentException("no user " + email);
        }
        Map<String, Object> metadata = (Map<String, Object>) user.computeIfAbsent("user_metadata", k -> new LinkedHashMap<>());
        Map<String, Object> entitlements = (Map<String, Object>) metadata.computeIfAbsent("entitlements", k -> new LinkedHashMap<>());
        List<Object> accesses = (List<Object>) entitlements.computeIfAbsent(appKey, k -> new ArrayList<>());
        if (!accesses.contains(access)) {
            accesses.add(access);
        }
    }

    private void token(HttpExchange exchange, Map<String, Object> params) throws IOException {
        if (!mClientId.equals(StubServer.string(params, "client_id")) || !mClientSecret.equals(StubServer.string(params, "client_secret"))) {
            StubServer.sendJson(exchange, 401, StubServer.object("error", "access_denied", "error_description", "Unauthorized"));
            return;
        }
        if (!GRANT_PASSWORD_REALM.equals(StubServer.string(params, "grant_type"))) {
            StubServer.sendJson(exchange, 403, StubServer.object("error", "unauthorized_client",
                    "error_description", "Grant type '" + StubServer.string(params, "grant_type") + "' not allowed for the client."));
            return;
        }
        String username = StubServer.string(params, "username");
        Map<String, Object> user = username == null ? null : mUsers.get(username.toLowerCase(Locale.ROOT));
        if (user == null || !mConnection.equals(StubServer.string(params, "realm"))
                || !user.get("password").equals(StubServer.string(params, "password"))) {
            StubServer.sendJson(exchange, 403, StubServer.object("error", "invalid_grant", "error_description", "Wrong email or password."));
            return;
        }
        // The token is a random UUID kept in mTokens until the server stops, and expires_in is
        // only a figure in the answer: the stub never expires a token, whereas Auth0 refuses an
        // access token once its lifetime has passed.
        String accessToken = UUID.randomUUID().toString();
        mTokens.put(accessToken, username.toLowerCase(Locale.ROOT));
        // The answer holds no id_token, even when the scope asks for openid, unlike Auth0; the
        // scope is echoed exactly as sent.
        StubServer.sendJson(exchange, 200, StubServer.object("access_token", accessToken, "scope", StubServer.string(params, "scope"),
                "expires_in", 86400L, "token_type", "Bearer"));
    }

    private void userInfo(HttpExchange exchange, String authorization) throws IOException {
        String email = authorization != null && authorization.startsWith("Bearer ")
                ? mTokens.get(authorization.substring("Bearer ".length()).trim()) : null;
        if (email == null) {
            StubServer.sendText(exchange, 401, "Unauthorized");
            return;
        }
        Map<String, Object> user = mUsers.get(email);
        // The same four claims are sent whatever scope the token was asked with, whereas Auth0
        // answers /userinfo according to the granted scopes, with claims such as email for the
        // email scope.
        StubServer.sendJson(exchange, 200, StubServer.object(
                "sub", "auth0|" + user.get("user_id"),
                "name", user.get("name"),
                "nickname", email.substring(0, email.indexOf('@')),
                mProfileNamespace + "/user_metadata", user.containsKey("user_metadata") ? user.get("user_metadata") : new LinkedHashMap<>()));
    }

    private void signUp(HttpExchange exchange, Map<String, Object> params) throws IOException {
        String email = StubServer.string(params, "email");
        String password = StubServer.string(params, "password");
        if (!mConnection.equals(StubServer.string(params, "connection"))) {
            StubServer.sendJson(exchange, 400, StubServer.object("name", "BadRequestError", "code", "invalid_connection",
                    "description", "Connection not found", "statusCode", 400L));
            return;
        }
        // client_id is never read in sign-up, though Auth0's signup endpoint requires it. Any
        // non-empty password is taken, with none of the password policy of an Auth0 database
        // connection.
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            StubServer.sendJson(exchange, 400, StubServer.object("name", "BadRequestError", "code", "invalid_signup",
                    "description", "Invalid sign up", "statusCode", 400L));
            return;
        }
        if (mUsers.containsKey(email.toLowerCase(Locale.ROOT))) {
            StubServer.sendJson(exchange, 400, StubServer.object("name", "BadRequestError", "code", "user_exists",
                    "description", "The user already exists.", "statusCode", 400L));
            return;
        }
        // Auth0 database user ids are 24 hex digits.
        byte[] bytes = new byte[12];
        mRandom.nextBytes(bytes);
        StringBuilder userId = new StringBuilder();
        for (byte b : bytes) {
            userId.append(String.format("%02x", b));
        }
        Map<String, Object> user = StubServer.object("user_id", userId.toString(), "email", email, "password", password,
                "name", params.get("name"), "given_name", params.get("given_name"), "family_name", params.get("family_name"),
                "user_metadata", params.get("user_metadata") instanceof Map ? params.get("user_metadata") : new LinkedHashMap<>());
        mUsers.put(email.toLowerCase(Locale.ROOT), user);
        StubServer.sendJson(exchange, 200, StubServer.object("_id", userId.toString(), "email_verified", false, "email", email,
                "given_name", user.get("given_name"), "family_name", user.get("family_name"), "name", user.get("name"),
                "user_metadata", user.get("user_metadata")));
    }
}
