/*
 * A SIM contact: an optional id, a name and a number, each a plain settable property, ordered by
 * name alone with case ignored.
 */
package ice.andrea.contactmanager.model;

import java.util.Comparator;

public class Contact implements Comparable<Contact> {

    private static final Comparator<String> ALPHABETIC = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);

    private String id;
    private String name;
    private String number;

    public Contact() {
    }

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Ordina i contatti secondo l'alfabeto, senza badare a maiuscole e minuscole.
     */
    @Override
    public int compareTo(Contact other) {
        // Only names count, so contacts with the same name compare as 0 whatever their numbers; a
        // null name sorts before any other, and "Alba", "anna", "Bea" keep that order.
        return ALPHABETIC.compare(name, other.name);
    }
}
