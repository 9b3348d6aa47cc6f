/*
 * Keeps one in-memory wallet per user, created on first use, and serves the money routes that
 * routes() registers on the server: coin purchases with a saved card, auto reload, saved cards,
 * plans, promotions, promo codes and rental payment. Other backend parts call collect, refund,
 * chargeCard, unlockFee and rideCost, which read the same wallet state, so a plan made default or
 * an activated promotion changes later ride prices. On a paid system, each rideCost call uses up
 * one ride of the first active promotion for that system. Plans and promotions come from fixed
 * lists filtered by the rider's active system. A checkout is reported as declined until
 * markCheckoutPaid marks it paid; a status check then marks its rental paid.
 */
package backend;

import static backend.BackendServer.amount;
import static backend.BackendServer.fail;
import static backend.BackendServer.flag;
import static backend.BackendServer.number;
import static backend.BackendServer.obj;
import static backend.BackendServer.required;
import static backend.BackendServer.text;

import backend.Accounts.Operator;
import backend.Accounts.User;
import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import com.stripe.android.model.PaymentMethod;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the backend stand-in (see BackendServer), standing in for the server's money side: the
 * wallet (coins, 1 coin = 1 cent) with its transactions, saved cards and auto reload, ride prices,
 * plans, promo codes and promotions, and the HyperPay checkout, which stands in for a billing
 * service: a checkout stays declined unless a test calls BackendServer.markCheckoutPaid.
 */
final class Wallets {

    /** Unlock fee and per-minute rates in cents when the rider has no plan for the vehicle type. */
    private static final long UNLOCK_FEE = 100;
    private static final Map<String, Long> RATE_PER_MINUTE = Map.of("bike", 25L, "e-bike", 30L, "e-scooter", 35L);

    private static final class Wallet {
        long balance, added, bonus, reloadValue;
        boolean autoReload;
        Integer selectedCard;
        final List<Map<String, Object>> transactions = new ArrayList<>();
        final Map<Integer, Map<String, Object>> cards = new LinkedHashMap<>();
        final Map<Integer, Purchase> plans = new HashMap<>();
        final Map<String, Integer> defaultPlans = new HashMap<>();
        final Map<Integer, Integer> promotions = new HashMap<>();
        final Set<String> usedCodes = new HashSet<>();
    }

    record Plan(int id, int systemId, String name, String description, String category, long cost, String duration,
                String durationUnit, long seconds, long basePrice, long rate, long increment, long freeSeconds,
                boolean approvalRequired, boolean autoRenew) {
    }

    private static final class Purchase {
        long expiresAt;
        boolean pending, subscribed;
    }

    private record Promotion(int id, int systemId, String name, String description, int rides, long freeSeconds,
                             String promocode, boolean isDefault, int order, String expires) {
    }

    private static final class Checkout {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final Fleet.Rental rental;
        boolean paid;

        Checkout(Fleet.Rental rental) {
            this.rental = rental;
        }
    }

    private final BackendServer server;
    private final Map<User, Wallet> wallets = new HashMap<>();
    private final List<Plan> plans = List.of(
            new Plan(1, 58, "Day Pass", "30 free minutes on every bike ride for a day", "bike", 500, "1", "day",
                    86_400, 0, 25, 60, 1800, false, false),
            new Plan(2, 58, "Monthly Rider", "45 free minutes per ride, then 15c a minute", "bike", 2000, "1", "month",
                    30 * 86_400, 0, 15, 60, 2700, false, true),
            new Plan(3, 58, "Student Pass", "An hour free per ride for students", "bike", 1000, "1", "month",
                    30 * 86_400, 0, 10, 60, 3600, true, false),
            new Plan(4, 58, "Scooter Saver", "Half-price unlocks and 20c a minute", "e-scooter", 1500, "1", "month",
                    30 * 86_400, 50, 20, 60, 0, false, true),
            new Plan(5, 61, "Riverside Weekly", "30 free minutes per ride for a week", "bike", 800, "7", "day",
                    7 * 86_400, 0, 10, 60, 1800, false, false));
    private final List<Promotion> promotions = List.of(
            new Promotion(1, 58, "Welcome Rides", "Your first 3 rides get 10 free minutes", 3, 600, null, true, 3, "31 Dec 2030"),
            new Promotion(2, 58, "Spring Special", "5 rides with 15 free minutes each", 5, 900, "SPRING", false, 4, "20 Jun 2030"),
            new Promotion(401, 58, "Night Owl", "4 evening rides with 20 free minutes each", 4, 1200, null, false, 2, "30 Sep 2030"),
            new Promotion(402, 58, "Commuter Week", "10 rides with 5 free minutes each", 10, 300, null, false, 1, "31 Mar 2030"));
    /** Promo codes that credit bonus coins, once per rider. */
    private final Map<String, Long> creditCodes = Map.of("WELCOME5", 500L);
    private final List<Checkout> checkouts = new ArrayList<>();

