/*
 * Turns a cashier's scanned or typed string into a loyalty card or coupon for the POS by querying
 * Mindbox, and guards bonus write-off with an SMS code. searchCard, searchCardAsync and
 * getCardInfo all go through searchCardInner. It picks a branch by event source, and for numbers
 * and barcodes by the configured length/prefix rules, then calls MindboxClient and builds a
 * CardEntity. writeOffAsync sends a code to the phone stored on the card, shows a four-digit input
 * form, and the returned listener validates the code before reporting through the callback. The
 * only shared state is the injected fields; each search or write-off creates its own
 * MindboxClient.
 */
package ru.vallera.mindbox.cards;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

import ru.vallera.mindbox.api.MindboxClient;
import ru.vallera.mindbox.api.Request;
import ru.vallera.mindbox.api.Response;
import ru.vallera.mindbox.api.customer.CustomerInfoRequest;
import ru.vallera.mindbox.api.customer.CustomerInfoResponse;
import ru.vallera.mindbox.api.preorder.PreorderRequest;
import ru.vallera.mindbox.api.preorder.PreorderResponse;
import ru.vallera.mindbox.api.sms.sender.SendCodeRequest;
import ru.vallera.mindbox.api.sms.validator.ValidateCodeRequest;
import ru.vallera.mindbox.data.Customer;
import ru.vallera.mindbox.util.CouponException;
import ru.vallera.mindbox.util.MindboxUtils;
import ru.vallera.pos.api.card.BonusBalanceEntity;
import ru.vallera.pos.api.card.CardEntity;
import ru.vallera.pos.api.card.CardHolderEntity;
import ru.vallera.pos.api.comm.CommunicationMessage;
import ru.vallera.pos.api.comm.IconType;
import ru.vallera.pos.api.plugin.CardPlugin;
import ru.vallera.pos.api.plugin.card.BonusOperationStatus;
import ru.vallera.pos.api.plugin.card.BonusWriteOffOperationResponse;
import ru.vallera.pos.api.plugin.card.CardInfo;
import ru.vallera.pos.api.plugin.card.CardSearchResponse;
import ru.vallera.pos.api.plugin.card.CardSearchResponseStatus;
import ru.vallera.pos.api.ui.listener.InputListener;
import ru.vallera.pos.spi.IntegrationProperties;
import ru.vallera.pos.spi.POSInfo;
import ru.vallera.pos.spi.ResBundle;
import ru.vallera.pos.spi.annotation.Inject;
import ru.vallera.pos.spi.annotation.POSPlugin;
import ru.vallera.pos.spi.currency.ExtCurrencyHandler;
import ru.vallera.pos.spi.plugin.card.BonusWriteOffCallback;
import ru.vallera.pos.spi.plugin.card.CardSearchCallback;
import ru.vallera.pos.spi.plugin.card.CardSearchEventSource;
import ru.vallera.pos.spi.plugin.card.CardSearchRequest;
import ru.vallera.pos.spi.receipt.Card;
import ru.vallera.pos.spi.receipt.CardStatus;
import ru.vallera.pos.spi.receipt.CardType;
import ru.vallera.pos.spi.receipt.Receipt;
import ru.vallera.pos.spi.ui.UIForms;

/**
 * Card Plugin implementation
 */
@POSPlugin(id = "mindbox.card.plugin")
public class MindboxCardPlugin implements CardPlugin {

	/**
	 * Injected by the POS platform and never assigned here, so every method relies on injection
	 * having happened before it is called.
	 */
	@Inject
	private Logger log;
	
	/**
	 * Service properties supply bonus.account; plugin properties supply card.length.and.prefixes
	 * and coupons.length.and.prefixes.
	 */
	@Inject
	private IntegrationProperties properties;
	
	/**
	 * Resource bundle for cashier text; also turns the reason and status keys returned by
	 * MindboxUtils into messages.
	 */
	@Inject
	private ResBundle strings;
	
	@Inject
	private ExtCurrencyHandler currencyHandler;
	
	/**
	 * Used only to show the SMS code entry form during write-off.
	 */
	@Inject
	private UIForms uiForms;
	
	/**
	 * The shop number from here is passed into every Mindbox request built in this class.
	 */
	@Inject
	private POSInfo posInfo;
	
