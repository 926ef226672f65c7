/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.spi.ui;

import ru.vallera.pos.api.ui.listener.InputListener;

public interface InputForms {

    void showInputNumberForm(String caption, String text, String example, int maxLength, InputListener listener);
}
