/*
 * Maps between the POS receipt model and Mindbox API objects for the loyalty flow: preorder
 * calculation, transaction begin, commit and rollback, offline saving and returns.
 * mapToPreorderRequest builds an order from receipt lines and plugin coupons, and
 * mapToLoyaltyResult turns the preorder response into discounts, cashier messages, bonus limits
 * and receipt attributes. Some of those attributes ("appliedPromotions", "lines",
 * "chargedBonuses") are serialized strings that mapToBeginTransactionRequest parses back, so the
 * preorder result must exist before a transaction is begun, and the keys must match on both sides.
 * All methods are static and share no state.
 */
package ru.vallera.mindbox.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.api.preorder.PreorderRequest;
import ru.vallera.mindbox.api.preorder.PreorderResponse;
import ru.vallera.mindbox.api.refund.ReturnRequest;
import ru.vallera.mindbox.api.save.SaveOfflineRequest;
import ru.vallera.mindbox.api.transaction.begin.BeginTransactionRequest;
import ru.vallera.mindbox.api.transaction.begin.BeginTransactionResponse;
import ru.vallera.mindbox.api.transaction.commit.CommitTransactionRequest;
import ru.vallera.mindbox.api.transaction.rollback.RollbackTransactionRequest;
import ru.vallera.mindbox.data.Balance;
import ru.vallera.mindbox.data.BalanceType;
import ru.vallera.mindbox.data.BonusPoint;
import ru.vallera.mindbox.data.BonusPointsChange;
import ru.vallera.mindbox.data.BonusPointsInfo;
import ru.vallera.mindbox.data.BonusesResult;
import ru.vallera.mindbox.data.Content;
import ru.vallera.mindbox.data.Coupon;
import ru.vallera.mindbox.data.CouponInfo;
import ru.vallera.mindbox.data.Customer;
import ru.vallera.mindbox.data.DiscountCard;
import ru.vallera.mindbox.data.Line;
import ru.vallera.mindbox.data.LineItemWithDiscount;
import ru.vallera.mindbox.data.MindboxPromotion;
import ru.vallera.mindbox.data.Product;
import ru.vallera.mindbox.data.Promotion;
import ru.vallera.mindbox.data.ReturnLine;
import ru.vallera.mindbox.data.Status;
import ru.vallera.mindbox.data.Transaction;
import ru.vallera.mindbox.util.MindboxUtils;
import ru.vallera.pos.api.ext.loyal.dto.Discount;
import ru.vallera.pos.api.ext.loyal.dto.DiscountType;
import ru.vallera.pos.api.ext.loyal.dto.LoyaltyResult;
import ru.vallera.pos.spi.IntegrationProperties;
import ru.vallera.pos.spi.POSInfo;
import ru.vallera.pos.spi.ResBundle;
import ru.vallera.pos.spi.currency.ExtCurrencyHandler;
import ru.vallera.pos.spi.receipt.AppliedDiscount;
import ru.vallera.pos.spi.receipt.Card;
import ru.vallera.pos.spi.receipt.CardType;
import ru.vallera.pos.spi.receipt.LineItem;
import ru.vallera.pos.spi.receipt.Receipt;

/**
 * Holds only static methods and no fields, so calls can be made in any order from any thread,
 * except for the attribute keys that link the preorder result to the begin request.
 */
public class MindboxMapper {