	@Override
	public CardSearchResponse searchCard(CardSearchRequest request) {
		// onlyActivated is true, so the card status is validated and an I/O failure in the card
		// branch yields an offline card instead of an error.
		return searchCardInner(request, null, true);
	}
	
	public void searchCardAsync(CardSearchRequest request, CardSearchCallback callback) {
		// A fresh single-thread executor is created per call; shutdown after submit lets the
		// queued search finish and then releases the thread, and the callback runs on that worker
		// thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(() -> {
			CardSearchResponse response = searchCardInner(request, null, true);
			callback.onCardSearchCompleted(response);
		});
		executor.shutdown();
	}

	@Override
	public CardInfo getCardInfo(CardSearchRequest request) {
		// LinkedHashMap keeps the fields in the order they are put, which is the order the cashier
		// sees them.
		Map<String, String> info = new LinkedHashMap<>();
		final String cardNumber = request.getSearchString();
		// The consumer only runs in the card-number branch after a found response, so for coupons,
		// phone numbers or unknown input the map stays empty; onlyActivated false skips status
		// validation and turns I/O errors into ERROR.
		CardSearchResponse cardSearchResponse = searchCardInner(request, response -> {
			if (response != null) {
				// When the configured bonus account has no balance, both balance rows are stored
				// with null values.
				String bonusAccount = properties.getServiceProperties().get("bonus.account");
				CustomerInfoResponse.Balance balance = response.getBalance(bonusAccount);
				// The status from MindboxUtils is a resource key, translated on the next lines.
				String status = MindboxUtils.getStatus(response.getStatusForCard(cardNumber));
				info.put(strings.getString("card.info.number"), cardNumber);
				info.put(strings.getString("card.info.status"), 
						strings.getString(status));
				info.put(strings.getString("card.info.owner"), 
						response.getOwner());
				info.put(strings.getString("card.info.balance.active"), 
						balance == null ? null : balance.getAvailable());
				info.put(strings.getString("card.info.balance.total"), 
						balance == null ? null : balance.getTotal());
			}
		}, false);
		
		// The search status is copied as is, so a failed lookup still returns a CardInfo, just
		// with an empty or partial map.
		CardInfo cardInfo = new CardInfo(cardSearchResponse.getResponseStatus(), info);
		
		//добавляем сообщения кассиру (если они есть)
		if (cardSearchResponse.getCashierMessages() != null && !cardSearchResponse.getCashierMessages().isEmpty() &&
				cardInfo.getCommunicationMessages() != null) {
			// Each cashier string is wrapped as a message with no icon; this only happens when
			// CardInfo exposes a non-null message list.
			List<CommunicationMessage> messages = cardSearchResponse.getCashierMessages().stream()
					.map(m -> new CommunicationMessage(IconType.NONE, null, m, null)).collect(Collectors.toList());
			cardInfo.getCommunicationMessages().addAll(messages);
		}
		
		return cardInfo;
	}
	
	private CardSearchResponse searchCardInner(CardSearchRequest cardRequest, 
			Consumer<CustomerInfoResponse> responseConsumer, boolean onlyActivated) {
		log.debug("entering searchCard...");
		
		// This OK response is reused by the success and offline paths; every other outcome builds
		// a new response with its own status.
		CardSearchResponse cardResponse = new CardSearchResponse(CardSearchResponseStatus.OK);
		MindboxClient client = new MindboxClient(log, strings, properties);
		CardSearchEventSource eventSource = cardRequest.getEventSource();
		String searchString = cardRequest.getSearchString();
		
		// Numbers and barcodes are classified by the configured length/prefix rules; a phone
		// search goes to its own branch, and any other source or an UNKNOWN type falls through to
		// the unknown-card response at the end.
		if ((CardSearchEventSource.NUMBER.equals(eventSource)) || (CardSearchEventSource.BARCODE.equals(eventSource))) {
			// Card rules are checked before coupon rules, so a string matching both is treated as
			// a card.
			LoyaltyType type = resolveLoyaltyType(searchString);
			//сначала пытаемся определить, является ли уведенный номер карты или купона
			if (type.equals(LoyaltyType.CARD)) {
				//сразу же отправляем запрос информации о клиенте по номеру карты
				CustomerInfoRequest request = new CustomerInfoRequest(posInfo.getShopNumber());
				request.setCardNumber(searchString);
				try {
					// The cast assumes the client answers a CustomerInfoRequest with a
					// CustomerInfoResponse; a mismatch lands in the generic catch as ERROR.
					CustomerInfoResponse response = (CustomerInfoResponse) client.callProcessing(request);
					if (response == null) {
						//ничего не пришло - возвращаем карту не найдена
						return getNullCardSearchResponse(request);
					}
					
					String status = response.getProcessingStatus();
					// Only the exact status NotFound means not found here; any other non-null
					// status goes on to validation, unlike the phone branch, which requires Found.
					if ("NotFound".equals(status)) {
						//processingStatus - NotFound
						return getNullCardSearchResponse(request);
					}
					
					if (onlyActivated) {
						String cardStatus = response.getStatusForCard(searchString);
						// validateCard throws a plain Exception, not an IOException, so a
						// disallowed status ends in the generic catch as ERROR with the translated
						// reason.
						validateCard(cardStatus);
					}
					
					if (responseConsumer != null) {
						//передаем ответ сервера для заполнения информации по карте
						responseConsumer.accept(response);
					}
					
					//иначе создаем карту и вызываем методы для добавления информации по карте в extendedAttributes
					CardEntity card = createCardWithHolder(searchString, response, null);
					return getSuccessfulCardSearchResponse(cardResponse, card);
				}
				catch (IOException e) {
					// Only I/O failures reach here; for a normal search the card is built with no
					// response, so it is marked Offline, and the exception text becomes a cashier
					// message while the status stays OK.
					if (onlyActivated) {
						//если запрос упал с ошибкой ввода-вывода, то проводим карту офлайн
						CardEntity card = createCardWithHolder(searchString, null, null);
						return getOfflineCardSearchResponse(cardResponse, card, e);
					}
					else {
						//это запрос информации по карте - возвращаем ошибку
						return getErrorCardSearchResponse(e);
					}
				}
				catch (Exception e) {
					//возникла какая-то ошибка, обрываем операцию
					return getErrorCardSearchResponse(e);
				}
			}
			else if (type.equals(LoyaltyType.COUPON)) {
				//сразу же отправляем запрос на проверку купона
				PreorderRequest request = PreorderRequest.defaultCouponRequest(posInfo.getShopNumber());
				request.setCoupon(searchString);
				try {
					Response response = client.callProcessing(request);
					if (response == null) {
						//ничего не пришло - возвращаем карту не найдена
						return getNullCardSearchResponse(request);
					}
					
					// The coupon status is looked up by the code as held in the request, not by
					// the raw search string.
					String couponCode = request.getCouponCode();
					String couponStatus = ((PreorderResponse) response).getStatusForCoupon(couponCode);
					validateCoupon(couponStatus);
					
					CardEntity card = createCoupon();
					return getSuccessfulCardSearchResponse(cardResponse, card);
				}
				catch (CouponException ce) {
					return getCouponErrorResponse(ce);
				}
				catch (Exception e) {
					//возникла какая-то ошибка, обрываем операцию
					return getErrorCardSearchResponse(e);
				}
			}
		}
		
		else if (CardSearchEventSource.PHONE_NUMBER.equals(eventSource)) {
			CustomerInfoRequest request = new CustomerInfoRequest(posInfo.getShopNumber());
			// The formatted number is both sent in the request and later stored on the card as
			// mobilePhone, which is what triggers SMS confirmation in writeOffAsync.
			String phoneNumber = MindboxUtils.formatNumber(searchString);
			request.setMobilePhone(phoneNumber);
			try {
				CustomerInfoResponse response = (CustomerInfoResponse) client.callProcessing(request);
				if (response == null) {
					//ничего не пришло - возвращаем карту не найдена
					return getNullCardSearchResponse(request);
				}
				
				if (!"Found".equals(response.getProcessingStatus())) {
					//processingStatus != Found
					return getNullCardSearchResponse(request);
				}
				
				//проверяем привязанные к клиенту карты и пытаемся выбрать активированную, иначе берем первую в массиве
				CustomerInfoResponse.DiscountCard activatedCard = MindboxUtils.getLastActivatedCardOrAnyFirst(response);
				if (activatedCard == null) {
					//у пользователя с таким номером телефона нет ни одной привязанной карты
					return getNullCardSearchResponse(request);
				}
				
				String cardNumber = activatedCard.getNumber();
				String cardStatus = activatedCard.getStatus();
				// The phone branch validates the card status whatever onlyActivated is.
				validateCard(cardStatus);
				
				//создаем карту и вызываем методы для добавления информации по карте и телефону в extendedAttributes
				CardEntity card = createCardWithHolder(cardNumber, response, phoneNumber);
				return getSuccessfulCardSearchResponse(cardResponse, card);
			}
			catch (Exception e) {
				// Every failure here, including I/O, becomes ERROR; the phone branch has no
				// offline fallback.
				return getErrorCardSearchResponse(e);
			}

		}

        return getUnknownCardResponse(cardRequest);
	}
	
	@Override
	public BonusWriteOffOperationResponse writeOff(Card card, BigDecimal bonusesToWriteOff, Receipt receipt) {
		// The synchronous variant returns no response; the write-off flow is implemented only in
		// writeOffAsync.
		return null;
	}
	
	@Override
	public void writeOffAsync(Card card, BigDecimal bonusesToWriteOff, Receipt receipt, BonusWriteOffCallback callback) {
		log.debug("entering writeOffAsync. Bonuses to writeOff: {}", bonusesToWriteOff.toPlainString());
		//сразу же создаем респонс, который проставляем во все возможные случаи
		BonusWriteOffOperationResponse response = new BonusWriteOffOperationResponse(BonusOperationStatus.OK, "MindboxTxId", null);
		
		// mobilePhone is set only by createCardWithHolder during a phone search, so a card found
		// by number or barcode skips SMS confirmation.
		String phoneNumber = (String) card.getExtendedAttributes().get("mobilePhone");
		
		//если номер телефона не передали в атрибуте, то мы не отправляем на него код и не производим дальше валидацию
		if (phoneNumber == null) {
			//возвращаем полностью корректный результат для проведения операции и передаем количество бонусов
			//на списание в атрибуте чека bonusesToWriteOff
			response.getReceiptExtendedAttributesMap().put("bonusesToWriteOff", bonusesToWriteOff.toPlainString());
			callback.onBonusWriteOffCompleted(response);
		}
		else {
			MindboxClient client = new MindboxClient(log, strings, properties);
			SendCodeRequest sendCodeRequest = new SendCodeRequest(posInfo.getShopNumber());
			Customer customer = new Customer();
			customer.setMobilePhone(phoneNumber);
			sendCodeRequest.setCustomer(customer);
			try {
				Response sendCodeResponse = client.callProcessing(sendCodeRequest);
				// A response counts as sent only when isResponseCorrect accepts it, meaning status
				// Success and customer Found.
				if (sendCodeResponse != null && isResponseCorrect(sendCodeResponse)) {
					//считаем, что был отправлен код на смс
					//вводим код подтверждения из смс
					String maskedPhoneNumber = MindboxUtils.getMaskedPhoneNumber(phoneNumber);
					// The caption is the localized prompt followed by the masked phone; the form
					// takes at most 4 digits, and the listener gets the same client and customer
					// so the code is checked against the same phone.
					uiForms.getInputForms().showInputNumberForm(strings.getString("code.caption") + maskedPhoneNumber,
							strings.getString("code.text"), "1234", 4, getSMSCodeListener(bonusesToWriteOff,
									callback, response, client, customer));
				}
				else {
					//произошла ошибка на этапе отсылки sms с кодом
					//ничего не отсылаем
					log.debug("Unsuccessful response after trying to send code via sms: {}", sendCodeResponse);
					// getErrorWriteOffResponse sets ERROR with an empty transaction id and the
					// localized message.
					callback.onBonusWriteOffCompleted(getErrorWriteOffResponse(strings.getString("service.not.available")));
				}
			}
			catch (Exception e) {
				//сервис Mindbox недоступен или возникла какая-то ошибка
				//ничего не отсылаем
				log.error(e.getLocalizedMessage());
				callback.onBonusWriteOffCompleted(getErrorWriteOffResponse(strings.getString("service.not.available")));
			}
		}
	}

	/**
	 * Builds the listener that finishes the write-off once the cashier enters or cancels the SMS
	 * code; each branch calls the callback exactly once.
	 */
	private InputListener getSMSCodeListener(BigDecimal bonusesToWriteOff,
			BonusWriteOffCallback callback, BonusWriteOffOperationResponse response, MindboxClient client, Customer customer) {
		return new InputListener() {
			@Override
			public void eventInputComplete(String code) {
				// Only a 4-character code is sent for validation; any other length returns
				// TRY_AGAIN without contacting Mindbox.
				if (code.length() == 4) {
					ValidateCodeRequest validateCodeRequest = new ValidateCodeRequest(posInfo.getShopNumber());
					validateCodeRequest.setCustomer(customer);
					validateCodeRequest.setAuthCode(code);
					try {
						Response checkCodeResponse = client.callProcessing(validateCodeRequest);
						if (checkCodeResponse != null && isResponseCorrect(checkCodeResponse)) {
							//если код был корректный, то отдаем результат
							//передаем количество бонусов на списание в атрибуте чека bonusesToWriteOff
							response.getReceiptExtendedAttributesMap().put("bonusesToWriteOff", bonusesToWriteOff.toPlainString());
							callback.onBonusWriteOffCompleted(response);
						}
						else {
							//произошла ошибка на этапе проверки кода
							//или код был некорректный
							log.debug("Unsuccessful response after trying to validate code: {}", checkCodeResponse);
							// A ValidationError status means the code was wrong; any other
							// failure, including a null response, is reported as service not
							// available.
							if (checkCodeResponse != null && "ValidationError".equals(checkCodeResponse.getStatus())) {
								callback.onBonusWriteOffCompleted(getErrorWriteOffResponse(strings.getString("code.is.wrong")));
							}
							else {
								//mindbox недоступен
								callback.onBonusWriteOffCompleted(getErrorWriteOffResponse(strings.getString("service.not.available")));
							}
						}
					}
					catch (Exception e) {
						//сервис Mindbox недоступен или возникла какая-то ошибка
						//ничего не отсылаем
						log.error(e.getLocalizedMessage());
						// This path uses a null transaction id, whereas getErrorWriteOffResponse
						// uses an empty string.
						callback.onBonusWriteOffCompleted(new BonusWriteOffOperationResponse(
								BonusOperationStatus.ERROR, null, strings.getString("service.not.available")));
					}
				}
				else {
					//ввели код некорректной длины
					callback.onBonusWriteOffCompleted(new BonusWriteOffOperationResponse(BonusOperationStatus.TRY_AGAIN, null, null));
				}
			}

			// Cancelling the form is reported as TRY_AGAIN, the same as entering a code of the
			// wrong length.
			@Override
			public void eventCanceled() {
				//ввод кода отменили - предлагаем повторить
				callback.onBonusWriteOffCompleted(new BonusWriteOffOperationResponse(BonusOperationStatus.TRY_AGAIN, null, null));
			}
		};
	}
	
	/**
	 * Both conditions must hold: the top-level status equals Success exactly, and the nested
	 * customer exists with processing status Found.
	 */
	private boolean isResponseCorrect(Response response) {
		Customer customer = response.getCustomer();
		return response.getStatus().equals("Success") && customer != null &&
				"Found".equals(customer.getProcessingStatus());
	}
	
	private void validateCoupon(String couponStatus) throws CouponException {
		// The reason key comes from MindboxUtils and is translated, so the CouponException message
		// is ready to show to the cashier.
		if (!MindboxUtils.isCouponAllowedToApply(couponStatus)) {
			String reason = MindboxUtils.getCouponReason(couponStatus);
			log.debug("Coupon can't be applied. Status: {}, reason: {}", couponStatus, reason);
			throw new CouponException(strings.getString(reason));
		}
	}
	
	private void validateCard(String cardStatus) throws Exception {
		// Throws a plain Exception carrying the translated reason, which the search branches turn
		// into an ERROR response.
		if (!MindboxUtils.isCardAllowedToApply(cardStatus)) {
			//если статус скидочной карты не позволяет применить ее, кидаем эксепшен
			log.debug("Card can't be applied. Status: {}", cardStatus);
			String reason = MindboxUtils.getCardReason(cardStatus);
			throw new Exception(strings.getString(reason));
		}
	}

	private CardSearchResponse getSuccessfulCardSearchResponse(CardSearchResponse response, CardEntity card) {
		response.setCard(card);
		log.debug("leaving searchCard(CardInfoSearchParams). Card successfully found. Response is: {}", response);
		return response;
	}
	
	/**
	 * The status stays as passed in, OK from searchCardInner, so the card is accepted while the
	 * cashier sees the I/O error text.
	 */
	private CardSearchResponse getOfflineCardSearchResponse(CardSearchResponse response, CardEntity card, IOException e) {
		response.setCard(card);
		response.addCashierMessage(e.getLocalizedMessage());
		log.debug(e.getLocalizedMessage());
		return response;
	}

	private CardSearchResponse getUnknownCardResponse(CardSearchRequest request) {
		CardSearchResponse response = new CardSearchResponse(CardSearchResponseStatus.UNKNOWN_CARD);
		log.debug("leaving searchCard(CardInfoSearchParams). Unable to identify card by search params: {}", request);
		return response;
	}

	/**
	 * Returns CARD_NOT_FOUND with a fixed localized message; the request is only logged.
	 */
	private CardSearchResponse getNullCardSearchResponse(Request request) {
		CardSearchResponse response = new CardSearchResponse(CardSearchResponseStatus.CARD_NOT_FOUND);
		response.addCashierMessage(strings.getString("card.not.found"));
		log.debug("leaving searchCard(CardInfoSearchParams). Unable to find card by search params: {}", request);
		return response;
	}

	private CardSearchResponse getErrorCardSearchResponse(Exception e) {
		CardSearchResponse response = new CardSearchResponse(CardSearchResponseStatus.ERROR);
		response.addCashierMessage(e.getLocalizedMessage());
		log.error(e.getLocalizedMessage());
		return response;
	}
	
	/**
	 * A rejected coupon is reported as CARD_NOT_FOUND rather than ERROR, with the coupon reason as
	 * the cashier message.
	 */
	private CardSearchResponse getCouponErrorResponse(Exception e) {
		//возвращаем статус CARD_NOT_FOUND
		CardSearchResponse response = new CardSearchResponse(CardSearchResponseStatus.CARD_NOT_FOUND);
		response.addCashierMessage(e.getLocalizedMessage());
		log.error(e.getLocalizedMessage());
		return response;
	}

	private BonusWriteOffOperationResponse getErrorWriteOffResponse(String message) {
		return new BonusWriteOffOperationResponse(BonusOperationStatus.ERROR, "", message);
	}

	/**
	 * Метод для создания CardEntity на основе ответа сервера с информацией о клиенте
	 * @param cardNumber - номер карты
	 * @param response - ответ сервера
	 */
	private CardEntity createCardWithHolder(String cardNumber, CustomerInfoResponse response, String phoneNumber) {
		// Builds an external card that is always ACTIVE; a null response means offline mode, and
		// phoneNumber is non-null only for phone searches.
		CardEntity card = new CardEntity();
		CardHolderEntity holder = new CardHolderEntity();
		
		String bonusAccount = properties.getServiceProperties().get("bonus.account");
		// The balance is read before the null response is replaced below, so offline cards never
		// get a balance or systemName.
		CustomerInfoResponse.Balance balance = response == null ? null : response.getBalance(bonusAccount);
		
		if (response == null) {
			//логика для офлайн обработки
			response = new CustomerInfoResponse();
			card.getExtendedAttributes().put("CardAddingType", "Offline");
		}
		else {
			//логика для онлайн обработки
			card.getExtendedAttributes().put("CardAddingType", "Online");
		}
		
		BonusBalanceEntity bonusBalance = null;
		if (balance != null) {
			// The available amount is parsed through double, so "120.5" becomes 120.5; non-numeric
			// text throws NumberFormatException, which the search branches catch as ERROR.
			bonusBalance = new BonusBalanceEntity(BigDecimal.valueOf(Double.parseDouble(balance.getAvailable())));
			card.getExtendedAttributes().put("systemName", balance.getSystemName());
		}
		
		if (phoneNumber != null) {
			card.getExtendedAttributes().put("mobilePhone", phoneNumber);
		}
		
		// String.valueOf turns a missing mindboxId into the text null rather than throwing.
		holder.setId(String.valueOf(response.getIds().get("mindboxId")));
		holder.setFirstName(response.getFirstName());
		holder.setMiddleName(response.getMiddleName());

		card.setCardNumber(cardNumber);
		// The processing id equals the plugin id from the annotation, tying the card to this
		// plugin.
		card.setProcessingId("mindbox.card.plugin");
		card.setCardType(CardType.EXTERNAL);
		card.setCardStatus(CardStatus.ACTIVE);
		card.setBonusBalance(bonusBalance);
		card.setCardHolder(holder);

		return card;
	}
	
	/**
	 * Метод для создания CardEntity купона
	 */
	private CardEntity createCoupon() {
		// A coupon entity carries only its type and processing id, with no number, holder or
		// balance.
		CardEntity card = new CardEntity();

		card.setProcessingId("mindbox.card.plugin");
		card.setCardType(CardType.COUPON);

		return card;
	}
	
	/**
	 * Card rules win over coupon rules; UNKNOWN makes searchCardInner return UNKNOWN_CARD.
	 */
	private LoyaltyType resolveLoyaltyType(String searchString) {
		//узнаем длину то, что ввели и проверим нет ли ее в мапе пар "длина-префикс", которые указаны в конфиге
		//сначала проверяем по картам
		if (isLoyaltySourceValid(searchString, LoyaltyType.CARD)) {
			return LoyaltyType.CARD;
		}
		else if (isLoyaltySourceValid(searchString, LoyaltyType.COUPON)) {
			return LoyaltyType.COUPON;
		}
		else {
			return LoyaltyType.UNKNOWN;
		}
	}
	
	/**
	 * Метод для определения корректности ввода кода карты или купона.
	 * Сравниваем префикс и длину с конфигом
	 * @param cardNumber - строка, которую ввел пользователь
	 * @param type - принимает тип - CARD или COUPON
	 */
	private boolean isLoyaltySourceValid(String cardNumber, LoyaltyType type) {
		// Null or empty input is never valid; otherwise the input length, as decimal text, is the
		// key into the configured map.
		if (!StringUtils.isEmpty(cardNumber)) {
			Map<String, List<String>> lengthAndPrefixes = getLengthAndPrefixes(type);
			String length = String.valueOf(cardNumber.length());
			if (lengthAndPrefixes.containsKey(length)) {
				// For example, with rules 16-2770,2771, the input 2770123456789012 has length 16
				// and starts with 2770, so it matches.
				return lengthAndPrefixes.get(length).stream().anyMatch(cardNumber::startsWith);
			}
		}
		return false;
	}
	
	/**
	 * Метод для составления мапы из значений, которые указаны в конфиге.
	 */
	private Map<String, List<String>> getLengthAndPrefixes(LoyaltyType type) {
		// Both properties are read on every call, but only the one for the requested type is
		// parsed.
		String cardString = properties.getPluginProperties().get("card.length.and.prefixes");
		String couponString = properties.getPluginProperties().get("coupons.length.and.prefixes");
		
		String lengthAndPrefixes = type.equals(LoyaltyType.CARD) ? cardString : couponString;
		// Entries are split on ";", then on the first "-" into a length and comma-separated
		// prefixes, so "16-2770,2771; 13-12" gives {16=[2770, 2771], 13=[12]}; a length listed
		// twice makes toMap throw IllegalStateException.
		return Stream.of(lengthAndPrefixes.split(";")).map(String::trim)
				.collect(Collectors.toMap(s -> StringUtils.substringBefore(s, "-").trim(), 
						s -> Stream.of(StringUtils.substringAfter(s, "-").trim().split(","))
						.map(String::trim).collect(Collectors.toList())));
	}
	
	/**
	 * UNKNOWN is returned when neither the card nor the coupon rules match.
	 */
	private enum LoyaltyType {
		CARD, COUPON, UNKNOWN;
	}
}
