/*
 * Empty class carrying no data; only its type can signal anything.
 */
package com.sydevia.data.eventbusbean;

public class EventPush {
}