    /**
     * Customer and bonus data are added only when a card is given. A write-off is requested only
     * when bonusesToWriteOff is non-null, against the balance named by the "bonus.account" service
     * property; without a card the amount is ignored.
     */
    public static PreorderRequest mapToPreorderRequest(Receipt receipt, ExtCurrencyHandler currencyHandler,
                                                       IntegrationProperties properties, Card card,
                                                       BigDecimal bonusesToWriteOff, POSInfo posInfo) {
        PreorderRequest request = new PreorderRequest(posInfo.getShopNumber());
        String channel = getChannel(properties);
        List<Line> lines = getLines(receipt, currencyHandler, channel);
        List<Coupon> coupons = getCoupons(receipt);
        request.getOrder().setLines(lines);
        request.getOrder().setCoupons(coupons);
        if (card != null) {
            Customer customer = new Customer();
            customer.getIds().put("mindboxId", card.getCardHolder().getId());
            request.setCustomer(customer);
            if (bonusesToWriteOff != null) {
                String bonusAccount = properties.getServiceProperties().get("bonus.account");
                BonusPoint bonusPoint = new BonusPoint();
                bonusPoint.setAmount(bonusesToWriteOff.doubleValue());
                bonusPoint.getBalanceType().getIds().put("systemName", bonusAccount);
                request.getOrder().getBonusPoints().add(bonusPoint);
            }
        }
        return request;
    }

    /**
     * Produces one Line per receipt line item, in receipt order.
     */
    private static List<Line> getLines(Receipt receipt, ExtCurrencyHandler currencyHandler, String channel) {
        return receipt.getLineItems().stream()
                .map(i -> mapLineItem(i, channel, currencyHandler))
                .collect(Collectors.toList());
    }

    /**
     * Keeps only cards from the "mindbox.card.plugin" processing that are of type COUPON, so other
     * card kinds and other processings never reach the order.
     */
    private static List<Coupon> getCoupons(Receipt receipt) {
        return receipt.getCards().stream()
                .filter(c -> "mindbox.card.plugin".equals(c.getProcessingId()) && CardType.COUPON.equals(c.getCardType()))
                .map(MindboxMapper::mapCoupon)
                .collect(Collectors.toList());
    }

    private static Coupon mapCoupon(Card card) {
        Coupon coupon = new Coupon();
        coupon.getIds().put("code", card.getId());
        return coupon;
    }

    /**
     * The line id comes from MindboxUtils.generateLineItemId, the same helper mapToReturnRequest
     * uses for return lines. Every paid line carries the fixed status "Sr10Paid".
     */
    private static Line mapLineItem(LineItem item, String channel, ExtCurrencyHandler currencyHandler) {
        Line line = new Line();
        line.setProduct(new Product());
        line.setStatus(new Status());
        // A negative minimal price is sent as zero, e.g. -5 becomes "0", while zero and positive
        // prices pass unchanged.
        BigDecimal minPrice = item.getMinPrice().compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : item.getMinPrice();
        line.setMinPricePerItem(String.valueOf(minPrice));
        line.setBasePricePerItem(String.valueOf(item.getOriginalPrice()));
        line.setQuantity(String.valueOf(currencyHandler.convertQuantity(item.getQuantity())));
        line.setLineNumber(String.valueOf(item.getNumber()));
        // The product is identified under the sales channel key, with the merchandise marking as
        // the value.
        line.getProduct().getIds().put(channel, item.getMerchandise().getMarking());
        line.getStatus().getIds().put("externalId", "Sr10Paid");
        line.setRequestedPromotions(getMindboxPromotions(item));
        line.setLineId(MindboxUtils.generateLineItemId(item));
        return line;
    }

    /**
     * Each discount already applied on the POS is reported as a requested promotion, one per
     * applied discount.
     */
    private static List<MindboxPromotion> getMindboxPromotions(LineItem item) {
        return item.getAppliedDiscounts().stream()
                .map(MindboxMapper::mapAppliedDiscount)
                .collect(Collectors.toList());
    }

    /**
     * Every POS discount gets type "discount" and the fixed external id "SetRetail", so Mindbox
     * sees all of them as one promotion source that differs only by amount.
     */
    private static MindboxPromotion mapAppliedDiscount(AppliedDiscount discount) {
        MindboxPromotion mindboxPromotion = new MindboxPromotion();
        mindboxPromotion.setType("discount");
        mindboxPromotion.setAmount(discount.getAmount().doubleValue());
        mindboxPromotion.setPromotion(new Promotion());
        mindboxPromotion.getPromotion().getIds().put("externalId", "SetRetail");
        return mindboxPromotion;
    }

