package com.iqiyi.acg.widget.rich.highlight;

/**
 * The rule factory under the name the highlight views use: createRule(prefix, suffix, flags).
 */
public class HighlightRuleBuilder extends HighlightFactory {
}
