/*
 * Serializable category with a numeric id and a name; the one-argument constructor sets only the
 * name and leaves cid at 0.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import java.io.Serializable;

public class ListCategory implements Serializable {
    public long cid;
    public String mainName;

    public ListCategory() {
    }

    public ListCategory(String mainName) {
        this.mainName = mainName;
    }
}
