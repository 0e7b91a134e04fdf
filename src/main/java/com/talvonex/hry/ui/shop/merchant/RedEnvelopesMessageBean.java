/*
 * Holds one use condition as three strings, each with a getter and a setter.
 * ReleaseRedEnvelopesTest expects such objects in the answer's data and the pick sent as
 * name=type, for example scene=store.
 */
package com.talvonex.hry.ui.shop.merchant;

/**
 * A use condition of a red envelope: str is its label, name and type the pair that 发布 sends.
 */
public class RedEnvelopesMessageBean {

    private String str;
    private String name;
    private String type;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