    Wallets(BackendServer server) {
        this.server = server;
    }

    void routes() {
        server.route("GET", "system/get_wallet_card_data/", this::walletCardData);
        server.route("GET", "system/wallet/fill/", call -> wallet(call.user()).transactions);
        server.route("POST", "system/wallet/fill/", this::fill);
        server.route("POST", "system/get_coin_conversion/", call -> {
            long coins = number(required(call.body(), "coins"), "coins");
            if (coins < 0) throw fail(400, "Enter a number of coins");
            return obj("in_dollar", "$" + amount(coins), "message", coins + " coins cost $" + amount(coins));
        });
        server.route("POST", "system/auto-fill/", this::autoFill);
        server.route("POST", "system/rental/payment/", this::payRental);
        server.route("POST", "system/cards/", this::addCard);
        server.route("PUT", "system/cards/", this::selectCard);
        server.route("DELETE", "system/cards/", this::deleteCard);
        server.route("GET", "system/plans/", call -> {
            Operator o = server.accounts.activeSystem(call.user());
            return plans.stream().filter(p -> p.systemId() == o.id()).map(p -> plan(call.user(), p)).toList();
        });
        server.route("POST", "system/plans/purchase/", this::purchasePlan);
        server.route("PUT", "system/plans/purchase/", this::updatePlan);
        server.route("POST", "system/promocodes/", this::applyPromoCode);
        server.route("GET", "system/promotions/", call -> {
            Operator o = server.accounts.activeSystem(call.user());
            return promotions.stream().filter(p -> p.systemId() == o.id()).map(p -> promotion(call.user(), p)).toList();
        });
        server.route("POST", "system/promotion/activate/", this::activatePromotion);
        server.route("GET", "system/hyperpay/create-checkout/", this::createCheckout);
        server.route("POST", "system/hyperpay/3ds-payment-update", this::paymentStatus);
        server.route("POST", "system/hyperpay/check-payment-status", this::paymentStatus);
    }

    private Wallet wallet(User u) {
        return wallets.computeIfAbsent(u, user -> new Wallet());
    }

    boolean hasCard(User u) {
        return !wallet(u).cards.isEmpty();
    }

    boolean hasPlan(User u) {
        Wallet w = wallet(u);
        return w.defaultPlans.values().stream().anyMatch(id -> w.plans.get(id).expiresAt > server.now());
    }

    boolean autoReloadOn(User u) {
        return wallet(u).autoReload;
    }

    String autoReloadAmount(User u) {
        return String.valueOf(wallet(u).reloadValue);
    }

    // ---- Coins

    private String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    private void record(Wallet w, String type, String description, long coins) {
        w.transactions.add(0, obj("type", type, "description", description, "amount", coins, "created", date(server.now())));
    }

    private Object walletCardData(Call call) {
        Wallet w = wallet(call.user());
        return obj("wallet", obj("total_coins", w.balance, "added_coins", w.added, "bonus_coins", w.bonus,
                        "conversion", "100 coins = $1.00"),
                "card_data", cards(w));
    }

    private void buy(Wallet w, long coins, String description) {
        w.balance += coins;
        w.added += coins;
        record(w, "added", description + " (card xxxx " + w.cards.get(w.selectedCard).get("last4") + ")", coins);
    }

    private Object fill(Call call) {
        Wallet w = wallet(call.user());
        long coins = number(required(call.body(), "coins"), "coins");
        if (coins <= 0) throw fail(400, "Enter a number of coins above zero");
        if (w.cards.isEmpty()) throw fail(402, "Add a card before buying coins");
        buy(w, coins, "Bought " + coins + " coins");
        return obj("message", coins + " coins were added to your wallet");
    }

    private Object autoFill(Call call) {
        Wallet w = wallet(call.user());
        boolean on = flag(call.body(), "is_auto_reload");
        long value = call.body().has("value") ? number(text(call.body(), "value"), "value") : 0;
        if (on && value <= 0) throw fail(400, "Choose how many coins to reload");
        if (on && w.cards.isEmpty()) throw fail(402, "Add a card before turning on auto reload");
        w.autoReload = on;
        if (on) w.reloadValue = value;
        return obj("message", on ? "Auto reload of " + value + " coins is on" : "Auto reload is off");
    }

