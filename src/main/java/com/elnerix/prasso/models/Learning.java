/*
 * Holds a learning item's description, GIF URL, name and id as strings; the fields are
 * package-private, so code in the same package can read and write them without the accessors.
 */
package com.elnerix.prasso.models;

public class Learning {
    String Desc;
    String GIFURL;
    String Name;
    String id;

    public String getDesc() {
        return Desc;
    }

    public String getGIFURL() {
        return GIFURL;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setGIFURL(String GIFURL) {
        this.GIFURL = GIFURL;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        Name = name;
    }
}
