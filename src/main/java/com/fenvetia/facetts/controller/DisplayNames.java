/*
 * Mutable bundle of name variants; getNameOr reads alias and getShortNameOr reads nickname, each
 * returning the supplied default when that field is null.
 */
package com.fenvetia.facetts.controller;

public class DisplayNames {
    final RealmDataController owner;
    public String name;
    public String shortName;
    public String displayName;
    public String alias;
    public String nickname;

    public DisplayNames(RealmDataController controller) {
        this.owner = controller;
    }

    public String getNameOr(String defValue) {
        return alias != null ? alias : defValue;
    }

    public String getShortNameOr(String defValue) {
        return nickname != null ? nickname : defValue;
    }
}
