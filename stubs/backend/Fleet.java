/*
 * Keeps an in-memory fleet, with vehicles seeded by the constructor and fixed stations and zones,
 * and serves the routes that routes() registers on the BackendServer. A reservation hangs on a
 * Bike and charges its unlock fee through server.wallets. start turns it into a Rental, appends
 * that to the rentals list and links it from the bike. end prices the ride, collects from wallet
 * or card and unlinks it. Bike.rental, Bike.reservation and the rentals list are the state every
 * handler reads and changes, and a rental's id is one more than the list's size when it starts.
 */
package backend;

import static backend.BackendServer.amount;
import static backend.BackendServer.decimal;
import static backend.BackendServer.fail;
import static backend.BackendServer.flag;
import static backend.BackendServer.metres;
import static backend.BackendServer.number;
import static backend.BackendServer.obj;
import static backend.BackendServer.required;
import static backend.BackendServer.text;

import backend.Accounts.Operator;
import backend.Accounts.User;
import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see BackendServer), standing in for the server's fleet side: the
 * vehicles with their locks, stations and zones, reservations (the unlock fee paid ahead), rentals
 * from start through pause to end with their price, ride history, ratings, heart-beats, unlock codes
 * for Bluetooth locks and remote commands to connected scooters.
 */
final class Fleet {

    static final class Bike {
        final int id, systemId;
        final String name, model, assetType, lockType, hardwareType, mac;
        int battery, rings;
        double latitude, longitude;
        boolean repair, locked = true, tailboxOn;
        Rental rental;
        Reservation reservation;

        Bike(int id, int systemId, String name, String model, String assetType, String lockType, String hardwareType,
             String mac, int battery, double latitude, double longitude) {
            this.id = id;
            this.systemId = systemId;
            this.name = name;
            this.model = model;
            this.assetType = assetType;
            this.lockType = lockType;
            this.hardwareType = hardwareType;
            this.mac = mac;
            this.battery = battery;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        boolean iot() {
            return "iot".equals(hardwareType);
        }

        boolean electric() {
            return assetType.startsWith("e-");
        }
    }

    private record Reservation(User user, String paymentId, long fee) {
    }

    static final class Rental {
        final int id;
        final User user;
        final Bike bike;
        final Operator system;
        final String riderName;
        Integer group;
        final long start;
        final boolean unlockPaid;
        final List<String> lockEvents = new ArrayList<>();
        final double startLatitude, startLongitude;
        double latitude, longitude, metres;
        long end, cost;
        boolean paused, paid, paidFromWallet;
        int rating;
        String review;

        Rental(int id, User user, Bike bike, Operator system, String riderName, Integer group, long start,
               boolean unlockPaid, double latitude, double longitude) {
            this.id = id;
            this.user = user;
            this.bike = bike;
            this.system = system;
            this.riderName = riderName;
            this.group = group;
            this.start = start;
            this.unlockPaid = unlockPaid;
            this.startLatitude = this.latitude = latitude;
            this.startLongitude = this.longitude = longitude;
        }

        long seconds(long now) {
            return ((end == 0 ? now : end) - start) / 1000;
        }
    }

    private record Station(int systemId, String name, double latitude, double longitude, int capacity) {
    }

    /** A square of the given kind: "control" (service area), "speed" (slow) or "no_parking". */
    private record Zone(int systemId, String kind, String speedLevel, double latitude, double longitude, double half) {
    }

    private static final double STATION_RADIUS = 60, NEARBY_RADIUS = 5_000;

    private final BackendServer server;
    private final Map<Integer, Bike> bikes = new LinkedHashMap<>();
    private final List<Station> stations = List.of(
            new Station(58, "Central Hub", 45.5231, -122.6765, 10),
            new Station(61, "Riverside Dock", 45.5351, -122.6601, 3),
            new Station(61, "Bridge Dock", 45.5362, -122.6570, 6));
    private final List<Zone> zones = List.of(
            new Zone(58, "control", "3", 45.5231, -122.6765, 0.03),
            new Zone(58, "speed", "1", 45.5226, -122.6772, 0.002),
            new Zone(58, "no_parking", "0", 45.5262, -122.6730, 0.001),
            new Zone(61, "control", "3", 45.5355, -122.6590, 0.02));
    private final List<Rental> rentals = new ArrayList<>();
    private int nextPaymentId = 1;

