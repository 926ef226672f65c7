/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.spi;

public class POSInfo {
    private final int shopNumber;
    private final int posNumber;
    private final int shiftNumber;

    public POSInfo(int shopNumber, int posNumber, int shiftNumber) {
        this.shopNumber = shopNumber;
        this.posNumber = posNumber;
        this.shiftNumber = shiftNumber;
    }

    public int getShopNumber() {
        return shopNumber;
    }

    public int getPOSNumber() {
        return posNumber;
    }

    public int getShiftNumber() {
        return shiftNumber;
    }
}
