// Replacement for the app's backend: sign-in (password grant with an optional second factor, refresh-token grant),
// logout (token revocation), password reset, agreement acceptance, the encryption key and the suspicious-apps list.
package stub.server;

import static stub.server.StubServer.*;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

final class AuthApi {

    /** A second-factor code issued to a user: when, and how many wrong tries it has had. */
    private static final class Factor {
        final String code;
        final long issued;
        int checks;

        Factor(String code, long issued) {
            this.code = code;
            this.issued = issued;
        }
    }

    private final StubServer s;
    private final Map<String, Factor> factors = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    AuthApi(StubServer s) {
        this.s = s;
        s.on("POST", "/api/oauth/token.json", NONE, this::token);
        s.on("POST", "/api/oauth/revoke.json", NONE, this::revoke);
        s.on("POST", "/api/oauth/reset_password.json", NONE, this::resetPassword);
        s.on("POST", "/api/oauth/accept_agreement.json", BEARER, this::acceptAgreement);
        s.on("GET", "/api/oauth/suspicious_apps.json", NONE,
                (c, m) -> c.send(200, obj("apps", a(s.seed, "suspicious_apps"))));
        s.on("GET", "/api/encryption/key.json", BEARER, this::key);
    }

    private void checkClient(String id, String secret) {
        JsonObject client = s.seed.getAsJsonObject("client");
        if (!s(client, "id").equals(id) || !s(client, "secret").equals(secret)) throw new Fail(401, 1, "invalid client");
    }

    private void token(Call c, Matcher m) throws Exception {
        JsonObject b = c.json();
        checkClient(s(b, "client_id"), s(b, "client_secret"));
        String grant = s(b, "grant_type");
        if ("refresh_token".equals(grant)) {
            JsonObject u = s.refreshTokens.get(s(b, "refresh_token"));
            if (u == null) throw new Fail(401, 3, "invalid refresh token");
            c.send(200, s.session(u, s(b, "refresh_token")));
            return;
        }
        if (!"password".equals(grant)) throw new Fail(400, 0, "unsupported grant_type");
        String login = String.valueOf(s(b, "username")).trim();
        JsonObject u = null;
        for (JsonObject x : s.users.values()) {
            if (login.equalsIgnoreCase(s(x, "login")) || login.equalsIgnoreCase(s(x, "email"))) u = x;
        }
        if (u == null || !s(u, "password").equals(s(b, "password"))) throw new Fail(401, 1, "invalid credentials");
        if (b(u, "second_factor") && !secondFactor(c, s(u, "login"), s(b, "otp_attempt"))) return;
        c.send(200, s.session(u, null));
    }

    /** True when the code is right; otherwise answers the call (a new code, or code 12) or fails (10, 11, 13). */
    private boolean secondFactor(Call c, String login, String otp) throws Exception {
        JsonObject cfg = s.seed.getAsJsonObject("second_factor");
        long now = System.currentTimeMillis();
        Factor f = factors.get(login);
        if (otp == null) {
            long wait = f == null ? 0 : f.issued + i(cfg, "repeat_timeout") * 1000L - now;
            if (wait > 0) {
                c.send(401, put(error(401, 12, "second factor request limit exceeded"), "repeat_timeout", (wait + 999) / 1000));
                return false;
            }
            f = new Factor(String.format("%05d", random.nextInt(100000)), now);
            factors.put(login, f);
            secondFactorIssued(login, f.code);
            System.out.println("[stub] second factor code for " + login + ": " + f.code);
            c.send(200, obj("second_factor_required", true, "repeat_timeout", i(cfg, "repeat_timeout")));
            return false;
        }
        if (f == null || now > f.issued + i(cfg, "lifetime") * 1000L) {
            factors.remove(login);
            secondFactorIssued(login, null);
            throw new Fail(401, 11, "second factor expired");
        }
        if (f.checks >= i(cfg, "max_checks")) throw new Fail(401, 13, "no more second factor checks");
        if (!f.code.equals(otp.trim())) {
            f.checks++;
            throw new Fail(401, 10, "wrong second factor");
        }
        factors.remove(login);
        secondFactorIssued(login, null);
        return true;
    }

    private void revoke(Call c, Matcher m) throws Exception {
        Map<String, String> f = c.form();
        checkClient(f.get("client_id"), f.get("client_secret"));
        if (f.get("token") != null && !f.get("token").isEmpty()) s.revoke(f.get("token"));
        c.send(200, obj("status", "revoked"));
    }

    /** Answers 200 in every case; the body code and status tell the app what happened. */
    private void resetPassword(Call c, Matcher m) throws Exception {
        String login = String.valueOf(c.form().get("login")).trim();
        String digits = login.replaceAll("[\\s()+-]", "");
        JsonObject u = null;
        String notFound;
        if (login.contains("@")) {
            notFound = "wrong email address";
            for (JsonObject x : s.users.values()) if (login.equalsIgnoreCase(s(x, "email"))) u = x;
        } else if (digits.matches("\\d{10,15}")) {
            notFound = "wrong mobile phone";
            String tail = digits.substring(digits.length() - 10);
            for (JsonObject x : s.users.values()) if (s(x, "phone").endsWith(tail)) u = x;
        } else {
            c.send(200, error(422, 0, "invalid :login field format"));
            return;
        }
        if (u == null) {
            c.send(200, error(404, 0, notFound));
            return;
        }
        String token = UUID.randomUUID().toString();
        u.addProperty("reset_token", token);
        System.out.println("[stub] password reset for " + s(u, "login") + ", token " + token);
        c.send(200, obj("status", "instructions sent"));
    }

    private void acceptAgreement(Call c, Matcher m) throws Exception {
        String version = c.form().get("version");
        if (!s(s.seed, "agreement_version").equals(version)) throw new Fail(422, 0, "unknown agreement version");
        if (c.user.getAsJsonArray("confirmed_versions").contains(json(version))) {
            throw new Fail(422, 0, "user has already accepted agreement");
        }
        c.user.getAsJsonArray("confirmed_versions").add(version);
        c.send(200, obj("status", "accepted"));
    }

    private void key(Call c, Matcher m) throws Exception {
        String version = String.valueOf(c.qInt("version", 0));
        String key = s(s.seed.getAsJsonObject("encryption_keys"), version);
        if (key == null) throw new Fail(404, 0, "no encryption key of version " + version);
        c.send(200, obj("encryption_key", key, "encryption_key_version", Long.parseLong(version)));
    }
}