    Fleet(BackendServer server) {
        this.server = server;
        for (Bike b : List.of(
                new Bike(1, 58, "Bloom 101", "Classic", "bike", "republic", "ble", "C4:7F:51:0A:01:01", 100, 45.5236, -122.6750),
                new Bike(2, 58, "Bloom 102", "Classic", "bike", "axa", "ble", "C4:7F:51:0A:01:02", 90, 45.5228, -122.6781),
                new Bike(3, 58, "Bloom E-201", "Volt", "e-bike", "omni", "ble", "C4:7F:51:0A:02:01", 80, 45.5242, -122.6772),
                new Bike(401, 58, "Bloom 401", "Classic", "bike", "republic", "ble", "C4:7F:51:0A:04:01", 100, 45.5800, -122.6765),
                new Bike(402, 58, "Bloom 402", "Classic", "bike", "republic", "ble", "C4:7F:51:0A:04:02", 100, 45.5805, -122.6765),
                new Bike(4, 58, "Bloom S-301", "Glide", "e-scooter", "bloomomni4g", "iot", "C4:7F:51:0A:03:01", 76, 45.5219, -122.6759),
                new Bike(5, 58, "Bloom S-302", "Glide", "e-scooter", "bloomomni4g", "iot", "C4:7F:51:0A:03:02", 12, 45.5250, -122.6790),
                new Bike(6, 61, "River 1", "Cruiser", "bike", "mech", "ble", "C4:7F:51:0B:01:01", 100, 45.5351, -122.6601),
                new Bike(7, 61, "River 2", "Cruiser", "bike", "republic", "ble", "C4:7F:51:0B:01:02", 100, 45.5362, -122.6570),
                new Bike(8, 73, "Campus 1", "Classic", "bike", "republic", "ble", "C4:7F:51:0C:01:01", 100, 45.5110, -122.6840),
                new Bike(9, 73, "Campus 2", "Classic", "bike", "mech", "ble", "C4:7F:51:0C:01:02", 100, 45.5111, -122.6841),
                new Bike(100, 58, "Bloom 110", "Classic", "bike", "mech", "ble", "C4:7F:51:0A:10:00", 100, 45.5233, -122.6762),
                new Bike(101, 58, "Bloom 111", "Classic", "bike", "mech", "ble", "C4:7F:51:0A:10:01", 100, 45.5234, -122.6761),
                new Bike(102, 58, "Bloom 112", "Classic", "bike", "mech", "ble", "C4:7F:51:0A:10:02", 100, 45.5232, -122.6763),
                new Bike(103, 58, "Bloom 113", "Classic", "bike", "scanonly", "ble", "C4:7F:51:0A:10:03", 100, 45.5233, -122.6764),
                // Wallet tests' bikes, far from Bloom City's centre so that its map never shows them.
                new Bike(301, 58, "Bloom 901", "Classic", "bike", "republic", "ble", "C4:7F:51:0A:09:01", 100, 45.6000, -122.5500),
                new Bike(302, 58, "Bloom 902", "Classic", "bike", "republic", "ble", "C4:7F:51:0A:09:02", 100, 45.6010, -122.5500),
                new Bike(110, 58, "Bloom S-310", "Glide", "e-scooter", "bloomomni4g", "iot", "C4:7F:51:0A:11:00", 90, 45.5234, -122.6763),
                new Bike(111, 58, "Bloom S-311", "Glide", "e-scooter", "bloomomni4g", "iot", "C4:7F:51:0A:11:01", 90, 45.5232, -122.6761),
                new Bike(112, 58, "Bloom S-312", "Glide", "e-scooter", "bloomomni4g", "iot", "C4:7F:51:0A:11:02", 90, 45.5233, -122.6760),
                new Bike(120, 58, "Bloom 120", "Classic", "bike", "mech", "ble", "C4:7F:51:0A:12:00", 100, 45.4900, -122.7200),
                new Bike(121, 58, "Bloom 121", "Classic", "bike", "mech", "ble", "C4:7F:51:0A:12:01", 100, 45.4901, -122.7201),
                new Bike(130, 61, "River 130", "Cruiser", "bike", "mech", "ble", "C4:7F:51:0B:13:00", 100, 45.5351, -122.6601),
                // The lock-location test's bike, far from every other test's place.
                new Bike(601, 58, "Bloom Republic 601", "Classic", "bike", "republic", "ble", "C4:7F:51:0E:06:01", 100, 45.6500, -122.7500),
                new Bike(201, 58, "Bloom AXA 201", "Classic", "bike", "axa", "ble", "C4:7F:51:0D:02:01", 100, 45.5700, -122.6250),
                new Bike(202, 58, "Bloom Top 202", "Classic", "bike", "top", "ble", "C4:7F:51:0D:02:02", 100, 45.5702, -122.6252),
                new Bike(203, 58, "Bloom Republic 203", "Classic", "bike", "republic", "ble", "C4:7F:51:0D:02:03", 100, 45.5704, -122.6254),
                new Bike(204, 58, "Bloom BL10 204", "Classic", "bike", "bl10", "ble", "C4:7F:51:0D:02:04", 100, 45.5706, -122.6256),
                new Bike(205, 58, "Bloom Republic 205", "Classic", "bike", "republic", "ble", "C4:7F:51:0D:02:05", 100, 45.5708, -122.6258))) {
            bikes.put(b.id, b);
        }
        bikes.get(5).repair = true;
    }

