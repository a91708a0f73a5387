/*
 * Builds every endpoint URL from one root, read once when the class loads from system property
 * fenrebex.server or a default. The property must be set before Config is first touched, since
 * later changes are not seen.
 */
package com.fenrebex.app;

/**
 * The trust's server URLs. Their root is the system property fenrebex.server, so a run can point
 * the app at a server on this machine.
 */
public class Config {
    private static final String URL_ROOT = System.getProperty("fenrebex.server", "http://localhost:8080");

    public static final String URL_ADD_USER = URL_ROOT + "/addUser";
    public static final String URL_GET_EVENTS = URL_ROOT + "/getEvents";
    public static final String URL_GET_EVENT_BY_ID = URL_ROOT + "/getEventById";
    public static final String URL_GET_EVENT_ID_BY_EVENT_USER = URL_ROOT + "/getEventIdByEventUser";
    public static final String URL_ADD_EVENT_USER = URL_ROOT + "/addEventUser";
    public static final String URL_FEATURE_IMAGE_PATH = URL_ROOT + "/images/";
}