    /**
     * The line number is parsed as an int, so a non-numeric value throws NumberFormatException.
     * The card number is null when no card is given.
     */
    private static Discount mapPromotion(Line line, MindboxPromotion promotion, Card card) {
        int posNo = Integer.parseInt(line.getLineNumber());
        // BigDecimal.valueOf(double) uses the double's shortest decimal form, so 12.5 becomes 12.5
        // rather than a long binary expansion.
        BigDecimal value = BigDecimal.valueOf(promotion.getAmount().doubleValue());
        String discountId = promotion.getPromotion().getIds().get("mindboxId");
        String cardNumber = card == null ? null : card.getCardNumber();
        return new Discount(posNo, cardNumber, value, discountId);
    }

    /**
     * Falls back to "default" when the "sells.channel" property is absent.
     */
    private static String getChannel(IntegrationProperties properties) {
        String channel = properties.getServiceProperties().get("sells.channel");
        return channel != null ? channel : "default";
    }

    /**
     * Line discounts are added to the result before the bonus step, because the bonus distribution
     * reads result.getDiscounts() to find what each line still has left. The "preorderMode",
     * "appliedPromotions" and "lines" attributes are written even when no card or bonus info
     * exists.
     */
    public static LoyaltyResult mapToLoyaltyResult(PreorderResponse response, Card card, ResBundle strings,
                                                   BigDecimal bonusesToWriteOff, Receipt receipt) {
        LoyaltyResult result = new LoyaltyResult();
        List<Discount> discounts = getDiscounts(response, card);
        List<String> couponMessages = getCouponsMessages(response, strings);
        List<String> messages = getInformativeMessages(response);
        result.getMessagesToCashier().addAll(couponMessages);
        result.getMessagesToCashier().addAll(messages);
        result.getDiscounts().addAll(discounts);
        BonusPointsInfo bonusPointsInfo = getBonusPointsInfo(response, card);
        // A non-null bonusPointsInfo means card is non-null, since getBonusPointsInfo returns null
        // without a card.
        if (bonusPointsInfo != null) {
            // The write-off limit is reported only on the first pass, when no write-off amount was
            // requested yet.
            if (bonusesToWriteOff == null) {
                BigDecimal limit = BigDecimal.valueOf(bonusPointsInfo.getAvailableAmountForCurrentOrder().doubleValue());
                result.getBonusWriteOffsLimits().put(card.getId(), limit);
            }
            BonusPointsChange change = getBonusChangeBySystemName(response, (String) card.getExtendedAttributes().get("systemName"));
            if (change != null) {
                result.getExtendedReceiptAttributesMap().put("BonusChange", ObjectParser.parseToString(change));
                result.getExtendedReceiptAttributesMap().put("BonusBalance", ObjectParser.parseToString(bonusPointsInfo.getBalance()));
                BigDecimal spent = BigDecimal.valueOf(change.getSpentAmount());
                BigDecimal accrued = BigDecimal.valueOf(change.getEarnedAmount());
                result.getExtendedReceiptAttributesMap().put("accruedBonuses", accrued.toPlainString());
                // Bonus discounts are spread over lines only when some bonuses were actually
                // spent; earned bonuses alone only set "accruedBonuses".
                if (spent.compareTo(BigDecimal.ZERO) > 0) {
                    result.getBonusesTakenIntoAccount().put(card.getId(), spent);
                    result.getExtendedReceiptAttributesMap().put("chargedBonuses", spent.toPlainString());
                    result.getDiscounts().addAll(getDistributedDiscounts(spent, card, receipt, result));
                }
            }
        }
        result.getExtendedReceiptAttributesMap().put("preorderMode", "Online");
        result.getExtendedReceiptAttributesMap().put("appliedPromotions", ObjectParser.parseToString(response.getOrder().getAppliedPromotions()));
        result.getExtendedReceiptAttributesMap().put("lines", ObjectParser.parseToString(response.getOrder().getLines()));
        return result;
    }