    void routes() {
        server.route("GET", "system/bikes/", this::nearbyBikes);
        server.route("PUT", "admin/bike/location/update/", this::updateLocations);
        server.route("GET", "system/stations/", call -> {
            Operator o = server.accounts.activeSystem(call.user());
            return obj("stations", stations.stream().filter(s -> s.systemId() == o.id()).map(this::station).toList());
        });
        server.route("POST", "system/e-scooter/unlock-payment/", this::reserve);
        server.route("PUT", "system/reservation/cancel/{bikeID}/", this::cancelReservation);
        server.route("POST", "system/rental/start/", this::start);
        server.route("PUT", "system/rental/pause/", this::pause);
        server.route("PUT", "system/rental/end/", this::end);
        server.route("GET", "system/rental/active/", this::active);
        server.route("POST", "system/rate-ride/", this::rate);
        server.route("POST", "system/bikes/heart-beat-pulse/", this::heartBeat);
        server.route("PUT", "system/rental/generate_unlock_code/", this::unlockCode);
        server.route("POST", "system/rental/bluetooth/failed/", this::bluetoothFailed);
        server.route("POST", "system/rental/ekey/{unlock_code}/", this::ekey);
        server.route("POST", "system/axa-event-log/", call -> {
            openRental(call.user(), required(call.body(), "rental_id")).lockEvents.add(required(call.body(), "event"));
            return obj("message", "Event logged");
        });
        for (String command : List.of("e-scooter-play-voice", "e-scooter-rental-status", "e-scooter-external-pin-status",
                "e-scooter-unlock", "niu-status", "e-scooter-lock", "niu-tailbox")) {
            server.route("POST", "system/" + command + "/", call -> command(call, command));
        }
        server.route("GET", "system/usage/history/", this::history);
        server.route("GET", "system/stations/qr/", this::stationByQr);
        server.route("GET", "system/asset-guide-screens/", call -> obj("pages", List.of(
                obj("title", "Find your vehicle", "description", "Tap a vehicle on the map to see its price and range", "image_url", ""),
                obj("title", "Unlock and ride", "description", "Unlock it from the app, ride, and pause whenever you stop", "image_url", ""),
                obj("title", "Park and end", "description", "Park where the map allows it, then swipe to end your ride", "image_url", ""))));
    }

    // ---- Vehicles, stations and zones

    private Station stationAt(int systemId, double latitude, double longitude) {
        for (Station s : stations) {
            if (s.systemId() == systemId && metres(latitude, longitude, s.latitude(), s.longitude()) <= STATION_RADIUS) return s;
        }
        return null;
    }

    private Map<String, Object> bike(Bike b) {
        Station s = stationAt(b.systemId, b.latitude, b.longitude);
        return obj("id", b.id, "name", b.name, "model", b.model, "description", b.model + " " + b.assetType,
                "asset_type", b.assetType, "lock_type", b.lockType, "lock_type_version", "1", "hardware_type", b.hardwareType,
                "mac_address", b.mac, "unlock_code", b.mac.replace(":", ""), "battery_percentage", b.battery,
                "remaining_distance", b.electric() ? (b.battery * 40 / 100) + " km" : null,
                "latitude", b.latitude, "longitude", b.longitude, "station", s == null ? null : s.name(),
                "active", !b.repair, "repair_active", b.repair, "on_rental", b.rental != null, "system", b.systemId);
    }

