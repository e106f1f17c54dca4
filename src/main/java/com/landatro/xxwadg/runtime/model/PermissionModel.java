package com.landatro.xxwadg.runtime.model;

/**
 * One runtime permission to ask for, the text that explains why, and its request code.
 */
public class PermissionModel {

    public String permission;
    public String message;
    public int requestCode;

    public PermissionModel(String permission, String message, int requestCode) {
        this.permission = permission;
        this.message = message;
        this.requestCode = requestCode;
    }
}
