/*
 * Declares no members, so an instance carries nothing beyond its type.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class UpdateUserEvent {
}