    private Bike bike(String id) {
        Bike b = bikes.get((int) number(id, "bike_id"));
        if (b == null) throw fail(404, "No such vehicle");
        return b;
    }

    private Object nearbyBikes(Call call) {
        Operator o = server.accounts.activeSystem(call.user());
        Double lat = decimal(call.query().get("latitude")), lng = decimal(call.query().get("longitude"));
        List<Bike> list = new ArrayList<>();
        for (Bike b : bikes.values()) {
            boolean free = !b.repair && b.rental == null && b.reservation == null;
            boolean near = lat == null || lng == null || metres(lat, lng, b.latitude, b.longitude) <= NEARBY_RADIUS;
            if (b.systemId == o.id() && free && near) list.add(b);
        }
        if (lat != null && lng != null) list.sort(Comparator.comparingDouble(b -> metres(lat, lng, b.latitude, b.longitude)));
        List<Object> rows = new ArrayList<>();
        for (Bike b : list) {
            Map<String, Object> row = bike(b);
            // The list is read as app.device.LockDevice, whose lock keys are camelCase.
            row.put("macAddress", row.remove("mac_address"));
            row.put("unlockCode", row.remove("unlock_code"));
            rows.add(row);
        }
        return rows;
    }

    /** Positions that riders' phones picked up from parked vehicles' beacons. */
    private Object updateLocations(Call call) {
        int updated = 0;
        if (call.body().has("devices")) {
            for (JsonElement element : call.body().getAsJsonArray("devices")) {
                JsonObject device = element.getAsJsonObject();
                String mac = text(device, "id");
                Double lat = decimal(text(device, "latitude")), lng = decimal(text(device, "longitude"));
                for (Bike b : bikes.values()) {
                    if (mac != null && lat != null && lng != null && b.rental == null && b.mac.equalsIgnoreCase(mac)) {
                        b.latitude = lat;
                        b.longitude = lng;
                        updated++;
                    }
                }
            }
        }
        return obj("message", updated + " vehicle positions updated");
    }

    /** A station's free docks decide its marker: "1" room, "0" nearly full, "-1" full. */
    private Map<String, Object> station(Station s) {
        long parked = bikes.values().stream().filter(b -> b.rental == null && s.equals(stationAt(b.systemId, b.latitude, b.longitude))).count();
        long freeDocks = s.capacity() - parked;
        return obj("name", s.name(), "lat", s.latitude(), "lng", s.longitude(), "hidden", false, "capacity", s.capacity(),
                "availability", freeDocks <= 0 ? "-1" : freeDocks <= 2 ? "0" : "1",
                "points", points(s.latitude(), s.longitude(), 0.0004));
    }

    /** The corners of a square around a point, as the app's zone points. */
    private static List<Object> points(double latitude, double longitude, double half) {
        List<Object> list = new ArrayList<>();
        for (double[] c : new double[][]{{-1, -1}, {-1, 1}, {1, 1}, {1, -1}}) {
            list.add(obj("lat", latitude + c[0] * half, "lng", longitude + c[1] * half));
        }
        return list;
    }

    List<Object> zones(Operator o, String kind) {
        List<Object> list = new ArrayList<>();
        for (Zone z : zones) {
            if (z.systemId() == o.id() && z.kind().equals(kind)) {
                list.add(obj("lat", z.latitude(), "lng", z.longitude(), "speed_level", z.speedLevel(),
                        "points", points(z.latitude(), z.longitude(), z.half())));
            }
        }
        return list;
    }

    // ---- Reservations and rentals

    private List<Rental> open(User u) {
        return rentals.stream().filter(r -> r.user == u && r.end == 0).toList();
    }

    private boolean unpaid(User u) {
        return rentals.stream().anyMatch(r -> r.user == u && r.end != 0 && !r.paid);
    }

    boolean hasOpenRentals(User u) {
        return !open(u).isEmpty() || unpaid(u);
    }

    Rental ownRental(User u, String id) {
        long rentalId = number(id, "rental_id");
        return rentals.stream().filter(r -> r.user == u && r.id == rentalId).findFirst()
                .orElseThrow(() -> fail(404, "No such rental"));
    }

    private Rental openRental(User u, String id) {
        Rental r = ownRental(u, id);
        if (r.end != 0) throw fail(403, "This rental has ended");
        return r;
    }

