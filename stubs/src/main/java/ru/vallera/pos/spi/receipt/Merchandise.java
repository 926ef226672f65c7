/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.spi.receipt;

public class Merchandise {
    private final String marking;
    private final String name;
    private final String barcode;

    public Merchandise(String marking, String name, String barcode) {
        this.marking = marking;
        this.name = name;
        this.barcode = barcode;
    }

    public String getMarking() {
        return marking;
    }

    public String getName() {
        return name;
    }

    public String getBarcode() {
        return barcode;
    }
}
