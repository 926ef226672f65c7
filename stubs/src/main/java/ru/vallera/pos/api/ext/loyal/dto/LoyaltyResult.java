/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.ext.loyal.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoyaltyResult {
    private final Map<String, Object> extendedReceiptAttributesMap = new HashMap<>();
    private final List<String> messagesToCashier = new ArrayList<>();
    private final List<Discount> discounts = new ArrayList<>();
    private final Map<String, BigDecimal> bonusWriteOffsLimits = new HashMap<>();
    private final Map<String, BigDecimal> bonusesTakenIntoAccount = new HashMap<>();

    public Map<String, Object> getExtendedReceiptAttributesMap() {
        return extendedReceiptAttributesMap;
    }

    public List<String> getMessagesToCashier() {
        return messagesToCashier;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public Map<String, BigDecimal> getBonusWriteOffsLimits() {
        return bonusWriteOffsLimits;
    }

    public Map<String, BigDecimal> getBonusesTakenIntoAccount() {
        return bonusesTakenIntoAccount;
    }
}