    /** Checks that the user may take this vehicle of their current system now. */
    private Bike available(User u, Operator o, String bikeId) {
        Bike b = bike(bikeId);
        if (b.systemId != o.id()) throw fail(403, b.name + " belongs to another system");
        if (b.repair) throw fail(403, b.name + " is out of service");
        // 409 tells the app that the rider has an unfinished rental of their own.
        if (b.rental != null) throw fail(403, b.name + " is already in use");
        if (b.reservation != null && b.reservation.user() != u) throw fail(403, b.name + " is reserved by another rider");
        if (unpaid(u)) throw fail(402, "Pay for your last rental before taking another vehicle");
        if (b.assetType.startsWith("e-scooter") && !u.licenceOnFile()) throw fail(403, "Add your driving licence to ride e-scooters");
        return b;
    }

    /** Pays the unlock fee ahead, which holds the vehicle for the rider until they start or cancel. */
    private Object reserve(Call call) {
        User u = call.user();
        Operator o = server.accounts.activeSystem(u);
        Bike b = available(u, o, required(call.body(), "bike_id"));
        if (b.reservation != null) throw fail(403, "You already reserved " + b.name);
        long fee = server.wallets.unlockFee(u, o, b.assetType);
        if (fee > 0 && !server.wallets.collect(u, fee, "Unlock fee: " + b.name)) {
            throw fail(402, "Your wallet balance is too low for the unlock fee");
        }
        b.reservation = new Reservation(u, "UP" + nextPaymentId++, fee);
        return obj("message", b.name + " is reserved for you", "unlock_payment_id", b.reservation.paymentId(),
                "charge_amount", "$" + amount(fee));
    }

    private Object cancelReservation(Call call) {
        Bike b = bike(call.path().get("bikeID"));
        if (b.reservation == null || b.reservation.user() != call.user()) throw fail(404, "You have no reservation of " + b.name);
        if (b.reservation.fee() > 0) server.wallets.refund(call.user(), b.reservation.fee(), "Refund: unlock fee for " + b.name);
        b.reservation = null;
        return obj("message", "Your reservation of " + b.name + " was cancelled");
    }

    private Object start(Call call) {
        User u = call.user();
        Operator o = server.accounts.activeSystem(u);
        Bike b = available(u, o, required(call.body(), "bike_id"));
        boolean multiple = flag(call.body(), "is_multiple_rental");
        List<Rental> riding = open(u);
        if (!riding.isEmpty() && !multiple) throw conflict(u, "You already have an active rental");
        if (riding.size() >= 4) throw fail(403, "A group ride takes at most 4 vehicles");
        String paymentId = text(call.body(), "unlock_payment_id");
        if (Accounts.filled(paymentId) && (b.reservation == null || !paymentId.equals(b.reservation.paymentId()))) {
            throw fail(400, "Unknown unlock payment");
        }
        Double lat = decimal(text(call.body(), "lat")), lng = decimal(text(call.body(), "lng"));
        int id = rentals.size() + 1;
        // A group ride takes in the rides already under way; its id is its first ride's.
        Integer group = !multiple ? null : riding.isEmpty() ? Integer.valueOf(id) : riding.get(0).group != null ? riding.get(0).group : riding.get(0).id;
        riding.forEach(x -> x.group = group);
        String rider = text(call.body(), "rider_name");
        Rental r = new Rental(id, u, b, o, Accounts.filled(rider) ? rider : u.name(), group, server.now(),
                b.reservation != null, lat == null ? b.latitude : lat, lng == null ? b.longitude : lng);
        rentals.add(r);
        b.reservation = null;
        b.rental = r;
        // A connected scooter opens on its unlock command; a phone opens any other lock.
        if (!b.iot()) b.locked = false;
        return obj("message", "Your ride on " + b.name + " started", "rental_id", String.valueOf(r.id));
    }

    private Object pause(Call call) {
        Rental r = openRental(call.user(), required(call.body(), "rental_id"));
        boolean pause = flag(call.body(), "pause");
        if (pause == r.paused) throw fail(403, pause ? "The rental is already paused" : "The rental is not paused");
        r.paused = pause;
        if (!r.bike.iot()) r.bike.locked = pause;
        return obj("message", pause ? "Rental paused; " + r.bike.name + " stays yours" : "Rental resumed",
                "is_rental_paused", pause);
    }

    private void move(Rental r, Double lat, Double lng) {
        if (lat == null || lng == null) return;
        r.metres += metres(r.latitude, r.longitude, lat, lng);
        r.latitude = r.bike.latitude = lat;
        r.longitude = r.bike.longitude = lng;
    }

