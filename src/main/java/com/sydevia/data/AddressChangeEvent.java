/*
 * Empty marker type with no fields and one no-argument constructor.
 */
package com.sydevia.data;

/**
 * 地址列表改变事件
 */
public class AddressChangeEvent{
    public AddressChangeEvent() {
    }
}
