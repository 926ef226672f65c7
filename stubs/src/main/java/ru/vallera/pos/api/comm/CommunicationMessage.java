/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.comm;

public class CommunicationMessage {
    private final IconType icon;
    private final String caption;
    private final String text;
    private final String footer;

    public CommunicationMessage(IconType icon, String caption, String text, String footer) {
        this.icon = icon;
        this.caption = caption;
        this.text = text;
        this.footer = footer;
    }

    public String getText() {
        return text;
    }
}
