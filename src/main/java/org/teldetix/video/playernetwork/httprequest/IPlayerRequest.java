package org.teldetix.video.playernetwork.httprequest;

/**
 * play中request的标记接口<br/>
 */
public interface IPlayerRequest {


}
