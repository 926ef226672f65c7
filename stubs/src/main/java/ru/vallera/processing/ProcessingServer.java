/* Stand-in for the processing service, which cannot be had here: an HTTP server on loopback that answers
 * the operations the plug-ins send, computed from each request, from stubs/processing-data.json and from
 * its state kept in memory. The SMS code it would send is printed on its console instead. */
package ru.vallera.processing;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ProcessingServer {

    private static final ObjectMapper mapper = new ObjectMapper();

    private final JsonNode data;
    private final BigDecimal writeOffShare;
    private final BigDecimal accrualShare;
    /** Pending, committed and rolled back transactions by their id. */
    private final Map<String, ObjectNode> transactions = new HashMap<>();
    /** Committed or saved orders by offlineTransactionId, for returns. */
    private final Map<String, ObjectNode> orders = new HashMap<>();
    /** The last code sent to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ProcessingServer(File dataFile) throws IOException {
        data = mapper.readTree(dataFile);
        writeOffShare = data.get("writeOffShare").decimalValue();
        accrualShare = data.get("accrualShare").decimalValue();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/processing-data.json");
        HttpServer server = new ProcessingServer(dataFile).start(port);
        System.out.println("Processing stand-in listens on port " + server.getAddress().getPort());
    }

    /** Starts on loopback; port 0 takes a free one. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String operation = query == null ? "" : query.replaceAll(".*operation=([^&]*).*", "$1");
        int code = 200;
        JsonNode reply;
        try {
            JsonNode request = mapper.readTree(exchange.getRequestBody());
            reply = answer(operation, request);
        } catch (Failure f) {
            code = f.code;
            reply = mapper.createObjectNode().put("errorMessage", f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            reply = mapper.createObjectNode().put("errorMessage", String.valueOf(e));
        }
        byte[] body = mapper.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonNode answer(String operation, JsonNode request) {
        switch (operation) {
            case "Offline.GetCustomerInfo":
                return customerInfo(request.path("customer"));
            case "Offline.AnonymousPreorder":
            case "Offline.AuthorizedPreorder":
                return preorder(request);
            case "Offline.BeginOrderTransaction":
                return begin(request);
            case "Offline.CommitOrderTransaction":
                return commit(request.path("order"));
            case "Offline.RollbackOrderTransaction":
                return rollback(request.path("order"));
            case "Offline.SaveOfflineOrder":
                return save(request);
            case "Offline.Return":
                return giveBack(request.path("order"));
            case "Offline.SendMobilePhoneAuthorizationCode":
                return sendCode(request.path("customer").path("mobilePhone").asText());
            case "Offline.CheckMobilePhoneAuthorizationCode":
                return checkCode(request.path("customer").path("mobilePhone").asText(), request.path("authCode").asText());
            default:
                throw new Failure(400, "Unknown operation " + operation);
        }
    }

    private ObjectNode success() {
        return mapper.createObjectNode().put("status", "Success");
    }

    private ObjectNode customerInfo(JsonNode query) {
        ObjectNode customer = findCustomer(query);
        ObjectNode reply = success();
        ObjectNode info = reply.putObject("customer");
        if (customer == null) {
            info.put("processingStatus", "NotFound");
            return reply;
        }
        info.put("processingStatus", "Found");
        info.put("firstName", customer.path("firstName").asText(null));
        info.put("middleName", customer.path("middleName").asText(null));
        if (customer.has("mobilePhone")) {
            info.put("mobilePhone", customer.get("mobilePhone").asLong());
        }
        info.putObject("ids").put("mindboxId", customer.get("mindboxId").asLong());
        ArrayNode cards = reply.putArray("discountCards");
        for (JsonNode card : customer.path("cards")) {
            ObjectNode item = cards.addObject();
            item.putObject("ids").put("number", card.get("number").asText());
            ObjectNode status = item.putObject("status");
            status.putObject("ids").put("systemName", card.get("status").asText());
            status.put("dateTimeUtc", card.path("dateTimeUtc").asText());
        }
        reply.set("balances", balances(customer));
        return reply;
    }

    private ArrayNode balances(ObjectNode customer) {
        ArrayNode balances = mapper.createArrayNode();
        for (JsonNode balance : customer.path("balances")) {
            BigDecimal available = balance.get("available").decimalValue();
            BigDecimal blocked = balance.get("blocked").decimalValue();
            balances.addObject().put("systemName", balance.get("systemName").asText())
                .put("total", plain(available.add(blocked))).put("available", plain(available)).put("blocked", plain(blocked));
        }
        return balances;
    }

    /** 450.0 and 450.00 are both written as 450. */
    private static BigDecimal plain(BigDecimal value) {
        BigDecimal stripped = value.stripTrailingZeros();
        return stripped.scale() < 0 ? stripped.setScale(0) : stripped;
    }

    /** By mindboxId, else by card number, else by phone. */
    private ObjectNode findCustomer(JsonNode query) {
        String id = query.path("ids").path("mindboxId").asText("");
        String number = query.path("discountCard").path("ids").path("number").asText("");
        String phone = query.path("mobilePhone").asText("");
        for (JsonNode customer : data.get("customers")) {
            boolean byCard = false;
            for (JsonNode card : customer.path("cards")) {
                byCard |= card.get("number").asText().equals(number);
            }
            if (customer.get("mindboxId").asText().equals(id) || byCard
                || (!phone.isEmpty() && phone.equals(customer.path("mobilePhone").asText()))) {
                return (ObjectNode) customer;
            }
        }
        return null;
    }

    private ObjectNode balanceOf(ObjectNode customer, String systemName) {
        for (JsonNode balance : customer.path("balances")) {
            if (balance.get("systemName").asText().equals(systemName)) {
                return (ObjectNode) balance;
            }
        }
        throw new Failure(400, "No balance " + systemName);
    }

    private ObjectNode findCoupon(String code) {
        for (JsonNode coupon : data.get("coupons")) {
            if (coupon.get("code").asText().equals(code)) {
                return (ObjectNode) coupon;
            }
        }
        return null;
    }

    private static BigDecimal amount(JsonNode node) {
        return node.isMissingNode() || node.isNull() ? BigDecimal.ZERO : new BigDecimal(node.asText());
    }

    /**
     * Prices the order's lines: sum of price and quantity, less the requested promotions and, with coupons,
     * the usable coupons' percent, never below the line's minimal price. Returns the lines with their applied
     * promotions; the order's total is put into "totalPrice" of the order node.
     */
    private ArrayNode priceLines(ObjectNode order, boolean withCoupons) {
        ArrayNode lines = mapper.createArrayNode();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonNode requested : order.path("lines")) {
            ObjectNode line = requested.deepCopy();
            BigDecimal quantity = amount(line.path("quantity"));
            BigDecimal sum = amount(line.path("basePricePerItem")).multiply(quantity);
            BigDecimal minSum = amount(line.path("minPricePerItem")).multiply(quantity);
            ArrayNode applied = line.putArray("appliedPromotions");
            for (JsonNode promotion : line.path("requestedPromotions")) {
                ObjectNode copy = applied.addObject().setAll((ObjectNode) promotion.deepCopy());
                if (withCoupons) {
                    copy.withObjectProperty("promotion").put("type", "external");
                }
                sum = sum.subtract(amount(promotion.path("amount")));
            }
            line.remove("requestedPromotions");
            for (JsonNode item : withCoupons ? order.path("coupons") : mapper.createArrayNode()) {
                String code = item.path("ids").path("code").asText();
                ObjectNode coupon = findCoupon(code);
                if (coupon != null && "CanBeUsed".equals(coupon.get("status").asText())) {
                    BigDecimal discount = sum.multiply(coupon.get("percent").decimalValue())
                        .divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN).min(sum.subtract(minSum));
                    if (discount.signum() > 0) {
                        ObjectNode promotion = applied.addObject().put("type", "discount").put("amount", discount);
                        promotion.putObject("promotion").putObject("ids").put("mindboxId", "coupon-" + code);
                        promotion.putObject("coupon").putObject("ids").put("code", code);
                        sum = sum.subtract(discount);
                    }
                }
            }
            line.put("discountedPriceOfLine", sum);
            lines.add(line);
            total = total.add(sum);
        }
        order.put("totalPrice", total);
        return lines;
    }

    private BigDecimal availableForOrder(ObjectNode balance, BigDecimal total) {
        BigDecimal share = total.multiply(writeOffShare).setScale(0, RoundingMode.DOWN);
        return share.min(balance.get("available").decimalValue()).max(BigDecimal.ZERO);
    }

    private BigDecimal requestedBonuses(JsonNode order, String systemName) {
        BigDecimal requested = BigDecimal.ZERO;
        for (JsonNode point : order.path("bonusPoints")) {
            if (systemName.equals(point.path("balanceType").path("ids").path("systemName").asText())) {
                requested = requested.add(amount(point.path("amount")));
            }
        }
        return requested;
    }

    private BigDecimal earned(BigDecimal paid) {
        return paid.multiply(accrualShare).setScale(0, RoundingMode.DOWN);
    }

    private ObjectNode preorder(JsonNode request) {
        ObjectNode order = request.path("order").deepCopy();
        ArrayNode lines = priceLines(order, true);
        BigDecimal total = order.get("totalPrice").decimalValue();
        ObjectNode reply = success();
        ObjectNode result = reply.putObject("order");
        result.set("lines", lines);
        result.put("totalPrice", total);
        ArrayNode couponsInfo = result.putArray("couponsInfo");
        for (JsonNode item : order.path("coupons")) {
            String code = item.path("ids").path("code").asText();
            ObjectNode coupon = findCoupon(code);
            ObjectNode info = couponsInfo.addObject().putObject("coupon");
            info.putObject("ids").put("code", code);
            info.put("status", coupon == null ? "NotFound" : coupon.get("status").asText());
        }
        ObjectNode customer = request.has("customer") ? findCustomer(request.get("customer")) : null;
        if (customer != null) {
            ArrayNode infos = result.putArray("bonusPointsInfoPerBalanceType");
            ArrayNode changes = result.putArray("bonusPointsChanges");
            ArrayNode placeholders = result.putArray("placeholders");
            for (JsonNode balance : balances(customer)) {
                String systemName = balance.get("systemName").asText();
                BigDecimal available = availableForOrder(balanceOf(customer, systemName), total);
                BigDecimal spent = requestedBonuses(order, systemName).min(available);
                ObjectNode info = infos.addObject();
                info.putObject("balanceType").putObject("ids").put("systemName", systemName);
                info.put("availableAmountForCurrentOrder", available).put("spentAmountForCurrentOrder", spent);
                info.set("balance", balance);
                ObjectNode change = changes.addObject();
                change.putObject("balanceType").putObject("ids").put("systemName", systemName);
                change.put("spentAmount", spent).put("earnedAmount", earned(total.subtract(spent)));
                ObjectNode placeholder = placeholders.addObject();
                placeholder.putObject("ids").put("externalId", "pos");
                placeholder.putArray("content").addObject().put("type", "text")
                    .put("message", "Бонусов на счете " + balance.get("available").decimalValue().toPlainString() + ", можно списать " + available);
            }
        }
        return reply;
    }

    private String transactionId(JsonNode order) {
        return order.path("transaction").path("ids").path("externalId").asText();
    }

    private ObjectNode begin(JsonNode request) {
        ObjectNode order = request.path("order").deepCopy();
        ArrayNode lines = priceLines(order, false);
        BigDecimal total = order.get("totalPrice").decimalValue();
        ObjectNode customer = request.has("customer") ? findCustomer(request.get("customer")) : null;
        ObjectNode transaction = mapper.createObjectNode().put("state", "pending").put("earned", 0).put("total", total);
        transaction.set("lines", lines);
        ArrayNode coupons = transaction.putArray("coupons");
        lines.findValues("coupon").forEach(coupon -> coupons.add(coupon.path("ids").path("code").asText()));
        ObjectNode reply = success();
        if (customer != null) {
            transaction.put("customer", customer.get("mindboxId").asText());
            ObjectNode spentPerBalance = transaction.putObject("spent");
            BigDecimal spentTotal = BigDecimal.ZERO;
            for (JsonNode item : customer.path("balances")) {
                ObjectNode balance = (ObjectNode) item;
                String systemName = balance.get("systemName").asText();
                BigDecimal spent = requestedBonuses(order, systemName);
                if (spent.compareTo(availableForOrder(balance, total)) > 0) {
                    throw new Failure(400, "Бонусов к списанию больше, чем доступно: " + spent);
                }
                spentPerBalance.put(systemName, spent);
                spentTotal = spentTotal.add(spent);
            }
            for (JsonNode item : customer.path("balances")) {
                block((ObjectNode) item, spentPerBalance.get(item.get("systemName").asText()).decimalValue());
            }
            transaction.put("earned", earned(total.subtract(spentTotal)));
            reply.set("balances", balances(customer));
        }
        transactions.put(transactionId(order), transaction);
        return reply;
    }

    private static void block(ObjectNode balance, BigDecimal amount) {
        balance.put("available", balance.get("available").decimalValue().subtract(amount));
        balance.put("blocked", balance.get("blocked").decimalValue().add(amount));
    }

    private ObjectNode customerById(JsonNode transaction) {
        return transaction.has("customer")
            ? findCustomer(mapper.createObjectNode().set("ids", mapper.createObjectNode().put("mindboxId", transaction.get("customer").asText())))
            : null;
    }

    private ObjectNode commit(JsonNode order) {
        String id = transactionId(order);
        ObjectNode transaction = transactions.get(id);
        if (transaction == null) {
            throw new Failure(404, "Транзакция " + id + " не найдена");
        }
        if ("pending".equals(transaction.get("state").asText())) {
            ObjectNode customer = customerById(transaction);
            if (customer != null) {
                for (JsonNode item : customer.path("balances")) {
                    ObjectNode balance = (ObjectNode) item;
                    BigDecimal spent = transaction.path("spent").path(balance.get("systemName").asText()).decimalValue();
                    balance.put("blocked", balance.get("blocked").decimalValue().subtract(spent));
                }
                accrue(customer, transaction.get("earned").decimalValue());
            }
            transaction.get("coupons").forEach(code -> {
                ObjectNode coupon = findCoupon(code.asText());
                if (coupon != null) {
                    coupon.put("status", "Used");
                }
            });
            transaction.put("state", "committed");
            orders.put(order.path("ids").path("offlineTransactionId").asText(id), transaction);
        }
        return success();
    }

    /** Accrued bonuses go to the customer's first balance. */
    private static void accrue(ObjectNode customer, BigDecimal earned) {
        JsonNode balance = customer.path("balances").path(0);
        if (balance.isObject()) {
            ((ObjectNode) balance).put("available", balance.get("available").decimalValue().add(earned));
        }
    }

    private ObjectNode rollback(JsonNode order) {
        ObjectNode transaction = transactions.get(transactionId(order));
        if (transaction != null && "pending".equals(transaction.get("state").asText())) {
            ObjectNode customer = customerById(transaction);
            if (customer != null) {
                for (JsonNode item : customer.path("balances")) {
                    ObjectNode balance = (ObjectNode) item;
                    block(balance, transaction.path("spent").path(balance.get("systemName").asText()).decimalValue().negate());
                }
            }
            transaction.put("state", "rolledBack");
        }
        return success();
    }

    private ObjectNode save(JsonNode request) {
        ObjectNode order = request.path("order").deepCopy();
        ArrayNode lines = priceLines(order, false);
        BigDecimal total = order.get("totalPrice").decimalValue();
        ObjectNode customer = request.has("customer") ? findCustomer(request.get("customer")) : null;
        ObjectNode saved = mapper.createObjectNode().put("state", "saved").put("total", total)
            .put("earned", customer == null ? BigDecimal.ZERO : earned(total));
        saved.set("lines", lines);
        if (customer != null) {
            saved.put("customer", customer.get("mindboxId").asText());
            accrue(customer, saved.get("earned").decimalValue());
        }
        orders.put(order.path("ids").path("offlineTransactionId").asText(), saved);
        return success();
    }

    /** Takes back the earned bonuses in proportion of the returned lines' sums to the order's total. */
    private ObjectNode giveBack(JsonNode order) {
        String id = order.path("ids").path("offlineTransactionId").asText();
        ObjectNode sold = orders.get(id);
        if (sold == null) {
            throw new Failure(404, "Заказ " + id + " не найден");
        }
        BigDecimal returned = BigDecimal.ZERO;
        for (JsonNode line : order.path("lines")) {
            for (JsonNode soldLine : sold.get("lines")) {
                if (soldLine.path("lineId").asText().equals(line.path("lineId").asText())) {
                    BigDecimal unit = amount(soldLine.path("discountedPriceOfLine")).divide(amount(soldLine.path("quantity")), 10, RoundingMode.HALF_UP);
                    returned = returned.add(unit.multiply(amount(line.path("quantity"))));
                    break;
                }
            }
        }
        BigDecimal total = sold.get("total").decimalValue();
        BigDecimal earned = sold.get("earned").decimalValue();
        BigDecimal taken = sold.path("taken").decimalValue();
        BigDecimal takeBack = total.signum() == 0 ? BigDecimal.ZERO
            : earned.multiply(returned).divide(total, 0, RoundingMode.DOWN).min(earned.subtract(taken));
        ObjectNode customer = customerById(sold);
        if (customer != null) {
            accrue(customer, takeBack.negate());
        }
        sold.put("taken", taken.add(takeBack));
        return success();
    }

    private ObjectNode sendCode(String phone) {
        ObjectNode reply = success();
        ObjectNode customer = findCustomer(mapper.createObjectNode().put("mobilePhone", phone));
        reply.putObject("customer").put("processingStatus", customer == null ? "NotFound" : "Found");
        if (customer != null) {
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, code);
            System.out.println("SMS to " + phone + ": code " + code);
        }
        return reply;
    }

    private ObjectNode checkCode(String phone, String code) {
        if (!code.equals(codes.get(phone))) {
            return mapper.createObjectNode().put("status", "ValidationError");
        }
        codes.remove(phone);
        ObjectNode reply = success();
        reply.putObject("customer").put("processingStatus", "Found");
        return reply;
    }

    /** An error reply with its HTTP status. */
    private static class Failure extends RuntimeException {
        private final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
