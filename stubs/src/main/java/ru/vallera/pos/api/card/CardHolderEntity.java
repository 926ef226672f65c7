/* Stand-in for the POS host's API: the host cannot be had here; only the members the plug-ins and the host example call. */
package ru.vallera.pos.api.card;

public class CardHolderEntity {
    private String id;
    private String firstName;
    private String middleName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
}
