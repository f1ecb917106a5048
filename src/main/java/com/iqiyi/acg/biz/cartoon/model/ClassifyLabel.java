/*
 * A classification label as a title and value pair.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class ClassifyLabel {
        public String title;
        public String value;
}
