/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.ext.loyal.dto;

public class SlipParagraph {
    private final SlipParagraphType type;
    private final String text;

    public SlipParagraph(SlipParagraphType type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