    /**
     * Spreads the spent bonus amount over the discountable lines in proportion to their sums,
     * never going below each line's minimal price.
     */
    private static List<Discount> getDistributedDiscounts(BigDecimal amount, Card card, Receipt receipt, LoyaltyResult loyaltyResult) {
        // Candidates are lines that are discountable and allow bonus payment. Each starts with a
        // cap equal to its remaining sum minus its minimal sum; lines with no room left are
        // dropped, and the rest are sorted by cap in ascending order so the smallest caps are hit
        // first.
        List<LineItemWithDiscount> availableDiscounts = receipt.getLineItems().stream()
                .filter(line -> line.isDiscountable() && line.isPayBonusAllowed())
                .map(line -> {
                    Discount discount = new Discount(line.getNumber(), null, calculateAvailableDiscountSum(line, loyaltyResult), null);
                    discount.setDiscountType(DiscountType.BONUSES);
                    return new LineItemWithDiscount(line, discount);
                })
                .filter(item -> item.getDiscount().getValue().compareTo(BigDecimal.ZERO) > 0)
                .sorted(Comparator.comparing(item -> item.getDiscount().getValue()))
                .collect(Collectors.toList());
        List<Discount> distributedDiscounts = new ArrayList<>(availableDiscounts.size());
        // The divisor for the share is the sum of the lines' remaining sums (sum minus prior
        // discounts), the same sums the share is applied to and taken out of the pool below.
        BigDecimal actualSurcharge = availableDiscounts.stream()
                .map(LineItemWithDiscount::getLineItem)
                .map(lineItem -> calculateSurchargeWithDiscounts(lineItem, loyaltyResult))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        // Ten decimal places keep the ratio precise; the final per-line value is floored to whole
        // units separately. With no line left to take bonuses the share is zero.
        BiFunction<BigDecimal, BigDecimal, BigDecimal> calcPositionShare = (distribute, total) -> total.signum() == 0 ? BigDecimal.ZERO : distribute.divide(total, 10, RoundingMode.HALF_EVEN);
        // Example: 100 bonuses over line B (sum 300, cap 20) and line A (sum 100, cap 100) give a
        // divisor of 400 and a share of 0.25.
        BigDecimal positionShare = calcPositionShare.apply(amount, actualSurcharge);
        // Continuing the example: B wants 300 × 0.25 = 75 but gets its cap of 20, so 80 is left;
        // B's 300 is removed from the divisor and the share becomes 80 / 100 = 0.8. A then gets
        // 100 × 0.8 = 80, and the total is 100.
        for (LineItemWithDiscount pair : availableDiscounts) {
            BigDecimal surchargeSum = calculateSurchargeWithDiscounts(pair.getLineItem(), loyaltyResult);
            // Flooring drops fractions, e.g. 333.33 × 0.3 = 99.999 gives 99, and the fraction
            // stays in amount.
            BigDecimal desiredDiscountValue = surchargeSum.multiply(positionShare).setScale(0, RoundingMode.FLOOR);
            BigDecimal newDiscountValue = pair.getDiscount().getValue().min(desiredDiscountValue);
            amount = amount.subtract(newDiscountValue);
            // Only a capped line changes the share. Its unspent portion is spread over the larger
            // lines that follow by removing the line from the divisor; an uncapped line leaves the
            // share as it is.
            if (desiredDiscountValue.compareTo(newDiscountValue) > 0) {
                actualSurcharge = actualSurcharge.subtract(surchargeSum);
                positionShare = calcPositionShare.apply(amount, actualSurcharge);
            }
            // Each bonus discount carries the card number, the literal id "mindboxId" and the
            // BONUSES type copied from the candidate.
            Discount discount = new Discount(pair.getDiscount().getPosNo(), card.getCardNumber(), newDiscountValue, "mindboxId");
            discount.setDiscountType(pair.getDiscount().getDiscountType());
            distributedDiscounts.add(discount);
        }
        return distributedDiscounts;
    }

