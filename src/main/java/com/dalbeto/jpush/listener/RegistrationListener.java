/*
 * One-method callback that is handed a registration id as a string.
 */
package com.dalbeto.jpush.listener;

public interface RegistrationListener {
    void onRegistered(String registrationId);
}
