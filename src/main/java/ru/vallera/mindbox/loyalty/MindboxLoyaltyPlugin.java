/*
 * Connects the POS loyalty callbacks to the Mindbox processing service. doDiscount sends a
 * preorder and, when the preorder is online, opens a transaction; its id, the preorder and begin
 * modes and the bonus balance go into the result's extended receipt attributes. Later callbacks
 * read the same keys back from the receipt data: eventBeforeReceiptFiscalized turns them into
 * bonus accrual results and a slip, onReceiptFiscalized commits, rolls back, saves offline or
 * sends a return, and cancelDiscount rolls back and nulls them. Requests that cannot be sent at
 * fiscalization are wrapped as feedback payloads tagged with an operation name, and onSendFeedback
 * resends them. All calls share one lazily built static client.
 */
package ru.vallera.mindbox.loyalty;

import static ru.vallera.mindbox.common.MindboxMapper.mapToBeginTransactionRequest;
import static ru.vallera.mindbox.common.MindboxMapper.mapToCommitRequest;
import static ru.vallera.mindbox.common.MindboxMapper.mapToLoyaltyResult;
import static ru.vallera.mindbox.common.MindboxMapper.mapToPreorderRequest;
import static ru.vallera.mindbox.common.MindboxMapper.mapToReturnRequest;
import static ru.vallera.mindbox.common.MindboxMapper.mapToRollbackRequest;
import static ru.vallera.mindbox.common.MindboxMapper.mapToSaveOfflineRequest;
import static ru.vallera.mindbox.common.ObjectParser.parseToBonusChange;
import static ru.vallera.mindbox.common.ObjectParser.parseToCommitRequest;
import static ru.vallera.mindbox.common.ObjectParser.parseToRequestWithOperation;
import static ru.vallera.mindbox.common.ObjectParser.parseToReturnRequest;
import static ru.vallera.mindbox.common.ObjectParser.parseToRollbackRequest;
import static ru.vallera.mindbox.common.ObjectParser.parseToSaveOfflineRequest;
import static ru.vallera.mindbox.common.ObjectParser.parseToString;
import static ru.vallera.mindbox.common.SlipGenerator.generateBonusesSlip;
import static ru.vallera.mindbox.util.MindboxUtils.getMindboxCard;
import static ru.vallera.mindbox.util.MindboxUtils.getMindboxCoupons;
import static ru.vallera.pos.api.ext.loyal.dto.auxiliaries.FeedbackSavingStrategy.APPEND;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;

import ru.vallera.mindbox.api.MindboxClient;
import ru.vallera.mindbox.api.Request;
import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.api.preorder.PreorderResponse;
import ru.vallera.mindbox.api.refund.ReturnRequest;
import ru.vallera.mindbox.api.save.SaveOfflineRequest;
import ru.vallera.mindbox.api.transaction.begin.BeginTransactionRequest;
import ru.vallera.mindbox.api.transaction.begin.BeginTransactionResponse;
import ru.vallera.mindbox.api.transaction.commit.CommitTransactionRequest;
import ru.vallera.mindbox.api.transaction.rollback.RollbackTransactionRequest;
import ru.vallera.mindbox.common.MindboxMapper;
import ru.vallera.mindbox.common.ObjectParser;
import ru.vallera.mindbox.common.RequestWithOperation;
import ru.vallera.mindbox.data.Balance;
import ru.vallera.mindbox.data.BonusPointsChange;
import ru.vallera.mindbox.data.BonusesResult;
import ru.vallera.mindbox.util.MindboxUtils;
import ru.vallera.pos.api.ext.loyal.dto.BonusAccrualResult;
import ru.vallera.pos.api.ext.loyal.dto.DiscountCancellationResult;
import ru.vallera.pos.api.ext.loyal.dto.LoyaltyResult;
import ru.vallera.pos.api.ext.loyal.dto.Slip;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.FiscalizationFeedback;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.LoyProviderFeedback;
import ru.vallera.pos.api.ext.loyal.dto.auxiliaries.PreFiscalizationFeedback;
import ru.vallera.pos.api.plugin.LoyaltyPlugin;
import ru.vallera.pos.spi.IntegrationProperties;
import ru.vallera.pos.spi.POSInfo;
import ru.vallera.pos.spi.ResBundle;
import ru.vallera.pos.spi.annotation.Inject;
import ru.vallera.pos.spi.annotation.POSPlugin;
import ru.vallera.pos.spi.currency.ExtCurrencyHandler;
import ru.vallera.pos.spi.receipt.Card;
import ru.vallera.pos.spi.receipt.Receipt;

