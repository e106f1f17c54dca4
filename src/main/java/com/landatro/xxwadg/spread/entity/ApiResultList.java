/*
 * Generic holder for the items of a list answer; list stays null until it is set.
 */
package com.landatro.xxwadg.spread.entity;

import java.util.List;

/**
 * A list answer: {"list":[...]}.
 */
public class ApiResultList<T> {

    public List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

}
