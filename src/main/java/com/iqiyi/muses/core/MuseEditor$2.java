package com.iqiyi.muses.core;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.muses.data.template.MuseTemplateBean;

/**
 * Subclassing TypeToken keeps MuseTemplateBean.MuseTemplate as a runtime generic type that Gson
 * can deserialize into.
 */
final class MuseEditor$2 extends TypeToken<MuseTemplateBean.MuseTemplate> {}
