package com.iqiyi.basefinance.widget.ptr.internal;

/**
 * The adapter type a PtrSimpleLayout hands out and takes (getIAdapter/setIAdapter): a list
 * adapter of the content view that declares itself one.
 */
public interface PtrAdapter {
}
