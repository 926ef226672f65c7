/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.ext.loyal.dto;

import java.util.ArrayList;
import java.util.List;

public class Slip {
    private final List<SlipParagraph> paragraphs = new ArrayList<>();
    private boolean separated;
    private boolean disableCut;
    private boolean disableRequisites;
    private boolean disableLogo;

    public List<SlipParagraph> getParagraphs() {
        return paragraphs;
    }

    public void setSeparated(boolean separated) {
        this.separated = separated;
    }

    public void setDisableCut(boolean disableCut) {
        this.disableCut = disableCut;
    }

    public void setDisableRequisites(boolean disableRequisites) {
        this.disableRequisites = disableRequisites;
    }

    public void setDisableLogo(boolean disableLogo) {
        this.disableLogo = disableLogo;
    }
}
