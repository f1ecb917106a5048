package com.iqiyi.acg.rn.core.Bean;

/**
 * The answer of views/1.0/staticUserInfo (ApiCartoonServer); no page reads its fields.
 */
public class HrnStaticUserInfo {
}