@POSPlugin(id = "mindbox.loyalty.plugin")
public class MindboxLoyaltyPlugin implements LoyaltyPlugin {

    @Inject
    private Logger log;
    @Inject
    private IntegrationProperties properties;
    @Inject
    private ResBundle strings;
    @Inject
    ExtCurrencyHandler currencyHandler;
    @Inject
    POSInfo posInfo;

    /**
     * Static, so it is shared by every plugin instance; it is only set by getClient, which needs
     * the injected fields to be present.
     */
    private static MindboxClient client;

    @PostConstruct
    void init() {
        log.info("Plugin \"{}\" started", this.getClass());
    }

    /**
     * Calculation is skipped only when a Mindbox card is present but was not added online; the
     * result is then marked with an Offline preorder mode. With no card at all the preorder is
     * still sent, just without a card.
     */
    @Override
    public LoyaltyResult doDiscount(Receipt receipt) {
        MindboxClient client = getClient();
        log.debug("Searching for Mindbox loyalty card...");
        Card card = getMindboxCard(receipt);
        if (card == null) {
            log.debug("Mindbox loyalty card was not found");
        } else {
            log.debug("Mindbox loyalty card was found: {}", card);
            if (!isCardModeOnline(card)) {
                log.debug("Card {} was not added by online. Discounts wouldn't be calculated", card);
                LoyaltyResult result = new LoyaltyResult();
                result.getExtendedReceiptAttributesMap().put("preorderMode", "Offline");
                return result;
            }
        }
        return proceedDiscountCalculation(client, receipt, card);
    }

    /**
     * Flow: roll back any earlier transaction, send the preorder, and, only if the preorder came
     * back Online, open a new transaction under a freshly generated id. If the begin call fails,
     * the preorder discounts are discarded.
     */
    private LoyaltyResult proceedDiscountCalculation(MindboxClient client, Receipt receipt, Card card) {
        log.debug("Proceed discount calculation...");

        // Runs before the new preorder so that a recalculation of the same receipt first tries to
        // release the transaction from the previous one; a failed rollback is only logged and
        // calculation goes on.
        handleOldTransaction(client, receipt);

        String bonusesToWriteOffString = (String) receipt.getData().get("bonusesToWriteOff");
        // A value that is not a number makes the BigDecimal constructor throw
        // NumberFormatException out of this method; an absent value is passed on as null.
        BigDecimal bonusesToWriteOff = bonusesToWriteOffString == null ? null : new BigDecimal(bonusesToWriteOffString);

        LoyaltyResult loyaltyResult = getLoyaltyResult(receipt, currencyHandler, properties, card, bonusesToWriteOff, posInfo);

        // Results built by getErrorResponse or getNullResponse carry Offline, so they skip the
        // transaction and are returned unchanged.
        if ("Online".equals(loyaltyResult.getExtendedReceiptAttributesMap().get("preorderMode"))) {

            // The id is stored before the begin call, so it is available later even when begin
            // fails and the order must be rolled back and saved offline.
            String transactionId = MindboxUtils.generateTransactionId(receipt, posInfo);
            loyaltyResult.getExtendedReceiptAttributesMap().put("offlineTransactionId", transactionId);

            Response beginResponse = getBeginResponse(receipt, card, loyaltyResult, posInfo);
            if (beginResponse != null) {
                if (card != null) {
                    String systemName = (String) card.getExtendedAttributes().get("systemName");
                    // The balance is looked up by the card's systemName attribute; when nothing
                    // matches, BonusBalance is simply not set and the slip is built without a
                    // balance.
                    Balance balance = MindboxMapper.getBalanceBySystemName((BeginTransactionResponse) beginResponse, systemName);
                    if (balance != null)
                        loyaltyResult.getExtendedReceiptAttributesMap().put("BonusBalance", parseToString(balance));
                }
                return loyaltyResult;
            } else {

                // Begin failed: a fresh result keeps only preorderMode Online, beginMode Offline
                // and the transaction id. onReceiptFiscalized reads this combination and queues a
                // rollback plus SaveOfflineOrder instead of a commit.
                LoyaltyResult emptyLoyaltyResult = new LoyaltyResult();
                emptyLoyaltyResult.getExtendedReceiptAttributesMap().put("preorderMode", "Online");
                emptyLoyaltyResult.getExtendedReceiptAttributesMap().put("beginMode", "Offline");
                emptyLoyaltyResult.getExtendedReceiptAttributesMap().put("offlineTransactionId", transactionId);

                return emptyLoyaltyResult;
            }
        }


        return loyaltyResult;
    }

