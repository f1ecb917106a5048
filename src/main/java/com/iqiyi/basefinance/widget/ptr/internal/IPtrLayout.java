package com.iqiyi.basefinance.widget.ptr.internal;

/**
 * A ptr callback that shows views of its own (a refresh tip): the layout asks it to put them in
 * when addPtrCallback adds it, and to take them out when removePtrCallback removes it.
 */
public interface IPtrLayout {

    void addToLayout(IPtrLayoutControl layoutControl);

    void removeFromLayout(IPtrLayoutControl layoutControl);
}