    /**
     * Ends the ride, prices it and takes the price from the wallet when it holds enough or, where the
     * operator's riders pay by card, from the default card.
     */
    private Object end(Call call) {
        User u = call.user();
        Rental r = openRental(u, required(call.body(), "rental_id"));
        move(r, decimal(text(call.body(), "latitude")), decimal(text(call.body(), "longitude")));
        if (!r.system.stationLess() && stationAt(r.system.id(), r.latitude, r.longitude) == null) {
            throw fail(403, "Park " + r.bike.name + " at a station to end your ride");
        }
        r.end = server.now();
        long seconds = r.seconds(r.end);
        r.cost = server.wallets.rideCost(u, r.system, r.bike.assetType, seconds, r.unlockPaid);
        String card = r.system.wallet() || r.cost == 0 ? null : server.wallets.chargeCard(u);
        r.paid = r.cost == 0 || (r.system.wallet() ? server.wallets.collect(u, r.cost, "Rental " + r.id + ": " + r.bike.name) : card != null);
        r.paidFromWallet = r.paid && r.cost > 0 && card == null;
        Bike b = r.bike;
        b.rental = null;
        if (!b.iot()) b.locked = true;
        if (b.electric()) b.battery = (int) Math.max(0, b.battery - seconds / 120);
        String payment = r.cost == 0 ? "No charge for this ride" : r.paid ? "Paid $" + amount(r.cost) + (card == null ? " from your wallet" : " with card xxxx " + card)
                : "Payment of $" + amount(r.cost) + " is pending: add coins and pay from your ride history";
        return obj("message", "Your ride on " + b.name + " ended", "is_rental_ended", true,
                "charge_amount", "$" + amount(r.cost), "is_wallet_payment", r.paidFromWallet, "last4", card,
                "payment", obj("message", payment), "latitude", r.latitude, "longitude", r.longitude,
                "rental", List.of(obj("rental_id", r.id, "bike_name", b.name, "asset_type", b.assetType,
                        "distance", String.format(java.util.Locale.US, "%.2f km", r.metres / 1000), "duration", clock(seconds),
                        "charge_amount", amount(r.cost), "start_location", r.startLatitude + "," + r.startLongitude,
                        "end_location", r.latitude + "," + r.longitude)));
    }

