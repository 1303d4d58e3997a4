/*
 * A response model that adds one boolean flag to BaseBean.
 */
package com.ralrirex.mobile.model;

public class CommonBean extends BaseBean {

    private boolean bool;

    public boolean isBool() {
        return bool;
    }
}
