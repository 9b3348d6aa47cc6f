package backend;

import static backend.BackendServer.decimal;
import static backend.BackendServer.fail;
import static backend.BackendServer.metres;
import static backend.BackendServer.number;
import static backend.BackendServer.obj;
import static backend.BackendServer.required;
import static backend.BackendServer.text;

import backend.BackendServer.Call;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in (see BackendServer), standing in for the server's accounts side and
 * the SMS gateway: one-time codes and access tokens, profiles, the operators ("systems") and the
 * users' registrations with them, the string table, storage and push keys, the checklist, support
 * tickets and ads.
 */
final class Accounts {

    private static final long OTP_LIFETIME_MILLIS = 10 * 60_000L;
    private static final int OTP_MAX_ATTEMPTS = 5;

    static final class User {
        final String mobile;
        String firstName, lastName, email, licenceNumber, licenceFront, licenceBack, pushToken, token;
        Integer currentSystem;
        /** The answers to the demographic form by field name, null until the user sends them. */
        Map<String, String> profiling;
        /** System id to whether the registration is active (false while it waits for approval). */
        final Map<Integer, Boolean> registrations = new LinkedHashMap<>();

        User(String mobile) {
            this.mobile = mobile;
        }

        boolean licenceOnFile() {
            return filled(licenceNumber) && filled(licenceFront);
        }

        String name() {
            return filled(firstName) ? (firstName + (filled(lastName) ? " " + lastName : "")) : mobile;
        }
    }

    /** An operator ("system"): a fleet the user registers with; a private one is found by its code. */
    record Operator(int id, String name, String description, String secretCode, boolean approvalRequired,
                    boolean licenceRequired, boolean paid, boolean demographicDataNeeded, boolean stationLess,
                    boolean reserve, String gateway, double latitude, double longitude, String email, String phone) {
        /** A HyperPay operator's riders pay their rides by card; the others pay from their wallet. */
        boolean wallet() {
            return !"H".equals(gateway);
        }
    }

    /** One question of the demographic form; type is one the app draws: string, number, date or yes_or_no. */
    private record ProfilingField(String name, String type, boolean required) {
        String label() {
            String words = name.replace('_', ' ');
            return Character.toUpperCase(words.charAt(0)) + words.substring(1);
        }
    }

    private static final String PROFILING_TITLE = "Tell us about your rides";
    private static final List<ProfilingField> PROFILING_FIELDS = List.of(
            new ProfilingField("date_of_birth", "date", true),
            new ProfilingField("home_postcode", "string", true),
            new ProfilingField("rides_per_week", "number", true),
            new ProfilingField("owns_a_bike", "yes_or_no", false));

    private static final class Otp {
        final String code;
        final long expiresAt;
        int attempts;

