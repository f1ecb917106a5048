package org.teldetix.video.ivos.action;

/**
 * The registry of the IVOS client's own actions, which the client's config carries. Its actions
 * are generated from their annotations in the product; none is in the build yet.
 */
public class IvosActionRegistry {
}
