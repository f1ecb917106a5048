package com.iqiyi.dynamic.component.parser.manifest;

import android.content.IntentFilter;
import android.content.pm.ComponentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity, service or receiver that a dynamic component's manifest declares: its info and the
 * intent filters it answers.
 */
public class ComponentBean {
    public ComponentInfo componentInfo;
    public List<IntentFilter> intentFilters = new ArrayList<>();
}
