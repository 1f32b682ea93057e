/*
 * Empty event type taken by the base onEventMainThread handlers.
 */
package com.welsanor.base;

public class EventBusBaseEntry {

}