    /**
     * Mutates the given loyaltyResult: beginMode is set to Online only when a non-null response
     * arrives. An exception or a null response yields null with nothing set, which the caller
     * treats as begin failure.
     */
    private Response getBeginResponse(Receipt receipt, Card card, LoyaltyResult loyaltyResult, POSInfo posInfo) {
        MindboxClient client = getClient();
        BeginTransactionRequest beginRequest = mapToBeginTransactionRequest(card, posInfo, loyaltyResult);
        try {
            Response response = client.callProcessing(beginRequest);
            if(response != null) {
                loyaltyResult.getExtendedReceiptAttributesMap().put("beginMode", "Online");
                return response;
            }
        } catch (Exception e) {
            log.error("Error during beginTransaction request: {}", e.getLocalizedMessage());
            return null;
        }

        log.error("Can't get response from beginTransaction request");
        return null;
    }

    /**
     * Does not return null itself: an exception (including a failed cast of the response to
     * PreorderResponse, since it sits inside the try) and a null response are both turned into
     * Offline results with a cashier message.
     */
    private LoyaltyResult getLoyaltyResult(Receipt receipt, ExtCurrencyHandler currencyHandler,
                                           IntegrationProperties properties, Card card, BigDecimal bonusesToWriteOff, POSInfo posInfo) {
        MindboxClient client = getClient();

        Request request = mapToPreorderRequest(receipt, currencyHandler, properties, card, bonusesToWriteOff, posInfo);
        try {
            Response response = client.callProcessing(request);
            if (response != null) {
                return mapToLoyaltyResult((PreorderResponse) response, card, strings, bonusesToWriteOff, receipt);
            }
        } catch (Exception e) {
            return getErrorResponse(e, request);
        }

        return getNullResponse(request);
    }