    /**
     * Gives the line sum minus every discount already in the result with the same position number,
     * e.g. a sum of 500 with discounts of 50 and 20 gives 430.
     */
    private static BigDecimal calculateSurchargeWithDiscounts(LineItem line, LoyaltyResult loyaltyResult) {
        BigDecimal discountSum = loyaltyResult.getDiscounts().stream()
                .filter(d -> d.getPosNo() == line.getNumber())
                .map(Discount::getValue)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        return line.getSum().subtract(discountSum);
    }

    /**
     * The quantity is read as an unscaled value with three decimals, so 1500 means 1.500. A
     * minimal price of 10.00 then gives 15.000, rounded up to 15.00, and a remaining 430 leaves
     * 415. The result can be zero or negative, and the caller filters those out.
     */
    private static BigDecimal calculateAvailableDiscountSum(LineItem line, LoyaltyResult loyaltyResult) {
        BigDecimal surcharge = calculateSurchargeWithDiscounts(line, loyaltyResult);
        BigDecimal quantity = BigDecimal.valueOf(line.getQuantity(), 3);
        BigDecimal minSum = line.getMinPrice().multiply(quantity).setScale(2, RoundingMode.UP);
        return surcharge.subtract(minSum);
    }

    /**
     * Picks the first bonus info whose balance type system name equals the card's "systemName"
     * attribute. It returns null when there is no card, no attribute or no match.
     */
    private static BonusPointsInfo getBonusPointsInfo(PreorderResponse response, Card card) {
        if (card != null) {
            String systemName = (String) card.getExtendedAttributes().get("systemName");
            if (systemName != null) {
                return response.getOrder().getBonusPointsInfoPerBalanceType().stream()
                        .filter(b -> systemName.equals(b.getBalanceType().getIds().get("systemName")))
                        .findFirst().orElse(null);
            }
        }
        return null;
    }

    /**
     * Adds one cashier message per coupon that MindboxUtils.needToAddMessage selects, formatting
     * the "coupon.discounts.not.applied" text with the coupon code.
     */
    private static List<String> getCouponsMessages(PreorderResponse response, ResBundle strings) {
        return response.getOrder().getCouponsInfo().stream()
                .map(CouponInfo::getCoupon)
                .filter(MindboxUtils::needToAddMessage)
                .map(c -> {
                    String couponCode = c.getIds().get("code");
                    return String.format(strings.getString("coupon.discounts.not.applied"), couponCode);
                })
                .collect(Collectors.toList());
    }

    /**
     * Collects only "text" content from placeholders whose externalId is "pos", flattened in
     * placeholder order.
     */
    private static List<String> getInformativeMessages(PreorderResponse response) {
        return response.getOrder().getPlaceholders().stream()
                .filter(p -> "pos".equals(p.getIds().get("externalId")))
                .flatMap(p -> p.getContent().stream())
                .filter(c -> "text".equals(c.getType()))
                .map(Content::getMessage)
                .collect(Collectors.toList());
    }

    /**
     * Turns every "discount" promotion on each response line into a Discount, except promotions
     * whose own type is "external".
     */
    private static List<Discount> getDiscounts(PreorderResponse response, Card card) {
        return response.getOrder().getLines().stream()
                .flatMap(line -> line.getAppliedPromotions().stream()
                        .filter(promotion -> "discount".equals(promotion.getType()) && !"external".equals(promotion.getPromotion().getType()))
                        .map(promotion -> mapPromotion(line, promotion, card))
                ).collect(Collectors.toList());
    }