    private static String clock(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private Object active(Call call) {
        User u = call.user();
        List<Object> reserved = new ArrayList<>(), riding = new ArrayList<>(), payments = new ArrayList<>();
        for (Bike b : bikes.values()) {
            if (b.reservation != null && b.reservation.user() == u) reserved.add(bike(b));
        }
        for (Rental r : rentals) {
            if (r.user != u || (r.end != 0 && r.paid)) continue;
            Map<String, Object> row = row(r);
            if (r.end == 0) {
                riding.add(row);
            } else {
                row.put("charge_amount", "$" + amount(r.cost));
                payments.add(row);
            }
        }
        return obj("reservations", reserved, "rentals", riding, "payments", payments, "end_rental_request", false,
                "is_multiple_rental", open(u).stream().anyMatch(r -> r.group != null));
    }

    /** The rental's row as active sends it: its vehicle's fields and its own, with paused and start_time while under way. */
    private Map<String, Object> row(Rental r) {
        Map<String, Object> row = bike(r.bike);
        row.putAll(obj("rental_id", r.id, "SYSTEM", r.system.id(), "rider_name", r.riderName,
                "latitude", r.latitude, "longitude", r.longitude));
        if (r.end == 0) row.putAll(obj("paused", r.paused, "start_time", r.start / 1000));
        return row;
    }

    /** A 409: the rider has an unfinished rental; it carries their rides under way, which the app restores. */
    ApiError conflict(User u, String message) {
        return new ApiError(409, message, open(u).stream().map(this::row).toList());
    }

    /** Rates one ride, or every ride of a group ride when is_multiple_rental; high ratings invite a store review. */
    private Object rate(Call call) {
        long id = number(required(call.body(), "id"), "id");
        long rating = number(required(call.body(), "rating"), "rating");
        if (rating < 1 || rating > 5) throw fail(400, "Rate the ride from 1 to 5 stars");
        // A group ride is rated through any of its rides.
        Integer group = !flag(call.body(), "is_multiple_rental") ? null : rentals.stream()
                .filter(r -> r.user == call.user() && r.id == id).map(r -> r.group).findFirst().orElse(null);
        List<Rental> rated = rentals.stream().filter(r -> r.user == call.user()
                && (group != null ? group.equals(r.group) : r.id == id)).toList();
        if (rated.isEmpty()) throw fail(404, "No such rental");
        if (rated.stream().anyMatch(r -> r.end == 0)) throw fail(403, "Rate the ride once it has ended");
        for (Rental r : rated) {
            r.rating = (int) rating;
            r.review = text(call.body(), "review");
        }
        return obj("message", "Thanks for rating your ride", "rate_in_store", rating >= 4);
    }

    /** A connected scooter's state: its lock, its top case and how often it rang. */
    String scooterState(int bikeId) {
        Bike b = bikes.get(bikeId);
        return (b.locked ? "locked" : "unlocked") + ", top case " + (b.tailboxOn ? "open" : "shut") + ", rang " + b.rings;
    }

    /** The stars and review of the last ride that this mobile number rated, or null. */
    String lastRating(String mobile) {
        for (int i = rentals.size() - 1; i >= 0; i--) {
            Rental r = rentals.get(i);
            if (r.user.mobile.equals(mobile) && r.rating > 0) return r.rating + " " + r.review;
        }
        return null;
    }

    /** A parking station's QR code, scanned by a rider standing at it, names the station. */
    private Object stationByQr(Call call) {
        Operator o = server.accounts.activeSystem(call.user());
        String key = call.query().get("qr_code_key");
        Station s = stations.stream().filter(x -> x.systemId() == o.id() && qrKey(x).equals(key)).findFirst()
                .orElseThrow(() -> fail(404, "This code names no station of " + o.name()));
        Double lat = decimal(call.query().get("latitude")), lng = decimal(call.query().get("longitude"));
        if (lat == null || lng == null || metres(lat, lng, s.latitude(), s.longitude()) > STATION_RADIUS) {
            throw fail(403, "Stand at " + s.name() + " to scan its code");
        }
        Map<String, Object> station = station(s);
        station.put("message", s.name());
        return station;
    }

    private static String qrKey(Station s) {
        return "ST" + s.systemId() + "-" + s.name().toUpperCase(java.util.Locale.US).replace(' ', '-');
    }

    private Object heartBeat(Call call) {
        Rental r = ownRental(call.user(), required(call.body(), "trip_id"));
        if (r.end == 0) move(r, decimal(text(call.body(), "latitude")), decimal(text(call.body(), "longitude")));
        return obj("message", "Location received", "is_rental_ended", r.end != 0, "is_rental_paused", r.paused);
    }

    /** A one-time key for the Republic lock, from the lock's challenge in its advertisement. */
    private Object unlockCode(Call call) {
        Bike b = bike(required(call.body(), "bike_id"));
        User u = call.user();
        boolean rider = (b.rental != null && b.rental.user == u) || (b.reservation != null && b.reservation.user() == u);
        if (!rider) throw fail(403, "You can only unlock a vehicle you rent");
        String type = required(call.body(), "unlock_type");
        if (!type.equals("unlock") && !type.equals("cable")) throw fail(400, "unlock_type must be unlock or cable");
        byte[] challenge = java.util.Base64.getMimeDecoder().decode(required(call.body(), "scan_record"));
        return obj("unlock_code", BackendServer.unlockKey(b.mac, challenge, type));
    }

    /**
     * An AXA lock's e-key for the rider of the vehicle with this unlock code: a random nonce and
     * its tag, then the one-time passkeys for that e-key (see BackendServer.axaCode), dash-separated.
     */
    private Object ekey(Call call) {
        String code = call.path().get("unlock_code");
        Bike b = bikes.values().stream().filter(x -> x.mac.replace(":", "").equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> fail(404, "No such lock"));
        boolean rider = (b.rental != null && b.rental.user == call.user()) || (b.reservation != null && b.reservation.user() == call.user());
        if (!rider) throw fail(403, "You can only unlock a vehicle you rent");
        byte[] nonce = new byte[16];
        new java.security.SecureRandom().nextBytes(nonce);
        List<String> passkeys = new ArrayList<>();
        for (int i = 0; i < number(required(call.body(), "nr_of_passkeys"), "nr_of_passkeys"); i++) {
            passkeys.add(hex(BackendServer.axaCode(b.mac, concat(nonce, new byte[]{(byte) i}), 8)));
        }
        String ekey = hex(nonce) + "-" + hex(BackendServer.axaCode(b.mac, concat("ekey".getBytes(), nonce), 16));
        return new BackendServer.Reply(obj("result", obj("ekey", ekey, "passkey", String.join("-", passkeys))));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte x : bytes) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    List<String> lockEvents(int rentalId) {
        return rentals.stream().filter(r -> r.id == rentalId).findFirst().map(r -> r.lockEvents).orElse(List.of());
    }

    /** A connected lock is opened from the server when the phone can't reach it over Bluetooth. */
    private Object bluetoothFailed(Call call) {
        Rental r = openRental(call.user(), required(call.body(), "rental_id"));
        if (!"iot".equals(r.bike.hardwareType)) return obj("message", "Reported; support will contact you about " + r.bike.name);
        r.bike.locked = false;
        return obj("message", r.bike.name + " was unlocked remotely", "lock_locked", false);
    }

    /**
     * Remote commands to a connected scooter that the caller is riding, named by the vehicle sent
     * (app.device.LockDevice) or, for the tail box, which each call opens or closes, by the rental.
     */
    private Object command(Call call, String command) {
        Bike b;
        if (command.equals("niu-tailbox")) {
            b = openRental(call.user(), required(call.body(), "rental_id")).bike;
        } else {
            String id = text(call.body(), "id"), mac = text(call.body(), "macAddress");
            b = bikes.values().stream().filter(x -> String.valueOf(x.id).equals(id) || x.mac.equalsIgnoreCase(mac))
                    .findFirst().orElseThrow(() -> fail(404, "No such vehicle"));
            if (b.rental == null || b.rental.user != call.user()) throw fail(403, "You can only control a vehicle you ride");
        }
        if (!"iot".equals(b.hardwareType)) throw fail(400, b.name + " takes no remote commands");
        String message = switch (command) {
            case "e-scooter-unlock" -> {
                b.locked = false;
                yield b.name + " is unlocked";
            }
            case "e-scooter-lock" -> {
                b.locked = true;
                yield b.name + " is locked";
            }
            case "niu-tailbox" -> {
                b.tailboxOn = !b.tailboxOn;
                yield "The tail box is " + (b.tailboxOn ? "open" : "closed");
            }
            case "e-scooter-play-voice" -> {
                b.rings++;
                yield b.name + " is playing its locator sound";
            }
            default -> b.name + " is " + (b.locked ? "locked" : "unlocked");
        };
        return obj("message", message, "lock_locked", b.locked, "tailbox_on", b.tailboxOn,
                "is_rental_paused", b.rental.paused, "remaining_distance", bike(b).get("remaining_distance"));
    }

    // ---- History

    private Map<String, Object> historyRow(Rental r) {
        Station s = stationAt(r.system.id(), r.startLatitude, r.startLongitude);
        long seconds = r.seconds(server.now());
        return obj("type", "rental", "rental_id", String.valueOf(r.id), "bike_id", String.valueOf(r.bike.id),
                "system_type", r.bike.assetType, "station_name", s == null ? "" : s.name(), "owner_name", r.riderName, "start_time", r.start / 1000, "end_time", r.end / 1000, "duration", seconds,
                "price", r.end == 0 ? "" : amount(r.cost), "payment_status", r.end == 0 ? "" : r.paid ? "C" : "P");
    }

    /**
     * Rides under way, ended single rides still to pay, and the past: each group ride, or single
     * paid ride, as one entry holding its rides.
     */
    private Object history(Call call) {
        // A rider with no rides at all gets no data, which the app shows as no previous rentals.
        if (rentals.stream().noneMatch(r -> r.user == call.user())) return null;
        List<Object> active = new ArrayList<>(), pending = new ArrayList<>();
        Map<Integer, List<Object>> past = new LinkedHashMap<>();
        for (Rental r : rentals) {
            if (r.user != call.user()) continue;
            if (r.end == 0) active.add(historyRow(r));
            else if (r.group == null && !r.paid) pending.add(historyRow(r));
            else past.computeIfAbsent(r.group == null ? -r.id : r.group, key -> new ArrayList<>()).add(historyRow(r));
        }
        List<Object> entries = new ArrayList<>();
        past.forEach((key, rows) -> entries.add(0, obj("rental_id", String.valueOf(Math.abs(key)), "type", "multi_rental",
                "sub_rentals", rows)));
        return obj("active_rentals", active, "pending_rentals", pending, "past_rentals", entries);
    }
}