        Otp(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private record Ad(String title, String subtitle, String description, double latitude, double longitude,
                      double radius, String validFrom, String validTo) {
    }

    private static final class Ticket {
        final int id;
        final User user;
        final String title, description, priority, type, created;
        final List<Message> messages = new ArrayList<>();
        String photoKey, latitude, longitude;

        Ticket(int id, User user, String title, String description, String priority, String type, String created) {
            this.id = id;
            this.user = user;
            this.title = title;
            this.description = description;
            this.priority = priority;
            this.type = type;
            this.created = created;
        }
    }

    private static final class Message {
        final int id;
        final boolean fromSupport;
        final String name, email, text, created;
        boolean userRead;

        Message(int id, boolean fromSupport, String name, String email, String text, String created) {
            this.id = id;
            this.fromSupport = fromSupport;
            this.name = name;
            this.email = email;
            this.text = text;
            this.created = created;
            this.userRead = !fromSupport;
        }
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Integer, Operator> operators = new LinkedHashMap<>();
    private final Map<Integer, List<Ad>> ads = new HashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final String storageAccessKey = hex(10), storageSecretKey = hex(20), paymentKey = hex(12);
    private Map<String, Object> strings;
    private int nextTicketId = 1, nextMessageId = 1;

    Accounts(BackendServer server) {
        this.server = server;
        for (Operator o : List.of(
                new Operator(58, "Bloom City", "Bikes and e-scooters across the city centre", null, false, false,
                        true, true, true, true, "W", 45.5231, -122.6765, "help@bloom-city.example", "+15035550158"),
                new Operator(61, "Riverside Bikes", "Station-based bikes along the river", null, true, false,
                        true, false, false, true, "H", 45.5350, -122.6600, "ride@riverside.example", "+15035550161"),
                new Operator(73, "Campus Fleet", "Private fleet for staff and students", "CMP731", true, true,
                        false, false, true, false, "W", 45.5110, -122.6840, "fleet@campus.example", "+15035550173"))) {
            operators.put(o.id(), o);
        }
        ads.put(58, List.of(
                new Ad("Bean There Cafe", "10% off for riders", "Show your ride receipt at the counter.",
                        45.5235, -122.6760, 800, "2024-01-01", "2030-12-31"),
                new Ad("Riverside Repairs", "Free tyre check", "Bring any bike in on weekdays.",
                        45.5340, -122.6610, 500, "2024-01-01", "2030-12-31"),
                new Ad("Winter Market", "Ended sale", "Seasonal market by the station.",
                        45.5229, -122.6770, 600, "2020-11-01", "2021-02-28"),
                new Ad("Spoke & Pedal", "Free bell with any service", "Workshop open every day but Sunday.",
                        45.5228, -122.6772, 600, "2024-01-01", "2030-12-31")));
    }

    void routes() {
        server.openRoute("POST", "user/request-otp/", this::requestOtp);
        server.openRoute("POST", "user/verify-otp/", this::verifyOtp);
        server.openRoute("GET", "system/language/strings/", call -> languageStrings());
        server.openRoute("GET", "system/privacy-policy/{id}/", call -> new BackendServer.Reply(
                "<html><body><h1>" + operator(call.path().get("id")).name() + "</h1><p>Your name, mobile number,"
                        + " rides and payments are kept to run your rentals, and are never sold.</p></body></html>"));
        server.openRoute("POST", "admin/system/register/activate/", call -> {
            activate(required(call.body(), "mobile"), (int) number(required(call.body(), "system_id"), "system_id"));
            return obj("message", "Registration activated");
        });
        server.route("PUT", "user/profile/update/", this::updateProfile);
        server.route("GET", "user/system/list/", this::systems);
        server.route("GET", "user/system/details/{secretCode}/", this::systemDetails);
        server.route("POST", "user/system/register/", this::register);
        server.route("GET", "user/system/register/status/", this::registerStatus);
        server.route("GET", "system/user-system-status/", this::userSystemStatus);
        server.route("GET", "system/get-token/", call -> obj(
                "S3_ACCESS_KEY", storageAccessKey, "S3_SECRET_KEY", storageSecretKey,
                "S3_BUCKET_NAME", "true".equals(call.query().get("is_debug")) ? "bloom-uploads-debug" : "bloom-uploads",
                "STRIPE_KEY", "pk_test_" + paymentKey, "epayco_public_key", "pub_" + paymentKey,
                "epayco_private_key", "prv_" + storageSecretKey));
        server.route("POST", "system/update-token/", call -> {
            call.user().pushToken = required(call.body(), "token");
            return obj("message", "Push token updated");
        });
        server.route("GET", "system/checklist/", this::checklist);
        server.route("GET", "system/get_user_profiling/", this::profilingForm);
        server.route("POST", "system/demographic-data/", this::submitDemographics);
        server.route("POST", "system/delete-user/", this::deleteUser);
        server.route("POST", "system/report-issue/", this::reportIssue);
        server.route("GET", "system/report-issue/", this::issues);
        server.route("POST", "system/reply-report-issue/", this::reply);
        server.route("GET", "system/reply-report-issue/", this::replies);
        server.route("POST", "system/update-read-count/", this::markRead);
        server.route("GET", "system/ads/", this::ads);
        server.route("GET", "system/location/based/ads/", this::ads);
    }

    // ---- One-time codes and tokens

    private static String mobile(String raw) {
        String mobile = raw == null ? "" : raw.replaceAll("[\\s()-]", "");
        if (!mobile.matches("\\+?\\d{6,15}")) throw fail(400, "Enter a valid mobile number");
        return mobile;
    }

    private Object requestOtp(Call call) {
        String mobile = mobile(required(call.body(), "mobile"));
        String code = String.format("%04d", random.nextInt(10_000));
        otps.put(mobile, new Otp(code, server.now() + OTP_LIFETIME_MILLIS));
        // The code is only printed to standard output here and no text message goes out, whereas
        // an SMS gateway would deliver it to the phone at this number.
        System.out.println("[SMS to " + mobile + "] Use " + code + " as your password. This password is valid for 10 minutes.");
        return obj("message", "A verification code was sent to " + mobile);
    }

    String lastOtp(String mobile) {
        Otp otp = otps.get(mobile(mobile));
        return otp == null ? null : otp.code;
    }

    private Object verifyOtp(Call call) {
        String mobile = mobile(required(call.body(), "mobile"));
        String code = required(call.body(), "otp");
        Otp otp = otps.get(mobile);
        if (otp == null) throw fail(400, "Request a verification code first");
        if (server.now() > otp.expiresAt) {
            otps.remove(mobile);
            throw fail(400, "The verification code has expired; request a new one");
        }
        if (!otp.code.equals(code)) {
            if (++otp.attempts >= OTP_MAX_ATTEMPTS) otps.remove(mobile);
            throw fail(400, "The verification code is not correct");
        }
        otps.remove(mobile);
        User user = users.computeIfAbsent(mobile, User::new);
        if (text(call.body(), "token") != null) user.pushToken = text(call.body(), "token");
        user.token = hex(20);
        tokens.put(user.token, user);
        return profile(user);
    }

    User authenticate(String header, String systemId) {
        if (header == null || !header.startsWith("Token ")) throw fail(401, "Authentication credentials were not provided");
        User user = tokens.get(header.substring(6).trim());
        if (user == null) throw fail(401, "Invalid token");
        // The operator the phone names is current where the user's registration with it is active.
        user.registrations.forEach((id, active) -> { if (active && id.toString().equals(systemId)) user.currentSystem = id; });
        return user;
    }

    // ---- Profile

    private Map<String, Object> profile(User u) {
        return obj("access_token", u.token, "first_name", u.firstName, "last_name", u.lastName, "email", u.email,
                "mobile", u.mobile, "licence_number", u.licenceNumber, "licence_front", u.licenceFront,
                "licence_back", u.licenceBack, "can_ride_escooter", u.licenceOnFile(),
                "ride_escooter_message", u.licenceOnFile() ? "" : "Add your driving licence to ride e-scooters");
    }

    private Object updateProfile(Call call) {
        User u = call.user();
        String email = text(call.body(), "email");
        if (email != null) {
            email = email.trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, "Enter a valid email address");
            for (User other : users.values()) {
                if (other != u && email.equalsIgnoreCase(other.email)) throw fail(403, "This email belongs to another account");
            }
            u.email = email;
        }
        String first = text(call.body(), "first_name"), last = text(call.body(), "last_name");
        if (filled(first)) u.firstName = first.trim();
        if (filled(last)) u.lastName = last.trim();
        if (text(call.body(), "licence_number") != null) u.licenceNumber = text(call.body(), "licence_number").trim();
        if (text(call.body(), "licence_front") != null) u.licenceFront = text(call.body(), "licence_front");
        if (text(call.body(), "licence_back") != null) u.licenceBack = text(call.body(), "licence_back");
        return profile(u);
    }

    // ---- Operators and registrations

    private Operator operator(String id) {
        Operator o = operators.get((int) number(id, "system_id"));
        if (o == null) throw fail(404, "Unknown system");
        return o;
    }

    /** The user's current system, or null before they chose one. */
    Operator current(User u) {
        return u.currentSystem == null ? null : operators.get(u.currentSystem);
    }

    /** The current system, refusing a user who isn't registered there or still waits for approval. */
    Operator activeSystem(User u) {
        Operator o = current(u);
        if (o == null) throw fail(403, "Choose a system first");
        if (!u.registrations.get(o.id())) throw fail(406, pending(o));
        return o;
    }

    private static String pending(Operator o) {
        return "Your registration with " + o.name() + " is waiting for approval";
    }

    private Map<String, Object> company(User u, Operator o) {
        return obj("id", o.id(), "name", o.name(), "active", Boolean.TRUE.equals(u.registrations.get(o.id())),
                "description", o.description(), "email", o.email(), "phone", o.phone(), "system_image", "",
                "additional_info", o.stationLess() ? "Park anywhere inside the service area" : "Start and end at a station",
                "privacy_policy_required", false, "is_license_required", o.licenceRequired(),
                "license_note_text", o.licenceRequired() ? "A valid driving licence is needed to join" : "",
                "license_status", u.licenceOnFile() ? "approved" : "", "license_number_required", o.licenceRequired(),
                "is_license_double_image", false);
    }

    private Object systems(Call call) {
        User u = call.user();
        Double lat = decimal(call.query().get("latitude")), lng = decimal(call.query().get("longitude"));
        boolean linked = !"F".equalsIgnoreCase(call.query().getOrDefault("get_linked", "T"));
        List<Operator> list = new ArrayList<>();
        for (Operator o : operators.values()) {
            if (o.secretCode() == null || (linked && u.registrations.containsKey(o.id()))) list.add(o);
        }
        if (lat != null && lng != null) list.sort(Comparator.comparingDouble(o -> metres(lat, lng, o.latitude(), o.longitude())));
        return list.stream().map(o -> company(u, o)).toList();
    }

    private Object systemDetails(Call call) {
        String code = call.path().get("secretCode");
        for (Operator o : operators.values()) {
            if (code.equalsIgnoreCase(o.secretCode())) {
                if (Boolean.FALSE.equals(call.user().registrations.get(o.id()))) throw fail(406, pending(o));
                return company(call.user(), o);
            }
        }
        throw fail(404, "No system has this code");
    }

    private Object register(Call call) {
        User u = call.user();
        Operator o = operator(required(call.body(), "system_id"));
        if (o.licenceRequired() && !u.licenceOnFile()) throw fail(400, "Add your driving licence to join " + o.name());
        boolean active = u.registrations.computeIfAbsent(o.id(), id -> !o.approvalRequired());
        u.currentSystem = o.id();
        return obj("message", active ? "You are registered with " + o.name() : pending(o));
    }

    private Object registerStatus(Call call) {
        Operator o = operator(call.query().get("system_id"));
        Boolean active = call.user().registrations.get(o.id());
        if (active == null) throw fail(404, "You are not registered with " + o.name());
        return obj("is_active", active, "message", active ? "Your registration is active" : pending(o));
    }

    String pushToken(String mobile) {
        User u = users.get(mobile(mobile));
        return u == null ? null : u.pushToken;
    }

    void activate(String mobile, int systemId) {
        User u = users.get(mobile(mobile));
        if (u == null || !u.registrations.containsKey(systemId)) {
            throw fail(404, "No registration of " + mobile + " with system " + systemId);
        }
        u.registrations.put(systemId, true);
    }

    /** The start-up status of the user's current system, with its settings, zones and the user's state. */
    private Object userSystemStatus(Call call) {
        User u = call.user();
        if (current(u) == null) return obj("is_active", false);
        Operator o = activeSystem(u);
        Map<String, Object> company = company(u, o);
        Map<String, Object> system = obj("id", o.id(), "name", o.name(), "description", o.description(),
                "additional_info", company.get("additional_info"), "email", o.email(), "phone", o.phone(),
                "license_note_text", company.get("license_note_text"), "license_number_required", o.licenceRequired(),
                "is_license_required", o.licenceRequired(), "paid", o.paid() ? "paid" : "free", "instant", "instant",
                "type_name", o.paid() ? "paid" : "freemium", "station_less", o.stationLess(), "pause", true,
                "reserve", o.reserve(), "belte_tix", false, "multi_rental", true, "qr_for_ending", false,
                "image_for_ending", false, "wallet", o.wallet(), "auto_reload", true,
                "demographic_data_needed", o.demographicDataNeeded(), "currency", "$", "unit_type", "METRIC",
                "value1", "500", "value2", "1000", "value3", "2000", "proximity", "50", "enabled", true);
        return obj("is_active", true, "startup_system", system, "plan_purchased", server.wallets.hasPlan(u),
                "card_added", server.wallets.hasCard(u), "can_ride_escooter", u.licenceOnFile(),
                "ride_escooter_message", profile(u).get("ride_escooter_message"), "licence_number", u.licenceNumber,
                "licence_front", u.licenceFront, "licence_back", u.licenceBack, "payment_gateway", o.gateway(),
                "wallet_enabled", o.wallet(), "auto_reload_enabled", server.wallets.autoReloadOn(u),
                "auto_reload_amount", server.wallets.autoReloadAmount(u), "has_user_profiling_data", u.profiling != null,
                "stations", server.fleet.zones(o, "speed"), "reservations", server.fleet.zones(o, "no_parking"),
                "bikes", server.fleet.zones(o, "control"), "items", server.wallets.prices(o), "is_ready", true);
    }

    private Object checklist(Call call) {
        User u = call.user();
        Operator o = activeSystem(u);
        return obj("user_profiling_form_title", PROFILING_TITLE, "license_approved", u.licenceOnFile(),
                "is_license_required", o.licenceRequired(), "license_uploaded", filled(u.licenceFront),
                "selected_plan", server.wallets.hasPlan(u), "is_paid", o.paid(), "card_added", server.wallets.hasCard(u),
                "demographic_data_needed", o.demographicDataNeeded(), "has_user_profiling_data", u.profiling != null);
    }

    /** The demographic form of the user's current system, as the app's form model reads it. */
    private Object profilingForm(Call call) {
        Operator o = activeSystem(call.user());
        return obj("title", PROFILING_TITLE,
                "description", o.name() + " uses your answers to plan its fleet and never shares them.",
                "fields", PROFILING_FIELDS.stream().map(f -> obj("name", f.name(), "type", f.type(), "required", f.required())).toList());
    }

    /** Stores the answers to the form's questions; every required one must be answered, each in its type's form. */
    private Object submitDemographics(Call call) {
        User u = call.user();
        Operator o = activeSystem(u);
        Map<String, String> answers = new LinkedHashMap<>();
        for (ProfilingField f : PROFILING_FIELDS) {
            String value = text(call.body(), f.name());
            if (!filled(value)) {
                if (f.required()) throw fail(400, f.label() + " is required");
                continue;
            }
            value = value.trim();
            boolean wellFormed = switch (f.type()) {
                case "number" -> value.matches("\\d+");
                case "date" -> value.matches("\\d{2}/\\d{2}/\\d{4}");
                case "yes_or_no" -> value.equals("yes") || value.equals("no");
                default -> true;
            };
            if (!wellFormed) throw fail(400, f.label() + " is not a valid " + f.type().replace('_', ' ') + " answer");
            answers.put(f.name(), value);
        }
        u.profiling = answers;
        return obj("message", "Thanks, " + o.name() + " has your answers");
    }

    private Object deleteUser(Call call) {
        User u = call.user();
        if (server.fleet.hasOpenRentals(u)) throw server.fleet.conflict(u, "End and pay for your rentals before deleting your account");
        users.remove(u.mobile);
        tokens.values().removeIf(user -> user == u);
        tickets.removeIf(t -> t.user == u);
        return obj("message", "Your account was deleted");
    }

    /** The string table the app reads (uf.LocalizedStrings): one text per key it declares. */
    private Object languageStrings() {
        if (strings == null) {
            try {
                strings = section(Class.forName("uf.LocalizedStrings$StringSections"));
            } catch (ClassNotFoundException e) {
                return obj();
            }
        }
        return strings;
    }

    private static Map<String, Object> section(Class<?> type) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Field field : type.getDeclaredFields()) {
            SerializedName key = field.getAnnotation(SerializedName.class);
            if (key == null) continue;
            String words = key.value().replaceFirst("^(text|str|txt)_", "").replace('_', ' ');
            out.put(key.value(), field.getType() == String.class
                    ? Character.toUpperCase(words.charAt(0)) + words.substring(1) : section(field.getType()));
        }
        return out;
    }