    /**
     * Uses the offlineTransactionId left in the receipt data by an earlier calculation; with none
     * present nothing is sent. Failures are only logged.
     */
    private void handleOldTransaction(MindboxClient client, Receipt receipt) {
        String transactionId = (String) receipt.getData().get("offlineTransactionId");
        if (transactionId != null) {

            RollbackTransactionRequest rollbackRequest = mapToRollbackRequest(transactionId, posInfo);
            Response response = null;
            try {
                response = client.callProcessing(rollbackRequest);
                if (response == null) {
                    log.error("Can't rollback transaction with id {}. Reason: response is null", transactionId);
                }
            } catch (Exception e) {
                log.error("Can't rollback transaction with id {}. Reason: {}", transactionId, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Acts only when the receipt data has beginMode Online, that is, when doDiscount opened a
     * transaction; otherwise an empty feedback is returned.
     */
    @Override
    public PreFiscalizationFeedback eventBeforeReceiptFiscalized(Receipt receipt, LoyaltyResult loyResults) {
        log.debug("entering eventBeforeReceiptFiscalized. Receipt is: {}. LoyResults is : {}", receipt, loyResults);
        PreFiscalizationFeedback feedback = new PreFiscalizationFeedback();

        if ("Online".equals(receipt.getData().get("beginMode"))) {
            Card card = getMindboxCard(receipt);
            List<Card> coupons = getMindboxCoupons(receipt);

            if (card != null) {

                String amount = (String) receipt.getData().get("accruedBonuses");
                if (amount != null) {
                    // Keyed by card id; the accruedBonuses string must be numeric, otherwise the
                    // BigDecimal constructor throws.
                    feedback.getBonusAccrualResults().put(card.getId(), new BonusAccrualResult("mindboxId", new BigDecimal(amount)));
                }

                String bonusChangeString = (String) receipt.getData().get("BonusChange");
                String balanceString = (String) receipt.getData().get("BonusBalance");

                BonusPointsChange change = bonusChangeString == null ? null : parseToBonusChange(bonusChangeString);
                Balance balance = balanceString == null ? null : ObjectParser.parseToBonusBalance(balanceString);

                // Either balance or change may be null here when its attribute was absent.
                BonusesResult bonusesResult = MindboxMapper.getBonusesResult(balance, change, card);

                addBonusesSlip(feedback, bonusesResult);
            }

            // This loop is outside the card check, so coupons get zero accrual entries even when
            // the receipt has no Mindbox card.
            coupons.forEach(c -> {
                feedback.getBonusAccrualResults().put(c.getId(), new BonusAccrualResult("mindboxId", BigDecimal.ZERO));
            });
        }
        log.debug("leaving eventBeforeReceiptFiscalized...");
        return feedback;
    }

    /**
     * Only SALE and REFUND receipts are handled; any other type returns an empty feedback.
     * Requests that cannot be sent now go into the feedback for later delivery through
     * onSendFeedback.
     */
    @Override
    public FiscalizationFeedback onReceiptFiscalized(Receipt receipt, LoyaltyResult loyaltyResult) {
        String type = receipt.getType().name();
        log.debug("entering onReceiptFiscalized. ReceiptType is: {}", type);

        MindboxClient client = getClient();

        FiscalizationFeedback feedback = new FiscalizationFeedback();

        if ("SALE".equals(type)) {

            String preorderMode = (String) receipt.getData().get("preorderMode");
            // A sale with no preorderMode in its data produces no request at all.
            if (preorderMode != null) {
                if ("Online".equals(preorderMode)) {
                    String transactionId = (String) receipt.getData().get("offlineTransactionId");
                    // Transaction opened: commit it now. Begin had failed: the rollback and the
                    // offline save are only queued.
                    if ("Online".equals(receipt.getData().get("beginMode"))) {
                        proceedCommit(feedback, client, transactionId);
                    } else {
                        proceedRollbackAndSave(feedback, client, receipt, transactionId);
                    }
                } else {

                    // Offline preorder, no transaction: the order is never sent here, only queued
                    // as SaveOfflineOrder.
                    SaveOfflineRequest saveOfflineRequest = mapToSaveOfflineRequest(receipt, posInfo, properties, currencyHandler);
                    feedback.getFeedbacks().add(createFeedback(saveOfflineRequest, "Offline.SaveOfflineOrder"));
                }
            }
        } else if ("REFUND".equals(type)) {
            // A refund uses the transaction id stored on its original sale receipt; with no sale
            // receipt or no id, nothing is sent.
            String transactionId = receipt.getSaleReceipt() == null ? null :
                    (String) receipt.getSaleReceipt().getData().get("offlineTransactionId");

            if (transactionId != null) {

                ReturnRequest request = mapToReturnRequest(receipt, transactionId, currencyHandler);
                try {
                    // The return is tried at once and queued as Offline.Return only on a null
                    // response or an exception.
                    Response response = client.callProcessing(request);
                    if (response == null) {
                        feedback.getFeedbacks().add(createFeedback(request, "Offline.Return"));
                    }
                } catch (Exception e) {
                    feedback.getFeedbacks().add(createFeedback(request, "Offline.Return"));
                }
            }
        }
        log.debug("leaving onReceiptFiscalized... There is/are {} postponed request(s): {}",
                feedback.getFeedbacks().size(), feedback.getFeedbacks());
        return feedback;
    }

    /**
     * Tries the commit immediately; a null response or an exception queues the same request for
     * onSendFeedback.
     */
    private void proceedCommit(FiscalizationFeedback feedback, MindboxClient client, String transactionId) {
        CommitTransactionRequest commitRequest = mapToCommitRequest(transactionId, posInfo);
        Response response = null;
        try {
            response = client.callProcessing(commitRequest);
            if (response == null) {
                feedback.getFeedbacks().add(createFeedback(commitRequest, "Offline.CommitOrderTransaction"));
            }
        } catch (Exception e) {
            feedback.getFeedbacks().add(createFeedback(commitRequest, "Offline.CommitOrderTransaction"));
        }
    }

    /**
     * Makes no call now: both requests are only added to the feedback, rollback first, then the
     * offline save built from the receipt.
     */
    private void proceedRollbackAndSave(FiscalizationFeedback feedback, MindboxClient client, Receipt receipt, String transactionId) {
        RollbackTransactionRequest rollbackRequest = mapToRollbackRequest(transactionId, posInfo);
        SaveOfflineRequest saveOfflineRequest = mapToSaveOfflineRequest(receipt, posInfo, properties, currencyHandler);
        feedback.getFeedbacks().add(createFeedback(rollbackRequest, "Offline.RollbackOrderTransaction"));
        feedback.getFeedbacks().add(createFeedback(saveOfflineRequest, "Offline.SaveOfflineOrder"));
    }

    private void addBonusesSlip(PreFiscalizationFeedback feedback, BonusesResult bonusesResult) {
        Slip slip = generateBonusesSlip(strings, bonusesResult, properties);
        log.info("Slip {} was attached to check", slip);
        feedback.getSlips().add(slip);
    }

    /**
     * Double serialization: the request becomes a JSON string, which is wrapped with the operation
     * name and serialized again. onSendFeedback reads the operation back to pick the parser for
     * the inner string, so the names used here must match its switch cases. The attempts count
     * starts at 1, which proceedBadResponse relies on.
     */
    private LoyProviderFeedback createFeedback(Request request, String operation) {
        log.debug("Saving request {} for postponed sending...", request);
        LoyProviderFeedback feedback = new LoyProviderFeedback();
        String requestString = parseToString(request);
        String payload = parseToString(new RequestWithOperation(requestString, operation));
        feedback.setPayload(payload);
        feedback.setAttemptsCount(1);
        feedback.setSavingStrategy(APPEND);
        return feedback;
    }

    /**
     * Returns only the feedbacks to retry; those sent successfully, those given up after their
     * second failure and those with an unknown operation are all left out. Null or empty input
     * gives an empty list.
     */
    @Override
    public Collection<LoyProviderFeedback> onSendFeedback(Collection<LoyProviderFeedback> feedbacks) {
        log.trace("Entering onSendFeedback with params: feedbacks={}", feedbacks);
        MindboxClient client = getClient();
        List<LoyProviderFeedback> retryFeedbacks = new ArrayList<>();
        if (feedbacks == null || feedbacks.isEmpty()) {
            return retryFeedbacks;
        } else {
            feedbacks.forEach(feedback -> {
                RequestWithOperation requestWithOperation = parseToRequestWithOperation(feedback.getPayload());
                Request request = null;
                // An operation name not listed here leaves request null, so that feedback is
                // neither sent nor returned, and is dropped.
                switch (requestWithOperation.getOperation()) {
                    case "Offline.CommitOrderTransaction":
                        request = parseToCommitRequest(requestWithOperation.getRequest().toString());
                        break;
                    case "Offline.RollbackOrderTransaction":
                        request = parseToRollbackRequest(requestWithOperation.getRequest().toString());
                        break;
                    case "Offline.SaveOfflineOrder":
                        request = parseToSaveOfflineRequest(requestWithOperation.getRequest().toString());
                        break;
                    case "Offline.Return":
                        request = parseToReturnRequest(requestWithOperation.getRequest().toString());
                        break;
                    default:
                        break;
                }
                if (request != null) {
                    try {
                        Response response = client.callProcessing(request);
                        if (response == null) {
                            log.error("Response for request {} is null", request);
                            proceedBadResponse(retryFeedbacks, feedback, request);
                        }
                    } catch (Exception e) {
                        log.error("Error during request to processing: {}", e.getLocalizedMessage());
                        proceedBadResponse(retryFeedbacks, feedback, request);
                    }
                }
            });

            log.trace("Leaving onSendFeedback... Feedbacks to retry: {}", retryFeedbacks);
            return retryFeedbacks;
        }
    }

    /**
     * Builds the client on first use from this instance's logger, strings and properties; every
     * later call, from any instance, reuses that client.
     */
    MindboxClient getClient() {
        if (client == null) {
            client = new MindboxClient(log, strings, properties);
        }
        return client;
    }

    /**
     * Example: a feedback created with count 1 fails, gets count 2 and is returned for retry;
     * failing again at count 2 it is logged and dropped. The literal 2 in the log message mirrors
     * the limit in the condition, so change both together.
     */
    private void proceedBadResponse(List<LoyProviderFeedback> retryFeedbacks, LoyProviderFeedback feedback, Request request) {
        if (feedback.getAttemptsCount() < 2) {
            feedback.setAttemptsCount(feedback.getAttemptsCount() + 1);
            retryFeedbacks.add(feedback);
        } else {
            log.debug("Request {} was sent {} times unsuccessfully. No reason to send it anymore.", request, 2);
        }
    }


    /**
     * Rolls back only when the preorder was Online and a transaction id exists; a failed rollback
     * is only logged. Whatever the outcome, the result carries null for every Mindbox attribute
     * key.
     */
    @Override
    public DiscountCancellationResult cancelDiscount(Receipt receipt, LoyaltyResult results) {
        log.debug("Entering cancelDiscount...");

        DiscountCancellationResult result = new DiscountCancellationResult();
        String transactionId = (String) receipt.getData().get("offlineTransactionId");

        if ("Online".equals(receipt.getData().get("preorderMode")) && transactionId != null) {
            MindboxClient client = getClient();

            RollbackTransactionRequest request = mapToRollbackRequest(transactionId, posInfo);
            Response response = null;
            try {
                response = client.callProcessing(request);
                if (response == null) {
                    log.error("Can't rollback transaction with id {}. Reason: response is null", transactionId);
                }
            } catch (Exception e) {
                log.error("Can't rollback transaction with id {}. Reason: {}", transactionId, e.getLocalizedMessage());
            }
        }

        log.debug("Leaving cancelDiscount...");

        clearAttributes(result);

        return result;
    }

    /**
     * Covers the keys this class reads or writes plus lines, appliedPromotions and chargedBonuses;
     * a new receipt attribute must be added here to be nulled on cancel.
     */
    private void clearAttributes(DiscountCancellationResult result) {
        result.getExtendedReceiptAttributesMap().put("preorderMode", null);
        result.getExtendedReceiptAttributesMap().put("bonusesToWriteOff", null);
        result.getExtendedReceiptAttributesMap().put("accruedBonuses", null);
        result.getExtendedReceiptAttributesMap().put("appliedPromotions", null);
        result.getExtendedReceiptAttributesMap().put("beginMode", null);
        result.getExtendedReceiptAttributesMap().put("BonusChange", null);
        result.getExtendedReceiptAttributesMap().put("lines", null);
        result.getExtendedReceiptAttributesMap().put("offlineTransactionId", null);
        result.getExtendedReceiptAttributesMap().put("BonusBalance", null);
        result.getExtendedReceiptAttributesMap().put("chargedBonuses", null);
    }

    private boolean isCardModeOnline(Card card) {
        log.debug("Checking adding mode for card {}", card);
        if (card == null)
            return false;
        // Only the exact string Online counts; a missing CardAddingType or any other value means
        // offline.
        String mode = (String) card.getExtendedAttributes().get("CardAddingType");
        return mode != null && mode.equals("Online");
    }

    /**
     * Both failure results mark the preorder Offline, which makes onReceiptFiscalized queue a
     * SaveOfflineOrder for the sale instead of using a transaction. This one shows the
     * discount.error.message text to the cashier.
     */
    private LoyaltyResult getErrorResponse(Exception e, Request request) {
        log.error(e.getLocalizedMessage());
        LoyaltyResult result = new LoyaltyResult();
        result.getMessagesToCashier().add(strings.getString("discount.error.message"));
        result.getExtendedReceiptAttributesMap().put("preorderMode", "Offline");
        return result;
    }

    /**
     * Same Offline marking as getErrorResponse, but with the service.not.available text for the
     * cashier.
     */
    private LoyaltyResult getNullResponse(Request request) {
        log.error("Plugin {} responded with \"null\" on request {}", "mindbox.loyalty.plugin", request);
        LoyaltyResult result = new LoyaltyResult();
        result.getMessagesToCashier().add(strings.getString("service.not.available"));
        result.getExtendedReceiptAttributesMap().put("preorderMode", "Offline");
        return result;
    }
}
