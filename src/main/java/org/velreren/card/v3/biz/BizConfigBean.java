/*
 * Holds the like-guide pop count, stored under the name "card_biz_config".
 */
package org.velreren.card.v3.biz;

import org.velreren.basecard.common.config.BaseStoredBean;

class BizConfigBean extends BaseStoredBean {

    public static final transient String CONFIG_NAME = "card_biz_config";

    public int likePopGuideCount;

}