    /**
     * Rebuilds the order from the strings mapToLoyaltyResult saved, so it depends on that call
     * having run for the same receipt. Order-level promotions are copied without promotion ids,
     * while line promotions keep their external id.
     */
    public static BeginTransactionRequest mapToBeginTransactionRequest(Card card, POSInfo posInfo, LoyaltyResult loyaltyResult) {
        BeginTransactionRequest request = new BeginTransactionRequest(posInfo.getShopNumber());
        String promotionsString = (String) loyaltyResult.getExtendedReceiptAttributesMap().get("appliedPromotions");
        List<MindboxPromotion> promotions = ObjectParser.parseToPromotions(promotionsString);
        request.getOrder().setRequestedPromotions(toRequestPromotions(promotions, false));
        String linesString = (String) loyaltyResult.getExtendedReceiptAttributesMap().get("lines");
        List<Line> lines = ObjectParser.parseToLines(linesString);
        lines.forEach(MindboxMapper::modifyLine);
        request.getOrder().setLines(lines);
        String transactionId = (String) loyaltyResult.getExtendedReceiptAttributesMap().get("offlineTransactionId");
        request.getOrder().setTransaction(generateTransaction(transactionId));
        if (card != null) {
            Customer customer = new Customer();
            customer.getIds().put("mindboxId", card.getCardHolder().getId());
            request.setCustomer(customer);
            // "chargedBonuses" is present only when the preorder spent more than zero bonuses, so
            // no bonus point is sent otherwise.
            String chargedBonuses = (String) loyaltyResult.getExtendedReceiptAttributesMap().get("chargedBonuses");
            if (chargedBonuses != null) {
                String systemName = (String) card.getExtendedAttributes().get("systemName");
                BonusPoint bonusPoint = new BonusPoint();
                bonusPoint.getBalanceType().getIds().put("systemName", systemName);
                bonusPoint.setAmount(Double.parseDouble(chargedBonuses));
                request.getOrder().getBonusPoints().add(bonusPoint);
            }
        }
        return request;
    }

    /**
     * The requested list is built as new objects before the applied list is cleared, so the clear
     * does not empty it. The discounted price is dropped so only requested promotions describe the
     * line.
     */
    private static void modifyLine(Line line) {
        List<MindboxPromotion> requestedPromotions = toRequestPromotions(line.getAppliedPromotions(), true);
        line.setRequestedPromotions(requestedPromotions);
        line.getAppliedPromotions().clear();
        line.setDiscountedPriceOfLine(null);
    }

    /**
     * Copies type, amount and coupon. The promotion external id is copied only when
     * needToAddPromotion is true, and the balance type system name only when the applied promotion
     * has a balance type.
     */
    private static List<MindboxPromotion> toRequestPromotions(List<MindboxPromotion> appliedPromotions, boolean needToAddPromotion) {
        return appliedPromotions.stream().map(applied -> {
            MindboxPromotion requested = new MindboxPromotion();
            requested.setType(applied.getType());
            requested.setAmount(applied.getAmount());
            requested.setCoupon(applied.getCoupon());
            if (needToAddPromotion) {
                Promotion promotion = new Promotion();
                String id = applied.getPromotion().getIds().get("externalId");
                promotion.getIds().put("externalId", id);
                requested.setPromotion(promotion);
            }
            if (applied.getBalanceType() != null) {
                BalanceType balanceType = new BalanceType();
                String systemName = applied.getBalanceType().getIds().get("systemName");
                balanceType.getIds().put("systemName", systemName);
                requested.setBalanceType(balanceType);
            }
            return requested;
        }).collect(Collectors.toList());
    }

    /**
     * The same transaction id is set both as the order's "offlineTransactionId" and as the
     * transaction's external id.
     */
    public static CommitTransactionRequest mapToCommitRequest(String transactionId, POSInfo posInfo) {
        CommitTransactionRequest request = new CommitTransactionRequest(posInfo.getShopNumber());
        request.getOrder().getIds().put("offlineTransactionId", transactionId);
        request.getOrder().setTransaction(generateTransaction(transactionId));
        return request;
    }

    /**
     * Returns null for a null system name or when no balance matches; otherwise the first match
     * wins.
     */
    public static Balance getBalanceBySystemName(BeginTransactionResponse response, String systemName) {
        if (systemName == null) {
            return null;
        }
        return response.getBalances().stream()
                .filter(balance -> systemName.equals(balance.getSystemName()))
                .findFirst().orElse(null);
    }

