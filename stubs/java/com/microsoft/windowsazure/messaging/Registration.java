/*
 * Stand-in for the notification hub client's registration, which no registry serves.
 */
package com.microsoft.windowsazure.messaging;

public class Registration {
    private final String registrationType;

    Registration(String registrationType) {
        this.registrationType = registrationType;
    }

    public String getRegistrationType() {
        return registrationType;
    }
}
