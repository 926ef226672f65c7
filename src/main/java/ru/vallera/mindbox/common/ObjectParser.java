/*
 * Converts between JSON text and the integration's request, response and data objects through one
 * shared Jackson ObjectMapper with default settings. Each method makes a single readValue or
 * writeValueAsString call and never lets an exception escape: every exception is caught, logged
 * with the input and the target type, and replaced by a fallback value. The fallback depends on
 * the method: an empty string for serialization, null for the bonus change and the balance, an
 * empty ArrayList for the two list parsers, and a new no-argument instance for each request or
 * response type.
 */
package ru.vallera.mindbox.common;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.mindbox.api.preorder.PreorderRequest;
import ru.vallera.mindbox.api.refund.ReturnRequest;
import ru.vallera.mindbox.api.save.SaveOfflineRequest;
import ru.vallera.mindbox.api.transaction.begin.BeginTransactionRequest;
import ru.vallera.mindbox.api.transaction.begin.BeginTransactionResponse;
import ru.vallera.mindbox.api.transaction.commit.CommitTransactionRequest;
import ru.vallera.mindbox.api.transaction.rollback.RollbackTransactionRequest;
import ru.vallera.mindbox.data.Balance;
import ru.vallera.mindbox.data.BonusPointsChange;
import ru.vallera.mindbox.data.Line;
import ru.vallera.mindbox.data.MindboxPromotion;

/**
 * Parsing from/to JSON
 *
 */
public class ObjectParser {

	/**
	 * Created once when the class loads and used by every method. Nothing here changes its
	 * configuration, so any non-default mapping behaviour must come from annotations on the target
	 * classes.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
	private static final Logger log = LoggerFactory.getLogger(ObjectParser.class);
	
	/**
	 * Serializes any object with Jackson. On failure it logs the object's toString and returns an
	 * empty string, so callers get "" rather than an exception.
	 */
	public static String parseToString(Object object){
		try {
			return mapper.writeValueAsString(object);
		} catch (Exception e) {
			// The caught exception is not passed to the logger, so only the input and the target
			// type are recorded.
			log.error("Can not parse {} to type {}", object, String.class);
		}
		return "";
	}
	
	/**
	 * Returns null rather than an empty object when the text cannot be read, so callers must check
	 * the result before using it.
	 */
	public static BonusPointsChange parseToBonusChange(String bonusChange){
		try {
			return mapper.readValue(bonusChange, BonusPointsChange.class);
		} catch (Exception e) {
			log.error("Can not parse {} to type {}", bonusChange, BonusPointsChange.class);
		}
		return null;
	}

	/**
	 * Same contract as parseToBonusChange: null on any parse failure. A Balance that parses
	 * successfully still reports "0.0" for any amount missing from the JSON.
	 */
	public static Balance parseToBonusBalance(String balance){
		try {
			return mapper.readValue(balance, Balance.class);
		} catch (Exception e) {
			log.error("Can not parse {} to type {}", balance, Balance.class);
		}
		return null;
	}
	
	public static List<Line> parseToLines(String lines) {
		// Builds the List<Line> type explicitly. With List.class alone, generic erasure would make
		// Jackson fill the list with maps instead of Line objects.
		JavaType type = mapper.getTypeFactory().constructCollectionType(List.class, Line.class);
		try {
			return mapper.readValue(lines, type);
		} catch (Exception e) {
			log.error("Can not parse {} to type {}", lines, type);
		}
		// Returns a new mutable empty list on failure, so callers can iterate over it or add to it
		// without a null check.
		return new ArrayList<>();
	}

	public static List<MindboxPromotion> parseToPromotions(String promotions) {
		// Uses the same element-typed collection construction as parseToLines, here for
		// promotions.
		JavaType type = mapper.getTypeFactory().constructCollectionType(List.class, MindboxPromotion.class);
		try {
			return mapper.readValue(promotions, type);
		} catch (Exception e) {
			log.error("Can not parse {} to type {}", promotions, type);
		}
		return new ArrayList<>();
	}
	
	public static PreorderRequest parseToPreorderRequest(String request) {
		try {
			return mapper.readValue(request, PreorderRequest.class);
		}catch (Exception ex) {
			log.error("Can not parse {} to type {}", request, PreorderRequest.class);
		}
		// From here on, each parser returns a default-constructed object on failure. An unreadable
		// payload therefore looks the same to the caller as an empty one; only the log shows the
		// difference.
		return new PreorderRequest();
	}
	
	public static RollbackTransactionRequest parseToRollbackRequest(String request) {
		try {
			return mapper.readValue(request, RollbackTransactionRequest.class);
		}catch (Exception ex) {
			log.error("Can not parse {} to type {}", request, RollbackTransactionRequest.class);
		}
		return new RollbackTransactionRequest();
	}
	
	public static CommitTransactionRequest parseToCommitRequest(String request) {
		try {
			return mapper.readValue(request, CommitTransactionRequest.class);
		}catch (Exception ex) {
			log.error("Can not parse {} to type {}", request, CommitTransactionRequest.class);
		}
		return new CommitTransactionRequest();
	}
	
	public static SaveOfflineRequest parseToSaveOfflineRequest(String request) {
		try {
			return mapper.readValue(request, SaveOfflineRequest.class);
		}catch (Exception ex) {
			log.error("Can not parse {} to type {}", request, SaveOfflineRequest.class);
		}
		return new SaveOfflineRequest();
	}

    public static RequestWithOperation parseToRequestWithOperation(String request) {
        try {
            return mapper.readValue(request, RequestWithOperation.class);
        }catch (Exception ex) {
            log.error("Can not parse {} to type {}", request, RequestWithOperation.class);
        }
        return new RequestWithOperation();
    }
	
	public static ReturnRequest parseToReturnRequest(String request) {
		try {
			return mapper.readValue(request, ReturnRequest.class);
		}catch (Exception ex) {
			log.error("Can not parse {} to type {}", request, ReturnRequest.class);
		}
		return new ReturnRequest();
	}
	
	public static BeginTransactionRequest parseToBeginRequest(String request) {
		try {
			return mapper.readValue(request, BeginTransactionRequest.class);
		}catch (Exception ex) {
			log.error("Can not parse {} to type {}", request, BeginTransactionRequest.class);
		}
		return new BeginTransactionRequest();
	}
	
	/**
	 * Parses a response body rather than a request. A failure yields an empty
	 * BeginTransactionResponse, not null.
	 */
	public static BeginTransactionResponse parseToBeginResponse(String response) {
		try {
			return mapper.readValue(response, BeginTransactionResponse.class);
		}catch (Exception ex) {
			log.error("Can not parse {} to type {}", response, BeginTransactionResponse.class);
		}
		return new BeginTransactionResponse();
	}
}
