/*
 * Checks MindboxUtils on fixed inputs: which card and coupon statuses may be applied, the reason
 * key each other status maps to, when a coupon needs a cashier message, and how phone numbers are
 * normalised and masked.
 */
package ru.vallera.mindbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ru.vallera.mindbox.data.Coupon;
import ru.vallera.mindbox.util.MindboxUtils;

class MindboxUtilsTest {

    @Test
    void cardStatusesMapToTheirReasons() {
        assertTrue(MindboxUtils.isCardAllowedToApply("Activated"));
        assertEquals("card.not.issued", MindboxUtils.getCardReason("NotIssued"));
        assertEquals("card.not.active", MindboxUtils.getCardReason("Inactive"));
        assertFalse(MindboxUtils.isCardAllowedToApply(null));
        assertEquals("unknown.status", MindboxUtils.getCardReason("Whatever"));
        // A null status gets its own key from getStatus, not the unknown.status that getCardReason
        // gives a name it does not know.
        assertEquals("card.status.unknown", MindboxUtils.getStatus(null));
    }

    @Test
    void couponStatusesMapToTheirReasons() {
        // A coupon that cannot be used for the current order still counts as allowed to apply;
        // RulesTest shows it then yields a message and no discount.
        assertTrue(MindboxUtils.isCouponAllowedToApply("CanNotBeUsedForCurrentOrder"));
        assertEquals("coupon.not.found", MindboxUtils.getCouponReason("Unavailable"));
        assertEquals("coupon.expiration.date.not.valid", MindboxUtils.getCouponReason("AlreadyNotActive"));
        assertEquals("unknown.status", MindboxUtils.getCouponReason(null));
        Coupon used = new Coupon();
        used.setStatus("Used");
        assertTrue(MindboxUtils.needToAddMessage(used));
        // A Coupon whose status was never set needs no message, unlike one marked Used.
        assertFalse(MindboxUtils.needToAddMessage(new Coupon()));
    }

    @Test
    void phonesAreFormattedAndMasked() {
        // Ten digits gain a leading 7 (9037654321 becomes 79037654321), while eleven digits
        // starting with 8 are kept as they are.
        assertEquals("79037654321", MindboxUtils.formatNumber("9037654321"));
        assertEquals("89037654321", MindboxUtils.formatNumber("89037654321"));
        // Masking keeps the first three and last two of the eleven digits and stars the six
        // between; a blank string gives null.
        assertEquals("799******67", MindboxUtils.getMaskedPhoneNumber("79991234567"));
        assertNull(MindboxUtils.getMaskedPhoneNumber(" "));
    }
}