    /**
     * Returns null for a null system name or when no change matches; otherwise the first change
     * with that balance type system name wins.
     */
    private static BonusPointsChange getBonusChangeBySystemName(Response response, String systemName) {
        if (systemName == null) {
            return null;
        }
        return response.getOrder().getBonusPointsChanges().stream()
                .filter(change -> systemName.equals(change.getBalanceType().getIds().get("systemName")))
                .findFirst().orElse(null);
    }

    /**
     * Only the transaction external id is sent; the order carries no lines.
     */
    public static RollbackTransactionRequest mapToRollbackRequest(String transactionId, POSInfo posInfo) {
        RollbackTransactionRequest request = new RollbackTransactionRequest(posInfo.getShopNumber());
        request.getOrder().setTransaction(generateTransaction(transactionId));
        return request;
    }

    /**
     * Customer ids are added only for non-null values, so a card without a holder id, number or
     * phone still yields a customer with whatever is known. The offline transaction id is
     * generated from the receipt and POS info.
     */
    public static SaveOfflineRequest mapToSaveOfflineRequest(Receipt receipt, POSInfo posInfo, IntegrationProperties properties,
                                                             ExtCurrencyHandler currencyHandler) {
        SaveOfflineRequest saveRequest = new SaveOfflineRequest(posInfo.getShopNumber());
        Card card = MindboxUtils.getMindboxCard(receipt);
        String channel = getChannel(properties);
        List<Line> lines = getLines(receipt, currencyHandler, channel);
        List<Coupon> coupons = getCoupons(receipt);
        saveRequest.getOrder().setLines(lines);
        saveRequest.getOrder().setCoupons(coupons);
        if (card != null) {
            Customer customer = new Customer();
            String holderId = card.getCardHolder().getId();
            String phoneNumber = (String) card.getExtendedAttributes().get("mobilePhone");
            String cardNumber = card.getCardNumber();
            if (holderId != null) {
                customer.getIds().put("mindboxId", holderId);
            }
            if (cardNumber != null) {
                DiscountCard discountCard = new DiscountCard();
                discountCard.getIds().put("number", cardNumber);
                customer.setDiscountCard(discountCard);
            }
            if (phoneNumber != null) {
                customer.setMobilePhone(phoneNumber);
            }
            saveRequest.setCustomer(customer);
        }
        saveRequest.getOrder().getIds().put("offlineTransactionId", MindboxUtils.generateTransactionId(receipt, posInfo));
        return saveRequest;
    }

    /**
     * Returns a result only when balance, change and card are all non-null; otherwise it returns
     * null.
     */
    public static BonusesResult getBonusesResult(Balance balance, BonusPointsChange change, Card card) {
        if (balance != null && change != null && card != null) {
            BonusesResult bonusesResult = new BonusesResult();
            bonusesResult.setCard(card);
            bonusesResult.setBalance(balance);
            bonusesResult.setChange(change);
            return bonusesResult;
        }
        return null;
    }

    /**
     * Produces one return line per receipt line with status "Sr10Return", its id built by the same
     * generator used for sale lines.
     */
    public static ReturnRequest mapToReturnRequest(Receipt receipt, String transactionId, ExtCurrencyHandler currencyHandler) {
        ReturnRequest request = new ReturnRequest();
        request.getReturnOrder().getIds().put("offlineTransactionId", transactionId);
        List<ReturnLine> lines = receipt.getLineItems().stream().map(lineItem -> {
            ReturnLine line = new ReturnLine();
            line.setLineId(MindboxUtils.generateLineItemId(lineItem));
            line.setQuantity(String.valueOf(currencyHandler.convertQuantity(lineItem.getQuantity())));
            line.setStatus("Sr10Return");
            return line;
        }).collect(Collectors.toList());
        request.getReturnOrder().setLines(lines);
        return request;
    }

    /**
     * Wraps the id as the transaction's "externalId"; a null id is stored as given.
     */
    public static Transaction generateTransaction(String transactionId) {
        Transaction transaction = new Transaction();
        transaction.getIds().put("externalId", transactionId);
        return transaction;
    }
}
