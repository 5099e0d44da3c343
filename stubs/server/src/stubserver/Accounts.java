/*
 * The backend stand-in's Accounts area (see StubServer): login [E1], the user's profile and services
 * [E2], device push tokens [E4], password recovery [E5] and the parent pairing PIN [E6]. Section
 * "users" holds each account ("userId", "password", "name", "role", "schoolId", "level", "section",
 * e-mails, "userServices", and the "parentPin" it hands out), section "schools" each school.
 * [E3] getTopics belongs to Practice.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

class Accounts {

    /** A pairing PIN stays valid this long; asking later gives a new one. */
    private static final long PIN_SECONDS = 15 * 60;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        server.on("/rest/auth/token", Accounts::login);
        server.on("/rest/auth/getUserParams", Accounts::userParams);
        server.on("/client/notification/deviceInfo/store", Accounts::deviceInfo);
        server.on("/initRecovery.action", Accounts::recovery);
        server.onPrefix("/rest/parent/bridge/code/", Accounts::parentCode);
    }

    /** [E1] {"userid","password",...} → {"result":token}; 401 for an unknown user or a wrong password. */
    private static void login(Call call) throws Exception {
        JsonObject body = call.json();
        JsonObject user = call.store.user(text(body, "userid"));
        if (user == null || !text(user, "password").equals(text(body, "password"))) {
            call.status(401, "wrong user id or password");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", call.store.newSession(text(user, "userId")));
        call.json(answer);
    }

    /** [E2] {"authToken"} → {"result":UserEntity} of the signed-in user. */
    private static void userParams(Call call) throws Exception {
        JsonObject user = call.user();
        if (user == null) {
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("result", userEntity(call.store, user));
        call.json(answer);
    }

    /** The UserEntity the app stores and posts back to the dashboards (endpoints.md 0.5). */
    static JsonObject userEntity(Store store, JsonObject user) {
        JsonObject school = school(store, user);
        String level = text(user, "level");
        String section = text(user, "section");
        JsonObject basic = new JsonObject();
        basic.addProperty("userId", text(user, "userId"));
        basic.addProperty("userName", text(user, "name"));
        basic.add("oldSchoolId", JsonNull.INSTANCE);
        basic.addProperty("role", text(user, "role"));
        basic.addProperty("level", level);
        basic.addProperty("section", section);
        basic.addProperty("schoolLogo", text(school, "logo"));
        basic.addProperty("intimateByMail", false);
        basic.addProperty("school_Id", user.get("schoolId").getAsInt());

        JsonObject entity = new JsonObject();
        entity.add("user", basic);
        entity.addProperty("role", text(user, "role"));
        entity.addProperty("levelSection", level + section);
        entity.addProperty("schoolId", user.get("schoolId").getAsInt());
        entity.addProperty("schoolIdStr", text(user, "schoolId"));
        entity.addProperty("schoolCountry", text(school, "country"));
        entity.addProperty("userSchoolName", text(school, "name"));
        entity.addProperty("schoolAcadamicYear", academicYearStart(school));
        entity.addProperty("schoolTimeZone", text(school, "timeZone"));
        entity.addProperty("schoolShortCode", text(school, "shortCode"));
        entity.addProperty("supportMailAddress", text(school, "supportMail"));
        entity.add("userServices", user.has("userServices") ? user.get("userServices") : new JsonObject());
        for (String field : new String[]{"parentEmail1", "parentEmail2", "parentName1", "parentName2", "languageTag", "email"}) {
            entity.add(field, user.has(field) ? user.get(field) : JsonNull.INSTANCE);
        }
        entity.add("studentEmail", user.has("email") ? user.get("email") : JsonNull.INSTANCE);
        entity.addProperty("studentName", text(user, "name"));
        entity.addProperty("userLocked", user.has("userLocked") && user.get("userLocked").getAsBoolean());
        entity.addProperty("userType", 0);
        return entity;
    }

    /** [E4] {"loginId","deviceId"}: keeps the device's push token for the login id (section "devices"). */
    private static void deviceInfo(Call call) throws Exception {
        if (call.user() == null) {
            return;
        }
        JsonObject body = call.json();
        JsonObject device = call.store.find("devices", "loginId", text(body, "loginId"));
        if (device == null) {
            device = new JsonObject();
            device.addProperty("loginId", text(body, "loginId"));
            call.store.list("devices").add(device);
        }
        device.addProperty("deviceId", text(body, "deviceId"));
        device.addProperty("updatedOn", Store.now());
        call.json(Map.of("status", "success"));
    }

    /** [E5] ?userId=&email=: code 200 when the e-mail is one registered for that user, else 404. */
    private static void recovery(Call call) throws Exception {
        JsonObject user = call.store.user(call.param("userId"));
        String email = String.valueOf(call.param("email")).trim();
        boolean known = false;
        if (user != null && !email.isEmpty()) {
            for (String field : new String[]{"email", "parentEmail1", "parentEmail2"}) {
                known |= email.equalsIgnoreCase(text(user, field));
            }
        }
        if (!known) {
            call.json(Map.of("code", 404, "message", "no such user id and e-mail"));
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("userId", text(user, "userId"));
        request.addProperty("email", email);
        request.addProperty("requestedOn", Store.now());
        call.store.list("recoveries").add(request);
        call.json(Map.of("code", 200, "message", "sent"));
    }

    /** [E6] GET .../code/<username>: the signed-in student's pairing PIN, a new one once it has run out. */
    private static void parentCode(Call call) throws Exception {
        JsonObject user = Dashboards.sessionUser(call, false);
        if (user == null) {
            return;
        }
        if (!call.lastSegment().equalsIgnoreCase(text(user, "userId"))) {
            call.json(Map.of("status", "failure", "message", "not your account"));
            return;
        }
        synchronized (user) {
            if (!user.has("parentPin") || user.get("pinIssuedOn").getAsLong() + PIN_SECONDS < Store.now()) {
                user.addProperty("parentPin", String.format("%06d", RANDOM.nextInt(1000000)));
                user.addProperty("pinIssuedOn", Store.now());
            }
        }
        call.json(Map.of("status", "success", "pin", text(user, "parentPin")));
    }

    static JsonObject school(Store store, JsonObject user) {
        JsonObject school = store.find("schools", "schoolId", text(user, "schoolId"));
        return school != null ? school : new JsonObject();
    }

    /** Epoch seconds of the first day of the school's current academic year, in its time zone. */
    private static long academicYearStart(JsonObject school) {
        ZoneId zone = ZoneId.of(school.has("timeZone") ? text(school, "timeZone") : "UTC");
        int month = school.has("academicYearStartMonth") ? school.get("academicYearStartMonth").getAsInt() : 6;
        LocalDate today = LocalDate.now(zone);
        LocalDate start = LocalDate.of(today.getYear(), month, 1);
        if (start.isAfter(today)) {
            start = start.minusYears(1);
        }
        return start.atStartOfDay(zone).toEpochSecond();
    }

    /** A field as text, "" when missing or null. */
    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
