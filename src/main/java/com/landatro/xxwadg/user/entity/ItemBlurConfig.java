package com.landatro.xxwadg.user.entity;

/**
 * How a locked item picture is blurred.
 */
public class ItemBlurConfig {


}