    /**
     * Takes cents from the wallet, reloading it first when auto reload is on and the balance is
     * short; false, with nothing taken, when it still falls short.
     */
    boolean collect(User u, long cents, String description) {
        Wallet w = wallet(u);
        if (w.balance < cents && w.autoReload && !w.cards.isEmpty()) buy(w, w.reloadValue, "Auto reload");
        if (w.balance < cents) return false;
        w.balance -= cents;
        record(w, "spent", description, cents);
        return true;
    }

    /** The last four digits of the default card that a charge is taken from, or null with no card. */
    String chargeCard(User u) {
        Wallet w = wallet(u);
        return w.selectedCard == null ? null : (String) w.cards.get(w.selectedCard).get("last4");
    }

    void refund(User u, long cents, String description) {
        Wallet w = wallet(u);
        w.balance += cents;
        record(w, "refund", description, cents);
    }

    private Object payRental(Call call) {
        Fleet.Rental r = server.fleet.ownRental(call.user(), required(call.body(), "rental_id"));
        if (r.end == 0) throw server.fleet.conflict(call.user(), "End the rental before paying for it");
        if (r.paid) throw fail(403, "This rental is already paid");
        // From the wallet where it covers the price, else from the saved default card.
        boolean fromWallet = collect(call.user(), r.cost, "Rental " + r.id + ": " + r.bike.name);
        String card = fromWallet ? null : chargeCard(call.user());
        if (!fromWallet && card == null) {
            throw fail(402, "Your wallet balance is too low; add coins and try again");
        }
        r.paid = true;
        r.paidFromWallet = fromWallet;
        return obj("message", "Paid $" + amount(r.cost) + " for rental " + r.id
                + (fromWallet ? "" : " with card xxxx " + card));
    }

    // ---- Cards

