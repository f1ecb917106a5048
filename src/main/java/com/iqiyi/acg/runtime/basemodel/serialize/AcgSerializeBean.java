/*
 * An empty base class that each bean in these model packages extends.
 */
package com.iqiyi.acg.runtime.basemodel.serialize;

public class AcgSerializeBean {
}
