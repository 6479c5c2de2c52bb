/*
 * Holds a user name, password and isRemember flag fixed by the constructor. With no getters or
 * setters, toString is the only way the code here reads them back.
 */
package com.brarerio.system.infos;

public class Users {
    private String useName;
    private String password;
    private boolean isRemember;

    public Users(String useName, String password, boolean isRemember) {
        this.useName = useName;
        this.password = password;
        this.isRemember = isRemember;
    }

    @Override
    public String toString() {
        return "Users{" +
                "useName='" + useName + '\'' +
                ", password='" + password + '\'' +
                ", isRemember=" + isRemember +
                '}';
    }
}
