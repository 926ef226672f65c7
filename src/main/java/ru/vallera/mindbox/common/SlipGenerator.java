/*
 * Builds a text-only receipt slip that reports bonuses earned and spent and the resulting balance.
 * When no result is available, the slip holds a single delay message instead. Labels come from the
 * resource bundle, and the layout flags come from integration properties.
 */
package ru.vallera.mindbox.common;

import ru.vallera.mindbox.data.BonusesResult;
import ru.vallera.pos.api.ext.loyal.dto.Slip;
import ru.vallera.pos.api.ext.loyal.dto.SlipParagraph;
import ru.vallera.pos.api.ext.loyal.dto.SlipParagraphType;
import ru.vallera.pos.spi.IntegrationProperties;
import ru.vallera.pos.spi.ResBundle;

public class SlipGenerator {

	/**
	 * A null bonusesResult gives one paragraph. Otherwise the slip gets six paragraphs in this
	 * order: accrued, written off, a blank spacer, the balance heading, available and blocked.
	 * With earned 12.5, the first line is the accrued label followed by "12.5".
	 */
	public static Slip generateBonusesSlip(ResBundle strings, BonusesResult bonusesResult, IntegrationProperties properties) {
		Slip slip = mindboxSlip(properties);
		if(bonusesResult == null){
			slip.getParagraphs().add(paragraph(strings.getString("slip.balance.delay")));
		}
		else {
			slip.getParagraphs().add(paragraph(strings.getString("slip.bonuses.accrued") + bonusesResult.getChange().getEarnedAmount()));
			slip.getParagraphs().add(paragraph(strings.getString("slip.bonuses.write.off") + bonusesResult.getChange().getSpentAmount()));
			slip.getParagraphs().add(paragraph(" "));
			slip.getParagraphs().add(paragraph(strings.getString("slip.current.balance")));
			// In the last two lines the amount comes before its label, the reverse of the accrued
			// and written-off lines.
			slip.getParagraphs().add(paragraph(bonusesResult.getBalance().getAvailable() + strings.getString("slip.active.bonuses")));
			slip.getParagraphs().add(paragraph(bonusesResult.getBalance().getBlocked() + strings.getString("slip.blocked.bonuses")));
		}
		return slip;
	}

	private static Slip mindboxSlip(IntegrationProperties properties) {
		String separated = properties.getServiceProperties().get("separate.slip");
		Slip mindboxSlip = new Slip();
		// The slip is separated only when the property is exactly "true" in lower case. A missing
		// property gives null, which compares false.
		mindboxSlip.setSeparated(Boolean.TRUE.toString().equals(separated));
		mindboxSlip.setDisableCut(false);
		mindboxSlip.setDisableRequisites(false);
		mindboxSlip.setDisableLogo(true);
		return mindboxSlip;
	}

	private static SlipParagraph paragraph(String text){
		return new SlipParagraph(SlipParagraphType.TEXT, text);
	}
}