    // ---- Support tickets

    private String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(server.now()));
    }

    private Ticket ticket(User u, String id) {
        for (Ticket t : tickets) {
            if (String.valueOf(t.id).equals(id) && t.user == u) return t;
        }
        throw fail(404, "No such ticket");
    }

    /** The app sends the short codes of its severity and category lists; tickets keep their names. */
    private static final Map<String, String> SEVERITIES = Map.of("Cr", "Critical", "H", "High", "M", "Medium", "LW", "Low", "L", "Lowest");
    private static final Map<String, String> CATEGORIES = Map.of("PR", "Payment Related", "BR", "Bike Related", "AR", "App Related", "OT", "Others");

    private Object reportIssue(Call call) {
        User u = call.user();
        String severity = SEVERITIES.get(text(call.body(), "severity")), category = CATEGORIES.get(text(call.body(), "category"));
        if (severity == null || category == null) throw fail(400, "Choose a severity and a category");
        Ticket t = new Ticket(nextTicketId++, u, required(call.body(), "issue"), text(call.body(), "additional_info"),
                severity, category, stamp());
        t.photoKey = text(call.body(), "image_url");
        t.latitude = text(call.body(), "latitude");
        t.longitude = text(call.body(), "longitude");
        tickets.add(t);
        t.messages.add(new Message(nextMessageId++, true, "Bloom Support", "support@bloom.example",
                "Thanks for reporting this. We are looking into ticket " + t.id + ".", stamp()));
        return obj("message", "Your issue was reported as ticket " + t.id);
    }

    private Object issues(Call call) {
        List<Object> list = new ArrayList<>();
        for (Ticket t : tickets) {
            if (t.user != call.user()) continue;
            long unread = t.messages.stream().filter(m -> m.fromSupport && !m.userRead).count();
            list.add(0, obj("id", String.valueOf(t.id), "title", t.title, "description", t.description,
                    "priority", t.priority, "type", t.type, "created", t.created, "fixed", false, "unread_count", unread,
                    "last_message", obj("message", t.messages.get(t.messages.size() - 1).text),
                    "image_url", t.photoKey, "latitude", t.latitude, "longitude", t.longitude));
        }
        return list;
    }

    private Object reply(Call call) {
        User u = call.user();
        Ticket t = ticket(u, required(call.body(), "issue_id"));
        t.messages.add(new Message(nextMessageId++, false, u.name(), u.email, required(call.body(), "message"), stamp()));
        return obj("message", "Reply sent");
    }

    /** Support staff answer a ticket; the rider sees it unread until the conversation is shown. */
    void supportReply(String ticketId, String text) {
        for (Ticket t : tickets) {
            if (String.valueOf(t.id).equals(ticketId)) {
                t.messages.add(new Message(nextMessageId++, true, "Bloom Support", "support@bloom.example", text, stamp()));
                return;
            }
        }
        throw fail(404, "No such ticket");
    }

    private Object replies(Call call) {
        Ticket t = ticket(call.user(), call.query().get("issue_id"));
        List<Object> list = new ArrayList<>();
        for (Message m : t.messages) {
            list.add(0, obj("id", m.id, "name", m.name, "message", m.text, "created", m.created,
                    "user_read_status", m.userRead, "admin_read_status", m.fromSupport, "user", obj("email", m.email)));
        }
        return list;
    }

    private Object markRead(Call call) {
        if (!call.body().has("message_ids")) throw fail(400, "message_ids is required");
        int marked = 0;
        for (JsonElement id : call.body().getAsJsonArray("message_ids")) {
            for (Ticket t : tickets) {
                for (Message m : t.messages) {
                    if (t.user == call.user() && m.id == id.getAsInt() && !m.userRead) {
                        m.userRead = true;
                        marked++;
                    }
                }
            }
        }
        return obj("message", marked + " messages marked read");
    }

    // ---- Ads

    /** The current system's running ads whose radius covers the point, nearest first. */
    private Object ads(Call call) {
        Operator o = activeSystem(call.user());
        double lat = decimal(call.query().get("latitude")) == null ? 0 : decimal(call.query().get("latitude"));
        double lng = decimal(call.query().get("longitude")) == null ? 0 : decimal(call.query().get("longitude"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(server.now()));
        List<Ad> list = new ArrayList<>();
        for (Ad ad : ads.getOrDefault(o.id(), List.of())) {
            boolean running = ad.validFrom().compareTo(today) <= 0 && ad.validTo().compareTo(today) >= 0;
            if (running && metres(lat, lng, ad.latitude(), ad.longitude()) <= ad.radius()) list.add(ad);
        }
        list.sort(Comparator.comparingDouble(ad -> metres(lat, lng, ad.latitude(), ad.longitude())));
        return list.stream().map(ad -> obj("title", ad.title(), "subtitle", ad.subtitle(), "description", ad.description(),
                "latitude", ad.latitude(), "longitude", ad.longitude(), "radius", ad.radius(),
                "valid_from", ad.validFrom(), "valid_to", ad.validTo())).toList();
    }

    // ---- Helpers

    static boolean filled(String s) {
        return s != null && !s.isBlank();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
