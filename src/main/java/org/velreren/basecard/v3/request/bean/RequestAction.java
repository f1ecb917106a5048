package org.velreren.basecard.v3.request.bean;

/**
 * What asked for a page's request (RequestResult.action); the request results carry it for their
 * readers, none of which looks into it yet.
 */
public class RequestAction {
}