    private List<Map<String, Object>> cards(Wallet w) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> card : w.cards.values()) {
            Map<String, Object> shown = new LinkedHashMap<>(card);
            shown.put("is_selected", card.get("id").equals(w.selectedCard));
            list.add(shown);
        }
        return list;
    }

    private int cardId(Wallet w, Call call) {
        int id = (int) number(required(call.body(), "card_id"), "card_id");
        if (!w.cards.containsKey(id)) throw fail(404, "No such card");
        return id;
    }

    /** The names riders see for the payment service's card brand codes. */
    private static final Map<String, String> CARD_BRAND_NAMES = Map.of("visa", "Visa", "mastercard", "MasterCard",
            "amex", "American Express", "discover", "Discover", "jcb", "JCB", "diners", "Diners Club", "unionpay", "UnionPay");

    private Object addCard(Call call) {
        Wallet w = wallet(call.user());
        String method = required(call.body(), "payment_method_id");
        String brand = text(call.body(), "brand") == null ? "Visa" : text(call.body(), "brand");
        String lastFour = method.substring(Math.max(0, method.length() - 4));
        PaymentMethod created = PaymentMethod.retrieve(method);
        if (created != null && created.getCard() != null) {
            // The payment service's record of the card, as a real backend learns it.
            brand = CARD_BRAND_NAMES.getOrDefault(created.getCard().getBrand().getCode(), "Unknown");
            lastFour = created.getCard().getLast4();
        }
        for (Map<String, Object> card : w.cards.values()) {
            if (card.get("brand").equals(brand) && card.get("last4").equals(lastFour)) throw fail(403, "This card is already saved");
        }
        int id = w.cards.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        w.cards.put(id, obj("id", id, "brand", brand, "last4", lastFour));
        if (w.selectedCard == null) w.selectedCard = id;
        return obj("message", brand + " xxxx " + lastFour + " was saved");
    }

    private Object selectCard(Call call) {
        Wallet w = wallet(call.user());
        w.selectedCard = cardId(w, call);
        return cards(w);
    }

    private Object deleteCard(Call call) {
        Wallet w = wallet(call.user());
        w.cards.remove(cardId(w, call));
        if (!w.cards.containsKey(w.selectedCard)) w.selectedCard = w.cards.keySet().stream().findFirst().orElse(null);
        if (w.cards.isEmpty()) w.autoReload = false;
        return obj("message", "Card removed");
    }

    // ---- Prices and plans

    private Plan defaultPlan(User u, String assetType) {
        Wallet w = wallet(u);
        Integer id = w.defaultPlans.get(assetType);
        if (id == null || w.plans.get(id).expiresAt < server.now()) return null;
        return plans.stream().filter(p -> p.id() == id).findFirst().orElse(null);
    }

    /** The start-up status's price list: per-minute rates after the unlock fee, or free. */
    List<Object> prices(Operator o) {
        List<Object> list = new ArrayList<>();
        RATE_PER_MINUTE.forEach((type, rate) -> list.add(obj("asset_type", type, "is_free", !o.paid(), "flat_price", 0,
                "period_price", rate, "period_seconds", 60, "minimum_price", UNLOCK_FEE, "display_text", "")));
        return list;
    }

    long unlockFee(User u, Operator o, String assetType) {
        Plan plan = defaultPlan(u, assetType);
        return !o.paid() ? 0 : plan == null ? UNLOCK_FEE : plan.basePrice();
    }

    /**
     * What a ride costs: the unlock fee (unless paid when reserving), then the rate for each started
     * increment past the free time of the rider's default plan and of one ride of an active
     * promotion, which that ride uses up. Free systems charge nothing.
     */
    long rideCost(User u, Operator o, String assetType, long seconds, boolean unlockPaid) {
        if (!o.paid()) return 0;
        Wallet w = wallet(u);
        Plan plan = defaultPlan(u, assetType);
        long rate = plan == null ? RATE_PER_MINUTE.getOrDefault(assetType, 25L) : plan.rate();
        long increment = plan == null ? 60 : plan.increment();
        long free = plan == null ? 0 : plan.freeSeconds();
        for (Promotion p : promotions) {
            Integer left = w.promotions.get(p.id());
            if (p.systemId() == o.id() && left != null && left > 0) {
                free += p.freeSeconds();
                w.promotions.put(p.id(), left - 1);
                break;
            }
        }
        long billable = Math.max(0, seconds - free);
        return (unlockPaid ? 0 : unlockFee(u, o, assetType)) + (billable + increment - 1) / increment * rate;
    }

    private Plan plan(User u, String id) {
        long planId = number(id, "plan_id");
        Operator o = server.accounts.activeSystem(u);
        return plans.stream().filter(p -> p.id() == planId && p.systemId() == o.id()).findFirst()
                .orElseThrow(() -> fail(404, "No such plan"));
    }

    private Map<String, Object> plan(User u, Plan p) {
        Wallet w = wallet(u);
        Purchase bought = w.plans.get(p.id());
        boolean owned = bought != null && !bought.pending;
        boolean expired = owned && bought.expiresAt < server.now();
        return obj("id", p.id(), "name", p.name(), "description", p.description(), "category", p.category(),
                "cost", p.cost(), "duration", p.duration(), "duration_unit", p.durationUnit(),
                "rental_base_price", p.basePrice(), "rental_rate", p.rate(), "rental_increment", p.increment(),
                "free_periods_per_trip", p.freeSeconds(), "is_completely_free", p.cost() == 0 && p.rate() == 0,
                "admin_approval_required", p.approvalRequired(), "auto_renew_enabled", p.autoRenew(),
                "purchased", owned, "pending", bought != null && bought.pending, "rejected", false, "expired", expired,
                "subscribed", owned && bought.subscribed, "cancelled", owned && p.autoRenew() && !bought.subscribed,
                "selected", owned && !expired && Integer.valueOf(p.id()).equals(w.defaultPlans.get(p.category())),
                "expiration_date", owned ? bought.expiresAt : 0, "expiration_date_read", owned ? date(bought.expiresAt) : "",
                "plan_order", p.id(), "display_text", p.description());
    }

    private Object purchasePlan(Call call) {
        User u = call.user();
        Plan p = plan(u, required(call.body(), "plan_id"));
        Purchase bought = wallet(u).plans.get(p.id());
        if (bought != null && bought.pending) throw fail(403, "Your request for " + p.name() + " is waiting for approval");
        if (bought != null && bought.expiresAt > server.now()) throw fail(403, "You already have " + p.name());
        Purchase purchase = new Purchase();
        purchase.subscribed = p.autoRenew() && flag(call.body(), "subscribed");
        if (p.approvalRequired()) {
            purchase.pending = true;
            wallet(u).plans.put(p.id(), purchase);
            return obj("message", "Your request for " + p.name() + " was sent for approval");
        }
        if (!collect(u, p.cost(), "Plan: " + p.name())) throw fail(402, "Your wallet balance is too low for " + p.name());
        purchase.expiresAt = server.now() + p.seconds() * 1000;
        wallet(u).plans.put(p.id(), purchase);
        return obj("message", p.name() + " is yours until " + date(purchase.expiresAt), "plan_data", plan(u, p));
    }

    /** With "subscribed" it turns auto-renew on or off; without, it makes the plan the default for its vehicle type. */
    private Object updatePlan(Call call) {
        User u = call.user();
        Plan p = plan(u, required(call.body(), "plan_id"));
        Purchase bought = wallet(u).plans.get(p.id());
        if (bought == null || bought.pending || bought.expiresAt < server.now()) throw fail(403, "You don't have " + p.name());
        if (call.body().has("subscribed")) {
            bought.subscribed = p.autoRenew() && flag(call.body(), "subscribed");
            return obj("message", bought.subscribed ? p.name() + " renews automatically" : "You unsubscribed from " + p.name());
        }
        wallet(u).defaultPlans.put(p.category(), p.id());
        return obj("message", p.name() + " is now your default plan", "plan_data", plan(u, p));
    }

    // ---- Promotions and promo codes

    private Map<String, Object> promotion(User u, Promotion p) {
        Integer left = wallet(u).promotions.get(p.id());
        return obj("id", p.id(), "name", p.name(), "description", p.description(), "no_of_rides", p.rides(),
                "rentals_remaining", left == null ? p.rides() : left, "free_duration_per_trip", p.freeSeconds(),
                "is_default", p.isDefault(), "is_purchased", left != null, "active", true, "promocode", p.promocode(),
                "order", p.order(), "expiration_date_read", p.expires());
    }

    private Object activate(User u, Promotion p) {
        if (wallet(u).promotions.containsKey(p.id())) throw fail(403, "You already activated " + p.name());
        wallet(u).promotions.put(p.id(), p.rides());
        return obj("message", p.name() + " is active: " + p.rides() + " rides with " + p.freeSeconds() / 60 + " free minutes each");
    }

    private Object activatePromotion(Call call) {
        Operator o = server.accounts.activeSystem(call.user());
        long id = number(required(call.body(), "promotion_id"), "promotion_id");
        Promotion p = promotions.stream().filter(x -> x.id() == id && x.systemId() == o.id()).findFirst()
                .orElseThrow(() -> fail(404, "No such promotion"));
        if (p.promocode() != null && !p.promocode().equalsIgnoreCase(text(call.body(), "promocode"))) {
            throw fail(400, "Enter the promo code of " + p.name());
        }
        return activate(call.user(), p);
    }

    private Object applyPromoCode(Call call) {
        User u = call.user();
        Operator o = server.accounts.activeSystem(u);
        String code = required(call.body(), "promocode").toUpperCase(Locale.ROOT);
        Long credit = creditCodes.get(code);
        if (credit != null) {
            Wallet w = wallet(u);
            if (!w.usedCodes.add(code)) throw fail(403, "You already used " + code);
            w.balance += credit;
            w.bonus += credit;
            record(w, "promotion", "Promo code " + code, credit);
            return obj("message", credit + " bonus coins were added to your wallet");
        }
        for (Promotion p : promotions) {
            if (p.systemId() == o.id() && code.equalsIgnoreCase(p.promocode())) return activate(u, p);
        }
        throw fail(404, "This promo code is not valid");
    }

    // ---- HyperPay checkout (stands in for the billing service: declined until a test marks it paid)

    private Object createCheckout(Call call) {
        String rentalId = call.query().get("rental_id");
        if (rentalId == null) throw fail(400, "rental_id is required");
        Fleet.Rental r = server.fleet.ownRental(call.user(), rentalId);
        if (r.end == 0 || r.paid) throw fail(403, "This rental has nothing to pay");
        Checkout checkout = new Checkout(r);
        checkouts.add(checkout);
        return obj("id", checkout.id, "amount", amount(r.cost));
    }

    void markCheckoutPaid(String checkoutId) {
        for (Checkout c : checkouts) {
            if (c.id.equals(checkoutId)) c.paid = true;
        }
    }

    /** The checkout named in resource_url, else the latest one for rental_id. */
    private Object paymentStatus(Call call) {
        String resource = text(call.body(), "resource_url"), rentalId = text(call.body(), "rental_id");
        Checkout found = null;
        for (Checkout c : checkouts) {
            boolean named = resource != null && resource.contains(c.id);
            if (c.rental.user == call.user() && (named || String.valueOf(c.rental.id).equals(rentalId))) found = c;
            if (found != null && named) break;
        }
        if (found == null) throw fail(404, "No such checkout");
        if (!found.paid) throw fail(402, "The payment was declined");
        found.rental.paid = true;
        return new Reply(obj("status", 200, "result", obj("message", "Payment of $" + amount(found.rental.cost) + " received")));
    }
}
